package com.peldaro.android.app;

/**
 * Constants every app built on this library shares; the app's own constants class extends it, sets the tokens
 * and then calls {@link #init()} to pick those of the current mode.
 */
public class BaseConst {

    public enum LogLevel {
        LOG_LEVEL_VERBOSE, LOG_LEVEL_DEBUG, LOG_LEVEL_INFO, LOG_LEVEL_WARN, LOG_LEVEL_ERROR
    }

    public static boolean DEV_MODE_ON = false;

    public static String DEV_REMOTE_LOGGER_TOKEN;
    public static String PRODUCTION_REMOTE_LOGGER_TOKEN;
    public static LogLevel PRODUCTION_REMOTE_LOGGER_LOGGING_LEVEL = LogLevel.LOG_LEVEL_WARN;

    public static String DEV_MINT_TOKEN;
    public static String PRODUCTION_MINT_TOKEN;

    /* --- Chosen by init() --- */
    public static String REMOTE_LOGGER_TOKEN;
    public static LogLevel REMOTE_LOGGER_LOGGING_LEVEL = LogLevel.LOG_LEVEL_VERBOSE;

    public static void init() {
        if (DEV_MODE_ON) {
            REMOTE_LOGGER_TOKEN = DEV_REMOTE_LOGGER_TOKEN;
            REMOTE_LOGGER_LOGGING_LEVEL = LogLevel.LOG_LEVEL_VERBOSE;
        } else {
            REMOTE_LOGGER_TOKEN = PRODUCTION_REMOTE_LOGGER_TOKEN;
            REMOTE_LOGGER_LOGGING_LEVEL = PRODUCTION_REMOTE_LOGGER_LOGGING_LEVEL;
        }
    }
}
