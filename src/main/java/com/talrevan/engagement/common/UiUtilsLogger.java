package com.talrevan.engagement.common;

import com.talrevan.engagement.UtilsLogger;

/**
 * Logger of the common package: logs through the SDK's UtilsLogger (so only while GME logging is on).
 */
class UiUtilsLogger {

    public static void d(String tag, String msg) {
        UtilsLogger.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        UtilsLogger.i(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        UtilsLogger.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        UtilsLogger.e(tag, msg);
    }
}
