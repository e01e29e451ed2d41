package com.talrevan.engagement;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Miscellaneous useful functions that are used only by GME
 */
class UtilsGME {
    /**
     * These are the keys of the map returned by parseDeeplink.
     */
    public static final String KEY_GME_PART = "gme_part";
    public static final String KEY_HOSTING_APPLICATION_PART = "hosting_application_part";

    private static final String LOG_TAG = UtilsGME.class.getSimpleName();
    private static final String QUESTION_MARK_CHAR = "?";
    private static final String MIN_TIME_BETWEEN_COMM_DEFAULT = "86400";

    private static final String ERROR_GME_RESULT = "GME result";
    private static final String ERROR_VALIDATE_GME_API_KEY = "Validate GME api key";
    private static final String ERROR_PARSE_DEEPLINK = "Parse deeplink";
    private static final String ERROR_CAN_BUILD_NOTIFICATION = "Can build notification";
    private static final String ERROR_MESSAGE_AUTHORIZED = "Message Authorized";
    private static final String ERROR_CAMPAIGN_ID_FORMAT_FAILED = "Campaign id forma failed";
    private static final String ERROR_MIN_TIME_BETWEEN_COMM_FORMAT_FAILED = "Min time between comm format failed";
    private static final String ERROR_NO_MIN_TIME_BETWEEN_COMM = "No min time between comm";
    private static final String ERROR_NO_CAMPAIGN_ID = "No campaign id";
    private static final String ERROR_GME_CLASSES_INITIALIZATION_CHECK = "GME classes initialization check";
    private static final String ERROR_INIT_GME = "Error from %s method, GME must be initialize before using";
    private static final String ERROR_SUPPORT_V4_LIBRARY_DOES_NOT_EXSITS = "Support v4 library doesn't exsits";
    private static final String ERROR_HOSTING_APPLICATION_MESSAGE_CHECK = "Hosting application message check";
    private static final String ERROR_NO_GME_IDENTIFIER = "No GME identifier";
    private static final String ERROR_NO_MESSAGE_DATA = "No message data";
    private static final String ERROR_NO_PACKAGE_NAME = "No package name";
    private static final String ERROR_TOGGLE_ACTIVE_CHECK = "Toggle active check";
    private static final String ERROR_SPLIT_STRING_INTO_ARRAY_LIST = "Split string into array list";
    private static final String ERROR_AD_SMARTS_CAMPAIGN_CHECK = "Ad smarts campaign check";

    /**
     * Set the message describing the status on the provided GMEResult
     *
     * @param context   the callee context
     * @param gmeResult GME result to update
     * @param message   message describe the status
     * @return the GMEResult with its message, null on failure
     */
    public static GMEResult gmeResult(Context context, GMEResult gmeResult, String message) {
        try {
            // A null gmeResult throws here, and the method returns null after logging.
            gmeResult.setMessage(message);
        } catch (Exception e) {
            UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : ERROR_GME_RESULT);
            new ExceptionLoggerBase().Log(context, e, ERROR_GME_RESULT, true, false, null);
            gmeResult = null;
        }
        return gmeResult;
    }

    /**
     * validate format of GME Api key
     * in format of company_id&app_id (Ex: 1&1)
     *
     * @param context   application context
     * @param gmeApiKey GME Api key
     * @return is GME api key valid
     */
    public static boolean validateGMEApiKey(Context context, String gmeApiKey) {
        boolean isValid = false;
        try {
            if (!TextUtils.isEmpty(gmeApiKey)) {
                // A key without '&' is rejected outright, even if it is a single number.
                if (gmeApiKey.contains("&")) {
                    Pattern rexSeoarator = Pattern.compile("\\&");
                    // Pattern.split drops trailing empty strings. So "&" gives an empty array,
                    // "1&" gives ["1"] with appId left "", "&1" gives ["", "1"] and fails on
                    // companyId, and "1&2&3" checks only "2".
                    String[] split = rexSeoarator.split(gmeApiKey);
                    if (split.length > 0) {
                        String companyId = "" + split[0];
                        if (!TextUtils.isEmpty(companyId)) {
                            String appId = "";
                            if (split.length > 1) {
                                appId = split[1];
                                if (TextUtils.isEmpty(appId)) {
                                    return false;
                                }
                            }
                            // Only appId must be numeric. companyId is accepted as any non-empty
                            // text.
                            if (!UtilsFormat.isValidNumber(Long.class, appId)) {
                                return false;
                            }
                            isValid = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : ERROR_VALIDATE_GME_API_KEY);
            new ExceptionLoggerBase().Log(context, e, ERROR_VALIDATE_GME_API_KEY, true, false, null);
        }
        return isValid;
    }

    /**
     * parse deeplink to GME part and hosting application part
     *
     * @param context  application context
     * @param deeplink deeplink to parse
     * @return a Map contains:
     * [KEY_GME_PART, value] -> [String, String] : indicate process in GME
     * [KEY_HOSTING_APPLICATION_PART, value] -> [String, String] : The deeplink in hosting application
     * if null - not valid deeplink
     */
    public static Map<String, Object> parseDeeplink(Context context, String deeplink) {
        Map<String, Object> map = null;
        try {
            if (!TextUtils.isEmpty(deeplink)) {
                String gmePart = "";
                if (deeplink.contains(QUESTION_MARK_CHAR)) {
                    // '?' is a regex metacharacter and must be escaped for Pattern.
                    Pattern rexSeoarator = Pattern.compile("\\" + QUESTION_MARK_CHAR);
                    // Examples: "promo?x=1" gives the GME part "promo". "?x=1" gives an empty
                    // first part and the placeholder text. "?" alone splits to an empty array, and
                    // the GME part stays "".
                    String[] split = rexSeoarator.split(deeplink);
                    if (split.length > 0) {
                        gmePart = "" + split[0];
                        if (TextUtils.isEmpty(gmePart)) {
                            gmePart = "no data before the question mark";
                        }
                    }
                } else {
                    gmePart = deeplink;
                }

                map = new HashMap<String, Object>();
                map.put(KEY_GME_PART, gmePart);
                // The hosting application part is always the whole deeplink, query included. A
                // null or empty deeplink returns null instead of a map.
                map.put(KEY_HOSTING_APPLICATION_PART, deeplink);
            }
        } catch (Exception e) {
            UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : ERROR_PARSE_DEEPLINK);
            new ExceptionLoggerBase().Log(context, e, ERROR_PARSE_DEEPLINK, true, false, null);
        }
        return map;
    }

    /**
     * Check if can build notification
     *
     * @param context the callee context
     * @return true if can build notification, false otherwise
     */
    public static boolean canBuildNotification(Context context) {
        boolean canBuildNotification = false;
        try {
            // A null context returns false without logging.
            if (context == null) {
                return canBuildNotification;
            }

            // On Jelly Bean or later the support library is not consulted. Below that, its
            // manifest marker is required.
            if (UtilsData.hasJellyBean() || isSupportV4LibraryExist(context)) {
                canBuildNotification = true;
            } else {
                UtilsLogger.e(LOG_TAG, ERROR_SUPPORT_V4_LIBRARY_DOES_NOT_EXSITS);
                new ExceptionLoggerBase().Log(context, new IllegalArgumentException(ERROR_SUPPORT_V4_LIBRARY_DOES_NOT_EXSITS), ERROR_SUPPORT_V4_LIBRARY_DOES_NOT_EXSITS, true, false, null);
            }
        } catch (Exception e) {
            UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : ERROR_CAN_BUILD_NOTIFICATION);
            new ExceptionLoggerBase().Log(context, e, ERROR_CAN_BUILD_NOTIFICATION, true, false, null);
        }
        return canBuildNotification;
    }

    /**
     * Check if message is Authorized or not by checking frequency capping
     *
     * @param context             the callee context
     * @param operableDataExtras operable date retrieved from message
     * @return true if the message Authorized and frequency capping validated, false otherwise
     */
    public static boolean isMessageAuthorized(Context context, Map<String, Object> operableDataExtras) {
        try {
            // check if the data campaign id format is valid
            // if there is no data campaign id -> the message not valid, return false
            if (!UtilsGeneral.isDataExists(operableDataExtras, "campaign_id")) {
                UtilsLogger.e(LOG_TAG, ERROR_NO_CAMPAIGN_ID);
                new ExceptionLoggerBase().Log(context, new Exception(), ERROR_NO_CAMPAIGN_ID, true, false, null);
                return false;
            }

            // A campaign_id that is not a String throws ClassCastException here. The outer catch
            // turns that into false.
            String campaignId = (String) operableDataExtras.get("campaign_id");
            if (!isCampaignIdOk(campaignId)) {
                UtilsLogger.e(LOG_TAG, ERROR_CAMPAIGN_ID_FORMAT_FAILED);
                new ExceptionLoggerBase().Log(context, new Exception(), ERROR_CAMPAIGN_ID_FORMAT_FAILED, true, false, null);
                return false;
            }

            // Check if the min time between comm parameter is okay
            // if so use it for frequency capping
            // otherwise the default is used
            String minTimeBetweenComm = MIN_TIME_BETWEEN_COMM_DEFAULT;
            if (!UtilsGeneral.isDataExists(operableDataExtras, "min_time_between_comm")) {
                UtilsLogger.e(LOG_TAG, ERROR_NO_MIN_TIME_BETWEEN_COMM);
                new ExceptionLoggerBase().Log(context, new Exception(), ERROR_NO_MIN_TIME_BETWEEN_COMM, true, false, null);
            } else {
                // get min time between comm
                minTimeBetweenComm = (String) operableDataExtras.get("min_time_between_comm");
                if (!UtilsFormat.isValidNumber(Integer.class, minTimeBetweenComm)) {
                    UtilsLogger.e(LOG_TAG, ERROR_MIN_TIME_BETWEEN_COMM_FORMAT_FAILED);
                    new ExceptionLoggerBase().Log(context, new Exception(), ERROR_MIN_TIME_BETWEEN_COMM_FORMAT_FAILED, true, false, null);
                    minTimeBetweenComm = MIN_TIME_BETWEEN_COMM_DEFAULT;
                }
            }

            boolean isAuthorized;

            ModelCampaign currentCampaign = new ModelCampaign();
            // parseInt is reached only after isCampaignIdOk and the integer check on
            // min_time_between_comm have passed. A NumberFormatException here would still end in
            // the catch below and return false.
            currentCampaign.setCampaignId(Integer.parseInt(campaignId));
            currentCampaign.setMinTimeBetweenComm(Integer.parseInt(minTimeBetweenComm));
            long utc = UtilsFormat.getUtcEpochTimeInMilliseconds();
            // This timestamp is persisted only when the record is first saved or when the message
            // is authorized. The unauthorized branch overwrites it with the saved value before
            // storing.
            currentCampaign.setLastAppearance(utc);

            // The campaign record is looked up and stored under the raw campaign_id string, not
            // under the parsed integer.
            ModelCampaign savedCampaign = FactoryManager.getInstance().
                    getManager(ManagerData.class).loadCampaign(campaignId);

            // On the first message of a campaign, authorization depends only on whether the save
            // succeeded. A failed save rejects the message, and no capping check is made.
            if (UtilsGeneral.isEmpty(savedCampaign)) {
                isAuthorized = FactoryManager.getInstance().
                        getManager(ManagerData.class).saveCampaign(campaignId, currentCampaign.toJson());
            } else {
                // The elapsed time is measured against a fresh timestamp, not against utc above,
                // and the test is strictly greater. An elapsed time exactly equal to
                // min_time_between_comm is therefore rejected. Example: saved at t=0 with a 86400
                // window, t=86400 is rejected and t=86401 is authorized.
                double timeDifference = UtilsFormat.getTimeDifference(savedCampaign.getLastAppearance(), UtilsFormat.getUtcEpochTimeInMilliseconds(), UtilsFormat.TimeType.SECONDS);
                if (timeDifference > currentCampaign.getMinTimeBetweenComm()) {
                    UtilsLogger.e(LOG_TAG, "Message authorized.");
                    FactoryManager.getInstance().
                            getManager(ManagerData.class).updateCampaign(campaignId, currentCampaign.toJson());
                    isAuthorized = true;
                } else {
                    UtilsLogger.e(LOG_TAG, "Message unauthorized.");
                    // The stored record is rewritten here only when the window length changed. It
                    // keeps the old last appearance so that the new length is measured from the
                    // last shown message.
                    if (currentCampaign.getMinTimeBetweenComm() != savedCampaign.getMinTimeBetweenComm()) {
                        // in order to leave the last appearance time unchanged if the min time between comm changed
                        currentCampaign.setLastAppearance(savedCampaign.getLastAppearance());
                        FactoryManager.getInstance().
                                getManager(ManagerData.class).updateCampaign(campaignId, currentCampaign.toJson());
                    }
                    isAuthorized = false;
                }
            }

            return isAuthorized;
        } catch (Exception e) {
            UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : ERROR_MESSAGE_AUTHORIZED);
            new ExceptionLoggerBase().Log(context, e, ERROR_MESSAGE_AUTHORIZED, true, false, null);
            return false;
        }
    }

    /**
     * check if the campaign Id is okay - required format of integer number
     *
     * @param campaignId campaign identifier
     * @return true if the id in correct format, false otherwise
     */
    public static boolean isCampaignIdOk(String campaignId) {
        return UtilsFormat.isValidNumber(Integer.class, campaignId);
    }

    /**
     * Validate that GME classes and GME initialized
     *
     * @param caller callee of the method
     * @return true if GME initialized, otherwise false and exception handling will alert
     */
    public static boolean isGMEClassesInitialized(Context context, String caller) {
        // This starts as true. It becomes false only when uninitialized classes are reported or
        // the check itself throws.
        boolean isInitialized = true;
        try {
            ArrayList<String> uninitializedClasses = FactoryManager.getInstance().getUninitializedClasses();
            if (!UtilsGeneral.isEmpty(uninitializedClasses)) {
                isInitialized = false;
                Map<String, Object> additionalData = new HashMap<String, Object>();
                additionalData.put("uninitialized_classes", uninitializedClasses);
                // The caller name fills the %s in ERROR_INIT_GME, and the list of uninitialized
                // classes travels as additional data.
                new ExceptionLoggerBase().Log(context, new Exception(), String.format(ERROR_INIT_GME, caller), true, false, additionalData);
            }
        } catch (Exception e) {
            UtilsLogger.e(LOG_TAG, ERROR_GME_CLASSES_INITIALIZATION_CHECK);
            new ExceptionLoggerBase().Log(context, e, ERROR_GME_CLASSES_INITIALIZATION_CHECK, true, false, null);
            isInitialized = false;
        }
        return isInitialized;
    }

    /**
     * check of UI is exsits
     *
     * @param context application context
     * @return true if UI library is exsits
     */
    public static boolean isUiLibraryExist(Context context) {
        try {
            if (context == null) {
                UtilsLogger.e(LOG_TAG, "");
                return false;
            }

            PackageManager packMan = context.getPackageManager();
            if (packMan == null) {
                UtilsLogger.e(LOG_TAG, "");
                return false;
            }

            String packageName = context.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                UtilsLogger.e(LOG_TAG, "");
                return false;
            }

            ApplicationInfo appInfo = packMan.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo == null) {
                UtilsLogger.e(LOG_TAG, "");
                return false;
            }

            Bundle appData = appInfo.metaData;
            if (appData == null) {
                UtilsLogger.e(LOG_TAG, "");
                return false;
            }

            // Only the manifest meta-data value under this key is consulted. It must equal
            // "talrevan_engagement_ui" exactly.
            String value = appData.getString("com.talrevan.engagement.common");
            if (!TextUtils.isEmpty(value) && value.compareTo("talrevan_engagement_ui") == 0) {
                return true;
            } else {
                UtilsLogger.e(LOG_TAG, "");
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            UtilsLogger.e(LOG_TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
            return false;
        } catch (NullPointerException e) {
            UtilsLogger.e(LOG_TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
            return false;
        }
    }

    /**
     * check if Support v4 library is exists
     *
     * @param context application context
     * @return true if Support v4 library is exists
     */
    public static boolean isSupportV4LibraryExist(Context context) {
        try {
            if (context == null) {
                UtilsLogger.e(LOG_TAG, "");
                return false;
            }

            PackageManager packMan = context.getPackageManager();
            if (packMan == null) {
                UtilsLogger.e(LOG_TAG, "");
                return false;
            }

            String packageName = context.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                UtilsLogger.e(LOG_TAG, "");
                return false;
            }

            ApplicationInfo appInfo = packMan.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo == null) {
                UtilsLogger.e(LOG_TAG, "");
                return false;
            }

            Bundle appData = appInfo.metaData;
            if (appData == null) {
                UtilsLogger.e(LOG_TAG, "");
                return false;
            }

            // The manifest meta-data value must equal "support_v4_library" exactly. Every other
            // outcome returns false.
            String value = appData.getString("android.support.v4");
            if (!TextUtils.isEmpty(value) && value.compareTo("support_v4_library") == 0) {
                return true;
            } else {
                UtilsLogger.e(LOG_TAG, "");
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            UtilsLogger.e(LOG_TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
            return false;
        } catch (NullPointerException e) {
            UtilsLogger.e(LOG_TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
            return false;
        }
    }

    /**
     * Validate if touchbeam_identifier equal to specific package name,
     * determine if the hosting application was the sender
     *
     * @param context     the callee context
     * @param packageName package name to compare with identifier
     * @param data        data from push notification or in app message
     * @return true if the package name equal to GME identifier, the message from hosting application
     */
    public static boolean isHostingApplicationMessage(Context context, String packageName, Object data) {
        boolean isHostingApplicationMessage = false;
        try {
            if (TextUtils.isEmpty(packageName)) {
                UtilsLogger.e(LOG_TAG, ERROR_NO_PACKAGE_NAME);
                new ExceptionLoggerBase().Log(context, new Exception(), ERROR_NO_PACKAGE_NAME, true, false, null);
                return isHostingApplicationMessage;
            }

            if (UtilsGeneral.isEmpty(data)) {
                UtilsLogger.e(LOG_TAG, ERROR_NO_MESSAGE_DATA);
                new ExceptionLoggerBase().Log(context, new Exception(), ERROR_NO_MESSAGE_DATA, true, false, null);
                return isHostingApplicationMessage;
            }

            String touchbeamIdentifier = null;
            // Only an Intent extra or a Map entry is consulted. Any other data type leaves the
            // identifier null, which is logged as missing and returns false.
            if (data instanceof Intent) {
                Intent intent = (Intent) data;
                if (intent != null) {
                    touchbeamIdentifier = intent.getStringExtra("touchbeam_identifier");
                }
            } else if (data instanceof Map) {
                Map<String, Object> mapData = (Map<String, Object>) data;
                if (UtilsGeneral.isDataExists(mapData, "touchbeam_identifier")) {
                    // A non-String identifier throws ClassCastException. The outer catch turns
                    // that into false.
                    touchbeamIdentifier = (String) mapData.get("touchbeam_identifier");
                }
            }

            if (TextUtils.isEmpty(touchbeamIdentifier)) {
                UtilsLogger.e(LOG_TAG, ERROR_NO_GME_IDENTIFIER);
                new ExceptionLoggerBase().Log(context, new Exception(), ERROR_NO_GME_IDENTIFIER, true, false, null);
                return isHostingApplicationMessage;
            }

            // This is an exact, case-sensitive comparison of the identifier with the package name.
            isHostingApplicationMessage = touchbeamIdentifier.compareTo(packageName) == 0;
        } catch (Exception e) {
            UtilsLogger.e(LOG_TAG, ERROR_HOSTING_APPLICATION_MESSAGE_CHECK);
            new ExceptionLoggerBase().Log(context, e, ERROR_HOSTING_APPLICATION_MESSAGE_CHECK, true, false, null);
            isHostingApplicationMessage = false;
        }
        return isHostingApplicationMessage;
    }

    /**
     * Check if the pushed campaign came from adsmarts
     *
     * @param context the callee context
     * @param iam     in app message map from iam handler or from manager
     * @return a JSON in string format of all notification content
     */
    public static String isAdSmartsCampaign(Context context, Map<String, Object> iam) {
        String adsmartsNotificationContent = null;
        try {
            // A null iam, or any value of the wrong type along the path, throws here. The catch
            // then logs it and returns null.
            Map<String, Object> message = (Map<String, Object>) iam.get("message");
            if (UtilsGeneral.isDataExists(message, "title") &&
                    UtilsGeneral.isDataExists(message, "body")) {
                Map<String, Object> title = (Map<String, Object>) message.get("title");

                if (UtilsGeneral.isDataExists(title, "text")) {
                    String text = (String) title.get("text");

                    // The title text must match "adsmartscampaign" exactly, case included. Any
                    // other message returns null.
                    if (!TextUtils.isEmpty(text) && text.compareTo("adsmartscampaign") == 0) {

                        Map<String, Object> body = (Map<String, Object>) message.get("body");
                        if (UtilsGeneral.isDataExists(body, "text")) {

                            // body.text must be a map, not a string, for the content to be
                            // converted to JSON. An empty map yields null.
                            Map<String, Object> content = (Map<String, Object>) body.get("text");
                            if (!UtilsGeneral.isEmpty(content)) {
                                JSONObject json = new JSONObject();
                                json = UtilsJSON.mapToJSONObject(json, content);
                                adsmartsNotificationContent = json.toString();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : ERROR_AD_SMARTS_CAMPAIGN_CHECK);
            new ExceptionLoggerBase().Log(context, e, ERROR_AD_SMARTS_CAMPAIGN_CHECK, true, false, null);
        }
        return adsmartsNotificationContent;
    }

    public static boolean isToggleActive(Context context, EnumToggleType toggleType) {
        boolean isActive = false;
        try {
            // Missing settings, or any failure while loading them, reports the toggle as inactive.
            ModelSettings settings = FactoryManager.getInstance().getManager(ManagerData.class).loadSettings();
            if (!UtilsGeneral.isEmpty(settings)) {
                isActive = settings.isToggleActive(toggleType);
            }
        } catch (Exception e) {
            UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : ERROR_TOGGLE_ACTIVE_CHECK);
            new ExceptionLoggerBase().Log(context, e, ERROR_TOGGLE_ACTIVE_CHECK, true, false, null);
        }
        return isActive;
    }

    /**
     * extract the meta_data and operable_data that should be send to event analyze API
     *
     * @param data data received from push or in app message,
     *             can be Bundle, ModelPushMessage or Map
     * @return Map<String, Object> contains meta_data and opreable_data
     * {
     * ["meta_data",Map<String,Object>]          -> contains meta_data.
     * ["operable_data",Map<String,Object>]      -> contains operable_data.
     * }
     */
    public static Map<String, Object> initExtraData(Object data) {
        Map<String, Object> meta_data = new HashMap<String, Object>();
        Map<String, Object> operable_data = new HashMap<String, Object>();
        if (data instanceof Bundle) {
            Bundle b = (Bundle) data;
            // This method has no catch. A non-String value under these Bundle keys throws
            // ClassCastException to the caller.
            meta_data = UtilsJSON.jsonObjectStringToMap((String) b.get("meta_data"));
            operable_data = UtilsJSON.jsonObjectStringToMap((String) b.get("operable_data"));
        } else if (data instanceof ModelPushMessage) {
            meta_data = UtilsJSON.jsonObjectStringToMap(((ModelPushMessage) data).getMetaData());
            operable_data = UtilsJSON.jsonObjectStringToMap(((ModelPushMessage) data).getOperableData());
        } else if (data instanceof Map) {
            Map<String, Object> m = (Map<String, Object>) data;
            meta_data = (Map<String, Object>) m.get("meta_data");
            operable_data = (Map<String, Object>) m.get("operable_data");
        }
        // For a null or unsupported type, both entries stay as the empty maps created above.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("meta_data", meta_data);
        map.put("operable_data", operable_data);
        return map;
    }
}
