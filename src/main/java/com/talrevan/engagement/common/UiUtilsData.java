package com.talrevan.engagement.common;

import android.os.Build;

/**
 * Common resources class for the Engagement SDK.
 *
 */
class UiUtilsData {

    //Engagement SDK Versioning
    public static final String SDK_UI_VERSION = "1.0.32.3";
    //Device type android
    public static final String DEVICE_OS_TYPE_ANDROID = "android";

    private final static String LOG_TAG = UiUtilsData.class.getSimpleName();

    /**
     * Return true if android device is honeycomb or higher
     */
    public static boolean hasHoneycomb() {
        // This compares the running API level against the platform constant, so devices on that
        // release or any later one return true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Return true if android device is jellybean or higher
     */
    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

}
