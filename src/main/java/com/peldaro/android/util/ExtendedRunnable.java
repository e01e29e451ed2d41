/*
 * An abstract Runnable that carries one arbitrary object in a public field, so the task's run()
 * can read the value it was created with.
 */
package com.peldaro.android.util;

public abstract class ExtendedRunnable implements Runnable {
    public Object item;

    public ExtendedRunnable(Object item) {
        super();
        this.item = item;
    }
}
