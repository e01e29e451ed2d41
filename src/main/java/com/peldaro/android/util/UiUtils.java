package com.peldaro.android.util;

import android.view.View;
import android.view.ViewGroup;

public class UiUtils {

    public static void setVisibleAll(ViewGroup parent, int visibility, boolean recursive) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            child.setVisibility(visibility);
            if (recursive && child instanceof ViewGroup) {
                setVisibleAll((ViewGroup) child, visibility, true);
            }
        }
    }
}
