package com.talrevan.engagement;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

/**
 * A Public class that do forward operation to GME SDK Manager
 */
public class GME {

    /**
     * Resolves to "GME" and serves as the logcat tag for every Log.e call in this class.
     */
    private static final String LOG_TAG = GME.class.getSimpleName();
    /**
     * Set only by init, from the value the factory's init returns, and read by almost every other
     * entry point. Until init has run, each call guarded on mContext passes null to the
     * initialization check and to the exception logger.
     */
    private static Context mContext = null;
    public static boolean sIsAppLifeCycleListenerInitialized = false;

    /**
     * Each message below describes an invalid argument. It is used both as the
     * IllegalArgumentException text and as the description handed to the exception logger.
     */
    private static final String ERROR_INIT_NO_GME_API_KEY = "Customer must supply a valide gme api key to initialize the SDK " +
            "(gme api key is received by GME system on registration), For example: \"TB1928tb46i&3345264\"";
    private static final String ERROR_INIT_NO_GCM_SENDER_ID = "Customer must supply an gcm sender id to initialize the SDK";
    private static final String ERROR_INIT_LAUNCHER_WITH_NO_DATA = "Customer must supply a launcher class name to initialize the SDK";
    private static final String ERROR_GME_NOT_INITIALIZED = "GME not initialized";
    private static final String ERROR_SET_USER_DATA_NO_DATA = "User data dictioary is not valid";
    private static final String ERROR_SET_NOTIFICATION_SMALL_ICON_NO_DATA = "Customer must supply a small notification icon data to initialize the SDK";
    private static final String ERROR_INIT_CONTEXT_WITH_NULL = "GME cannot be initialized with null context.";
    private static final String ERROR_INIT_LAUNCHER_WITH_NULL = "GME cannot be initialized with null launcher.";
    private static final String ERROR_INIT_GME_INITIALIZATION_LISTENER_WITH_NULL = "GME cannot be initialized with null initialization listener.";
    private static final String ERROR_INIT_GME_REPORT_RESPONSE_LISTENER_WITH_NULL = "GME cannot be initialized with null report response listener.";
    private static final String ERROR_INIT_GME_MESSAGE_LISTENER_WITH_NULL = "GME cannot be initialized with null message listener.";

    private static final String ERROR_NO_LOGIC = "No logic";
    private static final String ERROR_NO_PLACEMENT = "AdSmarts, no placement";
    private static final String ERROR_NO_AD_TYPES = "AdSmarts, no ad types";
    private static final String ERROR_SHOW_IAM_MESSAGE_INVALID_ID = "Show iam message, invalid id";

    /**
     * Short operation labels. The lower-cased form is passed to the initialization check, and the
     * original form goes to the exception logger when a manager call throws.
     */
    private static final String ERROR_INIT = "Init";
    private static final String ERROR_INIT_LAUNCHER_ACTIVITY = "Init launcher activity";
    private static final String ERROR_SET_CUSTOMER_USER_ID = "Set customer user id";
    private static final String ERROR_SET_CUSTOMER_DEVICE_ID = "Set customer device id";
    private static final String ERROR_SET_APPLICATION_VERSION_TYPE = "Set application version type";
    private static final String ERROR_SET_NOTIFICATION_SMALL_ICON_RESOURCE = "Set notification small icon resource";
    private static final String ERROR_SET_NOTIFICATION_LATGE_ICON_RESOURCE = "Set notification large icon resource";
    private static final String ERROR_SET_FONT_FAMILY = "Set font family";
    private static final String ERROR_ADD_GME_INITIALIZATION_LISTENER = "Add GME initialization listener";
    private static final String ERROR_ADD_GME_REPORT_RESPONSE_LISTENER = "Add GME reprt response listener";
    private static final String ERROR_ADD_GME_MESSAGE_LISTENER = "Add GME message listener";
    private static final String ERROR_GET_GCM_REGISTRATION_ID = "Get Gcm registration id";
    private static final String ERROR_GET_DEVICE_ID = "Get device id";
    private static final String ERROR_SET_USER_DATA = "Set user data";
    private static final String ERROR_SET_LOGGING = "Set logging";
    private static final String ERROR_GCM_REGISTRATION = "Gcm registration";
    private static final String ERROR_SET_ACTIVITY = "Set activity";
    private static final String ERROR_HOOK = "Hook";
    private static final String ERROR_UN_HOOK = "UnHook";
    private static final String ERROR_REPORT_SERVICE_SESSION_START = "Report service session start";
    private static final String ERROR_REPORT_SERVICE_SESSION_END = "Report service session end";
    private static final String ERROR_REPORT_CUSTOM_EVENT = "Report custom event";
    private static final String ERROR_REPORT_IN_APP_PURCHASE_EVENT = "Report in app purchase event";
    private static final String ERROR_SHOW_IAM_MESSAGE = "Show iam message";
    private static final String ERROR_SET_AD_SMARTS_LOGIC = "Set AdSmarts logic";
    private static final String ERROR_IS_AD_SMARTS_LOGIC_EXISTS = "Is AdSmarts logic exists";
    private static final String ERROR_SHOULD_SHOW_AD = "Should show ad";
    private static final String ERROR_REPORT_AD_IMPRESSION_EVENT = "Report Ad impression event";
    private static final String ERROR_EXECUTE_ACTION = "Error on execute action";

    /**
     * Init GME (Grow Mobile Engagement SDK) platform, in order to allow
     * operations on GME SDK.
     *
     * @param context (MANDATORY)           - the context, usually will be activity (this) or application (getApplicationContext()).
     * @param gmeApiKey (MANDATORY)         - the api key the GME system received on registration, in order to validate the app.
     * @param gcmSenderId (MANDATORY)       - the gcm sender id of the app.
     */
    public static void init(final Context context, final String gmeApiKey, final String gcmSenderId) {
        // Validation failures are logged, and init returns normally without throwing. The checks
        // stop at the first failing argument, in the order context, api key, sender id.
        if (context == null) {
            Log.e(LOG_TAG, ERROR_INIT_CONTEXT_WITH_NULL);
            new ExceptionLoggerBase().Log(context, new IllegalArgumentException(ERROR_INIT_CONTEXT_WITH_NULL), ERROR_INIT_CONTEXT_WITH_NULL, true, false, null);
        }
        else if (!UtilsGME.validateGMEApiKey(context, gmeApiKey)) {
            Log.e(LOG_TAG, ERROR_INIT_NO_GME_API_KEY);
            new ExceptionLoggerBase().Log(context, new IllegalArgumentException(ERROR_INIT_NO_GME_API_KEY), ERROR_INIT_NO_GME_API_KEY, true, false, null);
        }
        else if (TextUtils.isEmpty(gcmSenderId)) {
            Log.e(LOG_TAG, ERROR_INIT_NO_GCM_SENDER_ID);
            new ExceptionLoggerBase().Log(context, new IllegalArgumentException(ERROR_INIT_NO_GCM_SENDER_ID), ERROR_INIT_NO_GCM_SENDER_ID, true, false, null);
        }
        else {
            // Any Exception from the factory or the manager is caught and logged, so init never
            // passes an Exception subclass on to the caller.
            try {
                // The factory must be initialized before any getManager call. mContext is assigned
                // before the guard below, so it keeps the factory's context even when the guard
                // rejects and the manager init is skipped.
                GME.mContext = FactoryManager.getInstance().init(context);

                // The guard here receives the caller's context, not mContext. Operation labels are
                // lower-cased before the check: ERROR_INIT becomes "init", and
                // ERROR_SET_CUSTOMER_USER_ID becomes "set customer user id". The unchanged label
                // goes to the exception logger.
                if (UtilsGME.isGMEClassesInitialized(context, ERROR_INIT.toLowerCase())) {
                    FactoryManager.getInstance().getManager(ManagerGME.class).init(context, gmeApiKey, gcmSenderId);
                }
            } catch (Exception e) {
                new ExceptionLoggerBase().Log(context, e, ERROR_INIT, true, false, null);
            }
        }
    }

    /**
     * Sets the launcher activity.
     *
     * @param launcher (MANDATORY) - the activity that is a launcher (it can be one of the app activities).
     */
    public static void initLauncherActivity(final Class<?> launcher) {
        // The launcher null check sits inside the guard, so before init a null launcher produces
        // no argument error from this method.
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_INIT_LAUNCHER_ACTIVITY.toLowerCase())) {
            if (launcher == null) {
                new ExceptionLoggerBase().Log(mContext, new IllegalArgumentException(ERROR_INIT_LAUNCHER_WITH_NULL), ERROR_INIT_LAUNCHER_WITH_NULL, true, false, null);
            }
            else {
                try {
                    FactoryManager.getInstance().getManager(ManagerGME.class).initLauncherActivity(launcher);
                } catch (Exception e) {
                    new ExceptionLoggerBase().Log(mContext, e, ERROR_INIT_LAUNCHER_ACTIVITY, true, false, null);
                }
            }
        }
    }

    /**
     * Set the launcher activity by its class name.
     *
     * @param launcher (MANDATORY) - the class name of the launcher activity.
     */
    public static void initLauncherActivity(final String launcher) {
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_INIT_LAUNCHER_ACTIVITY.toLowerCase())) {
            // TextUtils.isEmpty treats both null and "" as missing, and either one stops the call
            // before the manager.
            if (TextUtils.isEmpty(launcher)) {
                new ExceptionLoggerBase().Log(mContext, new IllegalArgumentException(ERROR_INIT_LAUNCHER_WITH_NO_DATA), ERROR_INIT_LAUNCHER_WITH_NO_DATA, true, false, null);
            }
            else {
                try {
                    FactoryManager.getInstance().getManager(ManagerGME.class).initLauncherActivity(launcher);
                } catch (Exception e) {
                    new ExceptionLoggerBase().Log(mContext, e, ERROR_INIT_LAUNCHER_ACTIVITY, true, false, null);
                }
            }
        }
    }

    /**
     * Set the customer (app developer) user id.
     * In case of set error, Exception Handler Logger will log the issue.
     *
     * @param userId (MANDATORY) - user's Id in the application.
     */
    public static void setCustomerUserId(String userId) {
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_SET_CUSTOMER_USER_ID.toLowerCase())) {
            try {
                // The user id is forwarded unchecked, so null or empty values reach the manager.
                // The device id and version type setters below behave the same way.
                FactoryManager.getInstance().getManager(ManagerGME.class).setCustomerUserId(userId);
            } catch (Exception e) {
                new ExceptionLoggerBase().Log(mContext, e, ERROR_SET_CUSTOMER_USER_ID, true, false, null);
            }
        }
    }

    /**
     * Set the customer (app developer) device id.
     * In case of set error, Exception Handler Logger will log the issue.
     *
     * @param deviceId (MANDATORY) - the device Id
     */
    public static void setCustomerDeviceId(String deviceId) {
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_SET_CUSTOMER_DEVICE_ID.toLowerCase())) {
            try {
                FactoryManager.getInstance().getManager(ManagerGME.class).setCustomerDeviceId(deviceId);
            } catch (Exception e) {
                new ExceptionLoggerBase().Log(mContext, e, ERROR_SET_CUSTOMER_DEVICE_ID, true, false, null);
            }
        }
    }

    /**
     * Set the application version type.
     * In case of set error, Exception Handler Logger will log the issue.
     *
     * @param applicationVersionType (MANDATORY) - the application version type
     */
    public static void setApplicationVersionType(String applicationVersionType) {
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_SET_APPLICATION_VERSION_TYPE.toLowerCase())) {
            try {
                FactoryManager.getInstance().getManager(ManagerGME.class).setApplicationVersionType(applicationVersionType);
            } catch (Exception e) {
                new ExceptionLoggerBase().Log(mContext, e, ERROR_SET_APPLICATION_VERSION_TYPE, true, false, null);
            }
        }
    }

    /**
     * Sets the small notification icon resource.
     *
     * @param name (MANDATORY) - the name of small notification icon
     * @param defType (MANDATORY) - the def type of small notification icon
     */
    public static void setNotificationSmallIconResource(final String name, final String defType) {
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_SET_NOTIFICATION_SMALL_ICON_RESOURCE.toLowerCase())) {
            // Both name and defType must be non-empty. If either is null or "", the manager is not
            // called.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(defType)) {
                new ExceptionLoggerBase().Log(mContext, new IllegalArgumentException(ERROR_SET_NOTIFICATION_SMALL_ICON_NO_DATA), ERROR_SET_NOTIFICATION_SMALL_ICON_NO_DATA, true, false, null);
            }
            else {
                try {
                    FactoryManager.getInstance().getManager(ManagerGME.class).setNotificationSmallIconResource(name, defType);
                } catch (Exception e) {
                    new ExceptionLoggerBase().Log(mContext, e, ERROR_SET_NOTIFICATION_SMALL_ICON_RESOURCE, true, false, null);
                }
            }
        }
    }

    /**
     * Sets the small notification icon resource id.
     *
     * @param notificationSmallIconResource (MANDATORY) -  the resource id of small notification icon
     */
    public static void setNotificationSmallIconResource(int notificationSmallIconResource) {
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_SET_NOTIFICATION_SMALL_ICON_RESOURCE.toLowerCase())) {
            try {
                FactoryManager.getInstance().getManager(ManagerGME.class).setNotificationSmallIconResource(notificationSmallIconResource);
            } catch (Exception e) {
                new ExceptionLoggerBase().Log(mContext, e, ERROR_SET_NOTIFICATION_SMALL_ICON_RESOURCE, true, false, null);
            }
        }
    }

    /**
     * Sets the large notification icon resource,
     *
     * @param name (MANDATORY) - the name of large notification icon
     * @param defType (MANDATORY) - the def type of large notification icon
     */
    public static void setNotificationLargeIconResource(String name, String defType) {
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_SET_NOTIFICATION_LATGE_ICON_RESOURCE.toLowerCase())) {
            // Unlike the small-icon name overload, name and defType go to the manager here without
            // an emptiness check.
            try {
                FactoryManager.getInstance().getManager(ManagerGME.class).setNotificationLargeIconResource(name, defType);
            } catch (Exception e) {
                new ExceptionLoggerBase().Log(mContext, e, ERROR_SET_NOTIFICATION_LATGE_ICON_RESOURCE, true, false, null);
            }
        }
    }

    /**
     * Sets the large notification icon resource id.
     *
     * @param notificationLargeIconResource (MANDATORY) - the resource id of large notification icon
     */
    public static void setNotificationLargeIconResource(int notificationLargeIconResource) {
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_SET_NOTIFICATION_LATGE_ICON_RESOURCE.toLowerCase())) {
            try {
                FactoryManager.getInstance().getManager(ManagerGME.class).setNotificationLargeIconResource(notificationLargeIconResource);
            } catch (Exception e) {
                new ExceptionLoggerBase().Log(mContext, e, ERROR_SET_NOTIFICATION_LATGE_ICON_RESOURCE, true, false, null);
            }
        }
    }

    /**
     * This function sets the font family for in app popup (dialog).
     *
     * @param fontFamily (MANDATORY) - the name of the font family
     * @param isCustom (MANDATORY) -  is the font is custom font.
     */
    public static void setFontFamily(String fontFamily,
                                     boolean isCustom) {
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_SET_FONT_FAMILY.toLowerCase())) {
            try {
                FactoryManager.getInstance().getManager(ManagerGME.class).setFontFamily(fontFamily, isCustom);
            } catch (Exception e) {
                new ExceptionLoggerBase().Log(mContext, e, ERROR_SET_FONT_FAMILY, true, false, null);
            }
        }
    }

    /**
     * Add listener to handle GME initialization completed logic
     *
     * @param gmeInitializationListener (MANDATORY) - the listener for handle GME initialization completed logic
     */
    public static void addGMEInitializationListener(IGMEInitializationListener gmeInitializationListener) {
        // The listener null check runs only after the guard passes. A null listener is written to
        // logcat and to the exception logger and is never registered. The report response and
        // message listener methods follow the same order.
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_ADD_GME_INITIALIZATION_LISTENER.toLowerCase())) {
            if (gmeInitializationListener == null) {
                Log.e(LOG_TAG, ERROR_INIT_GME_INITIALIZATION_LISTENER_WITH_NULL);
                new ExceptionLoggerBase().Log(mContext, new IllegalArgumentException(ERROR_INIT_GME_INITIALIZATION_LISTENER_WITH_NULL), ERROR_INIT_GME_INITIALIZATION_LISTENER_WITH_NULL, true, false, null);
            } else {
                try {
                    FactoryManager.getInstance().getManager(ManagerGME.class).addGMEInitializationListener(gmeInitializationListener);
                } catch (Exception e) {
                    new ExceptionLoggerBase().Log(mContext, e, ERROR_ADD_GME_INITIALIZATION_LISTENER, true, false, null);
                }
            }
        }
    }

    /**
     * Add listener to handle GME report response result
     *
     * @param gmeReportResponseListener (MANDATORY) - the listener for handle GME report response result
     */
    public static void addGMEReportResponseListener(IGMEReportResponseListener gmeReportResponseListener) {
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_ADD_GME_REPORT_RESPONSE_LISTENER.toLowerCase())){
            if (gmeReportResponseListener == null) {
                Log.e(LOG_TAG, ERROR_INIT_GME_REPORT_RESPONSE_LISTENER_WITH_NULL);
                new ExceptionLoggerBase().Log(mContext, new IllegalArgumentException(ERROR_INIT_GME_REPORT_RESPONSE_LISTENER_WITH_NULL), ERROR_INIT_GME_REPORT_RESPONSE_LISTENER_WITH_NULL, true, false, null);
            } else {
                try {
                    FactoryManager.getInstance().getManager(ManagerGME.class).addGMEReportResponseListener(gmeReportResponseListener);
                } catch (Exception e) {
                    new ExceptionLoggerBase().Log(mContext, e, ERROR_ADD_GME_REPORT_RESPONSE_LISTENER, true, false, null);
                }
            }
        }
    }

    /**
     * Add listener to handle GME message result
     *
     * @param gmeMessageListener (MANDATORY) - the listener for handle GME message result
     */
    public static void addGMEMessageListener(IGMEMessageListener gmeMessageListener) {
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_ADD_GME_MESSAGE_LISTENER.toLowerCase())) {
            if (gmeMessageListener == null) {
                Log.e(LOG_TAG, ERROR_INIT_GME_MESSAGE_LISTENER_WITH_NULL);
                new ExceptionLoggerBase().Log(mContext, new IllegalArgumentException(ERROR_INIT_GME_MESSAGE_LISTENER_WITH_NULL), ERROR_INIT_GME_MESSAGE_LISTENER_WITH_NULL, true, false, null);
            } else {
                try {
                    FactoryManager.getInstance().getManager(ManagerGME.class).addGMEMessageListener(gmeMessageListener);
                } catch (Exception e) {
                    new ExceptionLoggerBase().Log(mContext, e, ERROR_ADD_GME_MESSAGE_LISTENER, true, false, null);
                }
            }
        }
    }

    /**
     * Get the GME (Grow Mobile Engagement SDK) version
     *
     * @return the GME version
     */
    public static String getGMEVersion() {
        // This is the only public method with no initialization guard, so it can be called before
        // init. The value is a literal and changes only when edited here.
        return "1.0.32.3";
    }

    /**
     * Get the Gcm registration id.
     *
     * @return the registration id, or null if it is not available
     */
    public static String getGcmRegistrationId() {
        // Stays null when GME is not initialized or when the manager throws.
        String registrationId = null;
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_GET_GCM_REGISTRATION_ID.toLowerCase())) {
            try {
                registrationId = FactoryManager.getInstance().getManager(ManagerGME.class).getGcmRegistartionId();
            } catch (Exception e) {
                new ExceptionLoggerBase().Log(mContext, e, ERROR_GET_GCM_REGISTRATION_ID, true, false, null);
            }
        }
        return registrationId;
    }

    /**
     * Get the server registered device id.
     *
     * @return the server registered device id
     */
    public static String getDeviceId() {
        // Stays null when GME is not initialized or when the manager throws.
        String deviceId = null;
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_GET_DEVICE_ID.toLowerCase())) {
            try {
                deviceId = FactoryManager.getInstance().getManager(ManagerGME.class).getDeviceId();
            } catch (Exception e) {
                new ExceptionLoggerBase().Log(mContext, e, ERROR_GET_DEVICE_ID, true, false, null);
            }
        }
        return deviceId;
    }

    /**
     * Allows the customer to send a key-value pair structure (dictionary object) to be set in user data.
     *
     * @param userData (MANDATORY) - the {@link java.util.Map} user data
     *
     * @return the {@link GMEResult} result
     */
    public static GMEResult setUserData(Map<String, Object> userData) {
        // Every path returns a GMEResult: GME_NOT_INITIALIZED, NO_DATA for an empty map, SUCCESS,
        // or GME_INTERNAL_ERROR when the manager throws. The success and internal-error results
        // carry an empty message.
        if (!UtilsGME.isGMEClassesInitialized(mContext, ERROR_SET_USER_DATA.toLowerCase())) {
            Log.e(LOG_TAG, ERROR_GME_NOT_INITIALIZED);
            return UtilsGME.gmeResult(mContext, GMEResult.GME_NOT_INITIALIZED, ERROR_GME_NOT_INITIALIZED);
        }
        else if (UtilsGeneral.isEmpty(userData)) {
            Log.e(LOG_TAG, ERROR_SET_USER_DATA_NO_DATA);
            new ExceptionLoggerBase().Log(mContext, new IllegalArgumentException(ERROR_SET_USER_DATA_NO_DATA), ERROR_SET_USER_DATA_NO_DATA, true, false, null);
            return UtilsGME.gmeResult(mContext, GMEResult.NO_DATA, ERROR_SET_USER_DATA_NO_DATA);
        }
        try {
            FactoryManager.getInstance().getManager(ManagerGME.class).setUserData(userData, true);
            return UtilsGME.gmeResult(mContext, GMEResult.SUCCESS, "");
        } catch (Exception e) {
            new ExceptionLoggerBase().Log(mContext, e, ERROR_SET_USER_DATA, true, false, null);
            return UtilsGME.gmeResult(mContext, GMEResult.GME_INTERNAL_ERROR, "");
        }
    }

    /**
     * Enable or disable GME SDK logging.
     *
     * @param isLogging (MANDATORY) - true/false
     */
    public static void setLogging(boolean isLogging) {
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_SET_LOGGING.toLowerCase())) {
            try {
                FactoryManager.getInstance().getManager(ManagerGME.class).setLogging(isLogging);
            } catch (Exception e) {
                new ExceptionLoggerBase().Log(mContext, e, ERROR_SET_LOGGING, true, false, null);
            }
        }
    }

    /**
     * Start the Gcm registration process.
     *
     * @param context (MANDATORY) - the context to register with
     */
    public static void GcmRegistartion(Context context) {
        // This guard, and those in setActivityContext, Hook and UnHook, takes the caller's context
        // rather than mContext, so the null check below runs only when the guard accepts that
        // argument. Exceptions from the manager are still logged against mContext.
        if (UtilsGME.isGMEClassesInitialized(context, ERROR_GCM_REGISTRATION.toLowerCase())) {
            if (context == null) {
                Log.e(LOG_TAG, ERROR_INIT_CONTEXT_WITH_NULL);
                new ExceptionLoggerBase().Log(context, new IllegalArgumentException(ERROR_INIT_CONTEXT_WITH_NULL), ERROR_INIT_CONTEXT_WITH_NULL, true, false, null);
            }
            else {
                try {
                    FactoryManager.getInstance().getManager(ManagerGME.class).GcmRegistartion(context);
                } catch (Exception e) {
                    new ExceptionLoggerBase().Log(mContext, e, ERROR_GCM_REGISTRATION, true, false, null);
                }
            }
        }
    }

    /**
     * Sets the current activity context.
     *
     * @param activityContext (MANDATORY) - the activity context
     */
    public static void setActivityContext(Context activityContext) {
        if (UtilsGME.isGMEClassesInitialized(activityContext, ERROR_SET_ACTIVITY.toLowerCase())) {
            if (activityContext == null) {
                Log.e(LOG_TAG, ERROR_INIT_CONTEXT_WITH_NULL);
                new ExceptionLoggerBase().Log(activityContext, new IllegalArgumentException(ERROR_INIT_CONTEXT_WITH_NULL), ERROR_INIT_CONTEXT_WITH_NULL, true, false, null);
            }
            else {
                try {
                    FactoryManager.getInstance().getManager(ManagerGME.class).setActivityContext(activityContext);
                } catch (Exception e) {
                    new ExceptionLoggerBase().Log(mContext, e, ERROR_SET_ACTIVITY, true, false, null);
                }
            }
        }
    }

    /**
     * Hooks the given activity context into the GME manager.
     *
     * @param activityContext (MANDATORY) - the activity context
     */
    public static void Hook(Context activityContext) {
        if (UtilsGME.isGMEClassesInitialized(activityContext, ERROR_HOOK.toLowerCase())) {
            if (activityContext == null) {
                Log.e(LOG_TAG, ERROR_INIT_CONTEXT_WITH_NULL);
                new ExceptionLoggerBase().Log(activityContext, new IllegalArgumentException(ERROR_INIT_CONTEXT_WITH_NULL), ERROR_INIT_CONTEXT_WITH_NULL, true, false, null);
            }
            else {
                try {
                    FactoryManager.getInstance().getManager(ManagerGME.class).Hook(activityContext);
                } catch (Exception e) {
                    new ExceptionLoggerBase().Log(mContext, e, ERROR_HOOK, true, false, null);
                }
            }
        }
    }

    /**
     * Unhooks the given activity context from the GME manager.
     *
     * @param activityContext (MANDATORY) - the activity context
     */
    public static void UnHook(Context activityContext) {
        if (UtilsGME.isGMEClassesInitialized(activityContext, ERROR_UN_HOOK.toLowerCase())) {
            if (activityContext == null) {
                Log.e(LOG_TAG, ERROR_INIT_CONTEXT_WITH_NULL);
                new ExceptionLoggerBase().Log(activityContext, new IllegalArgumentException(ERROR_INIT_CONTEXT_WITH_NULL), ERROR_INIT_CONTEXT_WITH_NULL, true, false, null);
            }
            else {
                try {
                    FactoryManager.getInstance().getManager(ManagerGME.class).UnHook(activityContext);
                } catch (Exception e) {
                    new ExceptionLoggerBase().Log(mContext, e, ERROR_UN_HOOK, true, false, null);
                }
            }
        }
    }

    /**
     * Trigger service session start report.
     */
    public static void reportServiceSessionStart() {
        // Session start and end take no arguments. They forward to the manager only when the guard
        // passes, and otherwise do nothing here.
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_REPORT_SERVICE_SESSION_START.toLowerCase())) {
            try {
                FactoryManager.getInstance().getManager(ManagerGME.class).reportServiceSessionStart();
            } catch (Exception e) {
                new ExceptionLoggerBase().Log(mContext, e, ERROR_REPORT_SERVICE_SESSION_START, true, false, null);
            }
        }
    }

    /**
     * Trigger service session end report.
     */
    public static void reportServiceSessionEnd() {
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_REPORT_SERVICE_SESSION_END.toLowerCase())) {
            try {
                FactoryManager.getInstance().getManager(ManagerGME.class).reportServiceSessionEnd();
            } catch (Exception e) {
                new ExceptionLoggerBase().Log(mContext, e, ERROR_REPORT_SERVICE_SESSION_END, true, false, null);
            }
        }
    }

    /**
     * Report a custom event.
     *
     * @param reportEvent (MANDATORY) - the {@link ReportEvent} custom event to report
     */
    public static void reportCustomEvent(ReportEvent reportEvent) {
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_REPORT_CUSTOM_EVENT.toLowerCase())) {
            try {
                // The event object is forwarded without a null check. The same holds for the in
                // app purchase event.
                FactoryManager.getInstance().getManager(ManagerGME.class).reportCustomEvent(reportEvent);
            } catch (Exception e) {
                new ExceptionLoggerBase().Log(mContext, e, ERROR_REPORT_CUSTOM_EVENT, true, false, null);
            }
        }
    }

    /**
     * Report an in app purchase event.
     *
     * @param reportIAPEvent (MANDATORY) - the {@link ReportIAPEvent} in app purchase event to report
     */
    public static void reportInAppPurchaseEvent(ReportIAPEvent reportIAPEvent) {
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_REPORT_IN_APP_PURCHASE_EVENT.toLowerCase())) {
            try {
                FactoryManager.getInstance().getManager(ManagerGME.class).reportInAppPurchaseEvent(reportIAPEvent);
            } catch (Exception e) {
                new ExceptionLoggerBase().Log(mContext, e, ERROR_REPORT_IN_APP_PURCHASE_EVENT, true, false, null);
            }
        }
    }

    /**
     * Show in app popup that defined by id.
     *
     * @param messageId (MANDATORY) - the in app popup message id
     */
    public static void showMessage(String messageId) {
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_SHOW_IAM_MESSAGE.toLowerCase())) {
            // A null or empty id is logged as invalid, and no message is shown.
            if (TextUtils.isEmpty(messageId)) {
                new ExceptionLoggerBase().Log(mContext, new IllegalArgumentException(ERROR_SHOW_IAM_MESSAGE_INVALID_ID), ERROR_SHOW_IAM_MESSAGE_INVALID_ID, true, false, null);
            }
            else {
                try {
                    FactoryManager.getInstance().getManager(ManagerGME.class).showMessage(messageId);
                } catch (Exception e) {
                    new ExceptionLoggerBase().Log(mContext, e, ERROR_SHOW_IAM_MESSAGE, true, false, null);
                }
            }
        }
    }

    /**
     * Set the AdSmarts logic information.
     *
     * @param logic (MANDATORY) - the logic info objects.
     */
    public static GMEResult setAdSmartsLogic(Map<String, Object> logic) {
        GMEResult gmeResult = null;
        if (!UtilsGME.isGMEClassesInitialized(mContext, ERROR_SET_AD_SMARTS_LOGIC.toLowerCase())) {
            Log.e(LOG_TAG, ERROR_GME_NOT_INITIALIZED);
            return UtilsGME.gmeResult(mContext, GMEResult.GME_NOT_INITIALIZED, ERROR_GME_NOT_INITIALIZED);
        }
        else if (UtilsGeneral.isEmpty(logic)) {
            new ExceptionLoggerBase().Log(mContext, new IllegalArgumentException(ERROR_NO_LOGIC), ERROR_NO_LOGIC, true, false, null);
            return UtilsGME.gmeResult(mContext, GMEResult.NO_LOGIC, ERROR_NO_LOGIC);
        }
        try {
            gmeResult = FactoryManager.getInstance().getManager(ManagerGME.class).setAdSmartsLogic(logic);
        } catch (Exception e) {
            new ExceptionLoggerBase().Log(mContext, e, ERROR_SET_AD_SMARTS_LOGIC, true, false, null);
        }
        // Returns whatever the manager returned, or null when the manager throws. Unlike
        // setUserData, this path has no GME_INTERNAL_ERROR result, so callers must handle null.
        return gmeResult;
    }

    /**
     * Is AdSmarts logic exist in device.
     *
     * @return is AdSmarts logic exist in device.
     */
    public static boolean isAdSmartsLogicExist() {
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_IS_AD_SMARTS_LOGIC_EXISTS.toLowerCase())) {
            try {
                return FactoryManager.getInstance().getManager(ManagerGME.class).isAdSmartsLogicExist();
            } catch (Exception e) {
                new ExceptionLoggerBase().Log(mContext, e, ERROR_IS_AD_SMARTS_LOGIC_EXISTS, true, false, null);
            }
        }
        // False is returned before initialization and also when the manager throws, so a false
        // here cannot be told apart from logic being absent.
        return false;
    }

    /**
     * Should show ad according to logic.
     *
     * @param placement (MANDATORY) - the placement in the app to show the ad.
     * @param adTypes (MANDATORY) - the types of the ad to check show conditions for.
     *
     * @return the shouldShowAd response from logic in map format, or null.
     */
    public static Map<String, Object> shouldShowAd(String placement, ArrayList<String> adTypes) {
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_SHOULD_SHOW_AD.toLowerCase())) {
            // Placement is checked before adTypes, so when both are empty only the missing
            // placement is logged.
            if (TextUtils.isEmpty(placement)) {
                new ExceptionLoggerBase().Log(mContext, new IllegalArgumentException(ERROR_NO_PLACEMENT), ERROR_NO_PLACEMENT, true, false, null);
            }
            else if (UtilsGeneral.isEmpty(adTypes)) {
                new ExceptionLoggerBase().Log(mContext, new IllegalArgumentException(ERROR_NO_AD_TYPES), ERROR_NO_AD_TYPES, true, false, null);
            }
            else {
                try {
                    return FactoryManager.getInstance().getManager(ManagerGME.class).shouldShowAd(placement, adTypes);
                } catch (Exception e) {
                    new ExceptionLoggerBase().Log(mContext, e, ERROR_SHOULD_SHOW_AD, true, false, null);
                }
            }
        }
        // Null covers four cases: not initialized, empty placement, empty ad type list, or an
        // exception from the manager.
        return null;
    }

    /**
     * Report Ad impression event to logic.
     *
     * @param placement (MANDATORY) - the placement in the app to show the ad.
     * @param adType (MANDATORY) - the types of the shown ad.
     */
    public static void reportAdImpressionEvent(String placement, String adType) {
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_REPORT_AD_IMPRESSION_EVENT.toLowerCase())) {
            if (TextUtils.isEmpty(placement)) {
                new ExceptionLoggerBase().Log(mContext, new IllegalArgumentException(ERROR_NO_PLACEMENT), ERROR_NO_PLACEMENT, true, false, null);
            }
            else if (TextUtils.isEmpty(adType)) {
                new ExceptionLoggerBase().Log(mContext, new IllegalArgumentException(ERROR_NO_AD_TYPES), ERROR_NO_AD_TYPES, true, false, null);
            }
            else {
                try {
                    FactoryManager.getInstance().getManager(ManagerGME.class).reportAdImpressionEvent(placement, adType);
                } catch (Exception e) {
                    new ExceptionLoggerBase().Log(mContext, e, ERROR_REPORT_AD_IMPRESSION_EVENT, true, false, null);
                }
            }
        }
    }

    /**
     * Execute action by action type, sub action type and action object.
     *
     * @param actionType (MANDATORY) - the type of the action to execute.
     * @param subActionType (MANDATORY) - the sub type of the action to execute.
     * @param actionObject (MANDATORY) - the extra data of the action to execute.
     */
    public static void executeAction(String actionType, String subActionType, Map<String, Object> actionObject) {
        if (UtilsGME.isGMEClassesInitialized(mContext, ERROR_EXECUTE_ACTION.toLowerCase())) {
            try {
                // Routed to ManagerAction, not ManagerGME. No argument is checked here, so null or
                // empty values reach the manager.
                FactoryManager.getInstance().getManager(ManagerAction.class).executeAction(actionType, subActionType, actionObject);
            } catch (Exception e) {
                new ExceptionLoggerBase().Log(mContext, e, ERROR_EXECUTE_ACTION, true, false, null);
            }
        }
    }
}
