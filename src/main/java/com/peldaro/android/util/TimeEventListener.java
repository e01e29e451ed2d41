/*
 * Callback that reports an action id together with the event's duration.
 */
package com.peldaro.android.util;

public interface TimeEventListener {

    void onTimeEvent(int actionId, long eventDuration);

}
