package com.talrevan.engagement.common;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Orientation an in-app message is laid out for (each orientation has its own background image).
 */
enum GMEOrientation {
    PORTRAIT,
    LANDSCAPE;

    /**
     * @return the orientation the activity is displayed in
     */
    public static GMEOrientation getDeviceOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? LANDSCAPE : PORTRAIT;
    }

    /**
     * @return the other orientation
     */
    public static GMEOrientation reverse(GMEOrientation orientation) {
        return orientation == LANDSCAPE ? PORTRAIT : LANDSCAPE;
    }
}
