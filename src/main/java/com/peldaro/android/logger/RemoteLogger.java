package com.peldaro.android.logger;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bradedor.android.AndroidLogger;
import com.peldaro.android.app.BaseConst;
import com.peldaro.android.app.BaseConst.LogLevel;
import com.peldaro.android.util.SystemUtils;

/**
 * Logs to android.util.Log and, once {@link #init(Context)} has given it the app's token, to the remote log,
 * from the level BaseConst chose on.
 */
public class RemoteLogger {

    private static AndroidLogger sLogger;
    private static LogLevel sLevel = LogLevel.LOG_LEVEL_VERBOSE;
    private static String sUserName;

    public static void init(Context context) {
        sUserName = SystemUtils.getDeviceID(context);
        sLevel = BaseConst.REMOTE_LOGGER_LOGGING_LEVEL;
        sLogger = TextUtils.isEmpty(BaseConst.REMOTE_LOGGER_TOKEN) ? null
                : AndroidLogger.getLogger(context, BaseConst.REMOTE_LOGGER_TOKEN, false);
    }

    public static String getUserName() {
        return sUserName;
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
        remote(LogLevel.LOG_LEVEL_VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        remote(LogLevel.LOG_LEVEL_DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        remote(LogLevel.LOG_LEVEL_INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        remote(LogLevel.LOG_LEVEL_WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        remote(LogLevel.LOG_LEVEL_ERROR, tag, msg);
    }

    private static void remote(LogLevel level, String tag, String msg) {
        AndroidLogger logger = sLogger;
        if (logger != null && level.compareTo(sLevel) >= 0) {
            logger.log(level.name().substring("LOG_LEVEL_".length()), sUserName + " " + tag + ": " + msg);
        }
    }
}
