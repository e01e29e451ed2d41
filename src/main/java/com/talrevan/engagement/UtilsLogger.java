/*
 * Wraps android.util.Log with the same d, v, i, w and e methods, with and without a Throwable, but
 * writes only when canLog allows and swallows any exception raised while logging. canLog asks
 * FactoryManager for the ManagerData instance on every call, so output stays off until that
 * manager is registered and reports logging enabled. Callers therefore need no guards of their own
 * and a logging call never fails them.
 */
package com.talrevan.engagement;

import android.util.Log;

public final class UtilsLogger {

    private static final String LOG_TAG = UtilsLogger.class.getSimpleName();

    public static void d(String tag, String msg) {
        try {
            // The check runs inside the try, so a failure in the manager lookup is swallowed too.
            if (canLog(Log.DEBUG)) {
                Log.d(tag, msg);
            }
        } catch (final Exception e) {
            // Do nothing
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        try {
            if (canLog(Log.DEBUG)) {
                Log.d(tag, msg, tr);
            }
        } catch (final Exception e) {
            // Do nothing
        }
    }

    public static void v(String tag, String msg) {
        try {
            if (canLog(Log.VERBOSE)) {
                Log.v(tag, msg);
            }
        } catch (final Exception e) {
            // Do nothing
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        try {
            if (canLog(Log.VERBOSE)) {
                Log.v(tag, msg, tr);
            }
        } catch (final Exception e) {
            // Do nothing
        }
    }

    public static void i(String tag, String msg) {
        try {
            if (canLog(Log.INFO)) {
                Log.i(tag, msg);
            }
        } catch (final Exception e) {
            // Do nothing
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        try {
            if (canLog(Log.INFO)) {
                Log.i(tag, msg, tr);
            }
        } catch (final Exception e) {
            // Do nothing
        }
    }

    public static void w(String tag, String msg) {
        try {
            if (canLog(Log.WARN)) {
                Log.w(tag, msg);
            }
        } catch (final Exception e) {
            // Do nothing
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        try {
            if (canLog(Log.WARN)) {
                Log.w(tag, msg, tr);
            }
        } catch (final Exception e) {
            // Do nothing
        }
    }

    public static void e(String tag, String msg) {
        try {
            if (canLog(Log.ERROR)) {
                Log.e(tag, msg);
            }
        } catch (final Exception e) {
            // Do nothing
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        try {
            if (canLog(Log.ERROR)) {
                Log.e(tag, msg, tr);
            }
        } catch (final Exception e) {
            // Do nothing
        }
    }

    private static boolean canLog(final int logLevel) {
        // The manager is looked up twice; if none is registered the answer is false, otherwise its
        // isLogging flag decides.
        return FactoryManager.getInstance().getManager(ManagerData.class) != null ? FactoryManager.getInstance().getManager(ManagerData.class).isLogging() : false;
    }
}
