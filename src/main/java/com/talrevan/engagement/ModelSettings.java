/*
 * Holds a configuration record of service URLs, batch size limits, flush event names, feature
 * toggles and geo locations, and converts it to and from JSON text. fromJson reads each known key
 * and falls back to a default when a key is missing or unreadable: an empty string for text, -1
 * for numbers, null for lists, and true for isSilent. toJson writes the same keys back.
 * isToggleActive looks up a toggle by the name of an EnumToggleType and decides from its status;
 * for conditional toggles it compares against the api key loaded through ManagerData.
 * initDefaultSettings picks one of the built-in JSON texts from the key passed in and stores it
 * through ManagerData.saveSettings.
 */
package com.talrevan.engagement;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable holder with no validation in its setters. The getters return the stored lists
 * themselves, so a caller that edits a returned list changes this object.
 */
class ModelSettings {
    private static final String LOG_TAG = ModelSettings.class.getSimpleName();

    // Private Field Names
    private static final String VERSION = "version";
    /**
     * Each key here is both written by toJson and accepted by fromJson, so renaming one changes
     * the stored format in both directions.
     */
    private static final String WEPS = "weps";
    private static final String MAX_BATCH_SIZE_IN_KB = "max_batch_size_in_kb";
    private static final String MAX_OFFLINE_BATCH_SIZE_IN_KB = "max_offline_batch_size_in_kb";
    private static final String CONFIG_URL = "config_url";
    private static final String DATA_ENRICHMENT_URL = "data_enrichment_url";
    private static final String OUT_MESSAGES_URL = "out_messages_url";
    private static final String USER_COMMUNICATION_URL = "user_communication_url";
    private static final String BG_IAM_URL = "bg_iam_url";
    private static final String EVENTS_STATISTICS_URL = "events_statistics_url";
    private static final String ERRORS_REPORT_URL = "errors_report_url";
    /**
     * Unlike the other keys this one is camel case, which matches the isSilent key in the built-in
     * default texts.
     */
    private static final String IS_SILENT = "isSilent";
    private static final String TOGGLES = "toggles";
    private static final String INBOX_TRIGGER_QUEUE_SIZE = "inbox_trigger_queue_size";
    private static final String IAM_AUTH = "iam_auth";
    private static final String IAM_WEB_SOCKETS = "iam_web_sockets";
    private static final String IAM_KEEPALIVE = "iam_keepalive";
    private static final String IAM_MIN_RECONNECT_WAIT = "iam_min_reconnect_wait";
    private static final String DEVICE_ID_ENDPOINT = "get_device_id_endpoint";
    private static final String FLUSH_EVENTS = "flush_events";
    private static final String GEO_LOCATIONS = "geo_locations";

    /**
     * Toggle status values, compared exactly and case-sensitively with ModelToggle.getStatus in
     * isToggleActive; a toggle with any other status is reported as inactive.
     */
    private static final String CONDITIONALLY_ACTIVE = "conditionally-active";
    private static final String ALWAYS_ACTIVE = "always-active";
    private static final String INACTIVE = "inactive";

    /**
     * Stays null after fromJson when the weps key is missing or its text is not a valid JSON
     * array.
     */
    private ArrayList<String> weps;
    private String configUrl;
    private String errorsReportUrl;
    /**
     * Set to -1 by fromJson when the key is missing or its text is not a valid integer, so -1
     * marks "not configured" rather than a size.
     */
    private int maxBatchSizeInKB;
    private int maxOfflineBatchSizeInKB;
    private String bgIamUrl;
    private String outMessagesUrl;
    private String userCommunicationUrl;
    private String eventsStatisticsUrl;
    private String deviceIdEndpoint;
    private String iamAuth;
    private String iamWebSockets;
    /**
     * Long-valued, unlike the int sizes; fromJson uses the same -1 fallback as the batch sizes.
     */
    private long iamKeepalive;
    private long iamMinReconnectWait;
    private String dataEnrichmentUrl;
    /**
     * Uses the same -1 fallback as the other numeric fields.
     */
    private int inboxTriggerQueueSize;
    private ArrayList<String> flushEvents;
    private String version;
    /**
     * fromJson treats a missing key as true, while a ModelSettings built with the constructor
     * starts at false.
     */
    private boolean isSilent;
    /**
     * isToggleActive searches this list in order and uses only the first entry whose name matches,
     * so a later duplicate name has no effect.
     */
    private ArrayList<ModelToggle> toggles;
    private ArrayList<ModelGeoLocation> geoLocations;

    /**
     * Null when fromJson found no usable weps array or setWeps was never called.
     */
    public ArrayList<String> getWeps() {
        return weps;
    }

    public void setWeps(ArrayList<String> weps) {
        this.weps = weps;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public String getErrorsReportUrl() {
        return errorsReportUrl;
    }

    public void setErrorsReportUrl(String errorsReportUrl) {
        this.errorsReportUrl = errorsReportUrl;
    }

    public int getMaxBatchSizeInKB() {
        return maxBatchSizeInKB;
    }

    public void setMaxBatchSizeInKB(int maxBatchSizeInKB) {
        this.maxBatchSizeInKB = maxBatchSizeInKB;
    }

    public int getMaxOfflineBatchSizeInKB() {
        return maxOfflineBatchSizeInKB;
    }

    public void setMaxOfflineBatchSizeInKB(int maxOfflineBatchSizeInKB) {
        this.maxOfflineBatchSizeInKB = maxOfflineBatchSizeInKB;
    }

    public String getBgIamUrl() {
        return bgIamUrl;
    }

    public void setBgIamUrl(String bgIamUrl) {
        this.bgIamUrl = bgIamUrl;
    }

    public String getOutMessagesUrl() {
        return outMessagesUrl;
    }

    public void setOutMessagesUrl(String outMessagesUrl) {
        this.outMessagesUrl = outMessagesUrl;
    }

    public String getUserCommunicationUrl() {
        return userCommunicationUrl;
    }

    public void setUserCommunicationUrl(String userCommunicationUrl) {
        this.userCommunicationUrl = userCommunicationUrl;
    }

    public String getEventsStatisticsUrl() {
        return eventsStatisticsUrl;
    }

    public void setEventsStatisticsUrl(String eventsStatisticsUrl) {
        this.eventsStatisticsUrl = eventsStatisticsUrl;
    }

    public String getDeviceIdEndpoint() {
        return deviceIdEndpoint;
    }

    public void setDeviceIdEndpoint(String deviceIdEndpoint) {
        this.deviceIdEndpoint = deviceIdEndpoint;
    }

    public String getIamAuth() {
        return iamAuth;
    }

    public void setIamAuth(String iamAuth) {
        this.iamAuth = iamAuth;
    }

    public String getIamWebSockets() {
        return iamWebSockets;
    }

    public void setIamWebSockets(String iamWebSockets) {
        this.iamWebSockets = iamWebSockets;
    }

    public long getIamKeepalive() {
        return iamKeepalive;
    }

    public void setIamKeepalive(long iamKeepalive) {
        this.iamKeepalive = iamKeepalive;
    }

    public long getIamMinReconnectWait() {
        return iamMinReconnectWait;
    }

    public void setIamMinReconnectWait(long iamMinReconnectWait) {
        this.iamMinReconnectWait = iamMinReconnectWait;
    }

    public String getDataEnrichmentUrl() {
        return dataEnrichmentUrl;
    }

    public void setDataEnrichmentUrl(String dataEnrichmentUrl) {
        this.dataEnrichmentUrl = dataEnrichmentUrl;
    }

    public int getInboxTriggerQueueSize() {
        return inboxTriggerQueueSize;
    }

    public void setInboxTriggerQueueSize(int inboxTriggerQueueSize) {
        this.inboxTriggerQueueSize = inboxTriggerQueueSize;
    }

    public ArrayList<String> getFlushEvents() {
        return flushEvents;
    }

    public void setFlushEvents(ArrayList<String> flushEvents) {
        this.flushEvents = flushEvents;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isSilent() {
        return isSilent;
    }

    public void setSilent(boolean isSilent) {
        this.isSilent = isSilent;
    }

    public ArrayList<ModelToggle> getToggles() {
        return toggles;
    }

    public void setToggles(ArrayList<ModelToggle> toggles) {
        this.toggles = toggles;
    }

    public ArrayList<ModelGeoLocation> getGeoLocations() {
        return geoLocations;
    }

    public void setGeoLocations(ArrayList<ModelGeoLocation> geoLocations) {
        this.geoLocations = geoLocations;
    }

    /**
     * Leaves every field at the Java default: null strings and lists, 0 for numbers and false for
     * isSilent. These differ from the "", -1 and true that fromJson fills in for missing keys.
     */
    public ModelSettings() {
    }

    /**
     * Builds a fresh object in which every key is added once, so accumulate stores each value
     * directly instead of collecting repeats into an array. A JSONException makes the method
     * return null rather than throw.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // List fields go through helper converters; the toggle and geo converters turn a null
            // or empty list into an empty array, so those two keys are written as [] rather than
            // omitted.
            jsonObject.accumulate(WEPS, UtilsJSON.stringArrayToJSONArray(this.weps));
            jsonObject.accumulate(CONFIG_URL, this.configUrl);
            jsonObject.accumulate(ERRORS_REPORT_URL, this.errorsReportUrl);
            jsonObject.accumulate(MAX_BATCH_SIZE_IN_KB, this.maxBatchSizeInKB);
            jsonObject.accumulate(MAX_OFFLINE_BATCH_SIZE_IN_KB, this.maxOfflineBatchSizeInKB);
            jsonObject.accumulate(BG_IAM_URL, this.bgIamUrl);
            jsonObject.accumulate(OUT_MESSAGES_URL, this.outMessagesUrl);
            jsonObject.accumulate(USER_COMMUNICATION_URL, this.userCommunicationUrl);
            jsonObject.accumulate(EVENTS_STATISTICS_URL, this.eventsStatisticsUrl);
            jsonObject.accumulate(DEVICE_ID_ENDPOINT, this.deviceIdEndpoint);
            jsonObject.accumulate(IAM_AUTH, this.iamAuth);
            jsonObject.accumulate(IAM_WEB_SOCKETS, this.iamWebSockets);
            // The long values are written as JSON numbers; fromJson reads them back as text and
            // parses them, so a round trip keeps them.
            jsonObject.accumulate(IAM_KEEPALIVE, this.iamKeepalive);
            jsonObject.accumulate(IAM_MIN_RECONNECT_WAIT, this.iamMinReconnectWait);
            jsonObject.accumulate(DATA_ENRICHMENT_URL, this.dataEnrichmentUrl);
            jsonObject.accumulate(INBOX_TRIGGER_QUEUE_SIZE, this.inboxTriggerQueueSize);
            jsonObject.accumulate(FLUSH_EVENTS, UtilsJSON.stringArrayToJSONArray(this.flushEvents));
            jsonObject.accumulate(VERSION, this.version);
            jsonObject.accumulate(IS_SILENT, this.isSilent);
            // Each toggle is written using its own toJson output, and togglesFromJSONArray reads
            // elements back with getString before handing them to ModelToggle.fromJson.
            jsonObject.accumulate(TOGGLES, togglesToJSONArray(this.toggles));
            jsonObject.accumulate(GEO_LOCATIONS, geoLocationsToJSONArray(this.geoLocations));
        } catch (JSONException e) {
            return null;
        }

        return jsonObject.toString();
    }

    public static ModelSettings fromJson(String source) {
        ModelSettings settings = null;

        try {
            // TextUtils.isEmpty covers both null and "", so either input yields null without
            // touching the JSON parser.
            if (TextUtils.isEmpty(source)) {
                return null;
            }

            // Checking the text first keeps malformed input from reaching the JSONObject
            // constructor.
            if (!UtilsJSON.isJSONObjectValid(source)) {
                return null;
            }

            JSONObject jsonObject = new JSONObject(source);
            // An object that UtilsGeneral.isEmpty rejects also yields null, so callers get null
            // rather than an instance filled only with defaults.
            if (UtilsGeneral.isEmpty(jsonObject)) {
                return null;
            }

            // From here on, any JSONException thrown by a get call discards this partly filled
            // instance through the catch below.
            settings = new ModelSettings();

            // getString returns the text of whatever value is stored, so an array such as
            // ["a","b"] comes back as that text. The text is checked as an array before the real
            // array is fetched, and a missing key gives "", which leaves weps null.
            String wepsString = jsonObject.has(WEPS) ? jsonObject.getString(WEPS) : "";
            if (!TextUtils.isEmpty(wepsString)) {
                if (UtilsJSON.isJSONArrayValid(wepsString)) {
                    settings.weps = UtilsJSON.jsonArrayToStringArray(jsonObject.getJSONArray(WEPS));
                }
            }

            // Missing string keys become "" rather than null, so callers can test these URLs with
            // an emptiness check alone.
            settings.configUrl = jsonObject.has(CONFIG_URL) ? jsonObject.getString(CONFIG_URL) : "";
            settings.errorsReportUrl = jsonObject.has(ERRORS_REPORT_URL) ? jsonObject.getString(ERRORS_REPORT_URL) : "";

            // Numbers are read as text and then validated. For example, a stored 5 becomes "5",
            // passes isValidNumber and parses to 5, while "abc" or a missing key gives -1.
            String maxBatchSize = jsonObject.has(MAX_BATCH_SIZE_IN_KB) ? jsonObject.getString(MAX_BATCH_SIZE_IN_KB) : "";
            settings.maxBatchSizeInKB = UtilsFormat.isValidNumber(Integer.class, maxBatchSize) ?
                    Integer.parseInt(maxBatchSize) : -1;

            // Same text-then-parse path as maxBatchSizeInKB; the built-in defaults store 200 here,
            // which parses to 200.
            String maxOfflineBatchSize = jsonObject.has(MAX_OFFLINE_BATCH_SIZE_IN_KB) ? jsonObject.getString(MAX_OFFLINE_BATCH_SIZE_IN_KB) : "";
            settings.maxOfflineBatchSizeInKB = UtilsFormat.isValidNumber(Integer.class, maxOfflineBatchSize) ?
                    Integer.parseInt(maxOfflineBatchSize) : -1;

            settings.bgIamUrl = jsonObject.has(BG_IAM_URL) ? jsonObject.getString(BG_IAM_URL) : "";
            settings.outMessagesUrl = jsonObject.has(OUT_MESSAGES_URL) ? jsonObject.getString(OUT_MESSAGES_URL) : "";
            settings.userCommunicationUrl = jsonObject.has(USER_COMMUNICATION_URL) ? jsonObject.getString(USER_COMMUNICATION_URL) : "";
            settings.eventsStatisticsUrl = jsonObject.has(EVENTS_STATISTICS_URL) ? jsonObject.getString(EVENTS_STATISTICS_URL) : "";
            settings.deviceIdEndpoint = jsonObject.has(DEVICE_ID_ENDPOINT) ? jsonObject.getString(DEVICE_ID_ENDPOINT) : "";
            settings.iamAuth = jsonObject.has(IAM_AUTH) ? jsonObject.getString(IAM_AUTH) : "";
            settings.iamWebSockets = jsonObject.has(IAM_WEB_SOCKETS) ? jsonObject.getString(IAM_WEB_SOCKETS) : "";

            // Validated as Long instead of Integer, so values beyond the int range are still
            // accepted here.
            String iamKeepaliveStr = jsonObject.has(IAM_KEEPALIVE) ? jsonObject.getString(IAM_KEEPALIVE) : "";
            settings.iamKeepalive = UtilsFormat.isValidNumber(Long.class, iamKeepaliveStr) ?
                    Long.parseLong(iamKeepaliveStr) : -1;

            String iamMinReconnectWaitStr = jsonObject.has(IAM_MIN_RECONNECT_WAIT) ? jsonObject.getString(IAM_MIN_RECONNECT_WAIT) : "";
            settings.iamMinReconnectWait = UtilsFormat.isValidNumber(Long.class, iamMinReconnectWaitStr) ?
                    Long.parseLong(iamMinReconnectWaitStr) : -1;

            settings.dataEnrichmentUrl = jsonObject.has(DATA_ENRICHMENT_URL) ? jsonObject.getString(DATA_ENRICHMENT_URL) : "";

            // A queue size of 10, as in the default texts, reads as "10" and parses to 10;
            // anything unparsable becomes -1.
            String inboxTriggerQueueSizeStr = jsonObject.has(INBOX_TRIGGER_QUEUE_SIZE) ? jsonObject.getString(INBOX_TRIGGER_QUEUE_SIZE) : "";
            settings.inboxTriggerQueueSize = UtilsFormat.isValidNumber(Integer.class, inboxTriggerQueueSizeStr) ?
                    Integer.parseInt(inboxTriggerQueueSizeStr) : -1;

            // Uses the same pattern as weps: the key's text must first pass as a JSON array, and
            // otherwise flushEvents stays null.
            String flushEventsString = jsonObject.has(FLUSH_EVENTS) ? jsonObject.getString(FLUSH_EVENTS) : "";
            if (!TextUtils.isEmpty(flushEventsString)) {
                if (UtilsJSON.isJSONArrayValid(flushEventsString)) {
                    settings.flushEvents = UtilsJSON.jsonArrayToStringArray(jsonObject.getJSONArray(FLUSH_EVENTS));
                }
            }

            // Read as text, so a numeric version such as 1.2 in the default texts is stored as the
            // string "1.2".
            settings.version = jsonObject.has(VERSION) ? jsonObject.getString(VERSION) : "";
            // A missing key yields true. A present value that getBoolean cannot read as a boolean
            // throws, and that discards the whole result through the catch.
            settings.isSilent = jsonObject.has(IS_SILENT) ? jsonObject.getBoolean(IS_SILENT) : true;

            // The toggles array goes through togglesFromJSONArray, which drops entries that fail
            // to parse instead of failing the whole settings object.
            String togglesString = jsonObject.has(TOGGLES) ? jsonObject.getString(TOGGLES) : "";
            if (!TextUtils.isEmpty(togglesString)) {
                if (UtilsJSON.isJSONArrayValid(togglesString)) {
                    settings.toggles = togglesFromJSONArray(jsonObject.getJSONArray(TOGGLES));
                }
            }

            // The key is optional; the automation default text has no geo_locations key, so
            // parsing it leaves geoLocations null.
            String geoLocationsString = jsonObject.has(GEO_LOCATIONS) ? jsonObject.getString(GEO_LOCATIONS) : "";
            if (!TextUtils.isEmpty(geoLocationsString)) {
                if (UtilsJSON.isJSONArrayValid(geoLocationsString)) {
                    settings.geoLocations = geoLocationsFromJSONArray(jsonObject.getJSONArray(GEO_LOCATIONS));
                }
            }
        } catch (JSONException ignored) {
            // Any JSONException from the reads above, such as getBoolean on a non-boolean,
            // discards the partial object so callers see null.
            settings = null;
        }

        return settings;
    }

    // To JSON Array
    private static JSONArray togglesToJSONArray(ArrayList<ModelToggle> toggles) {
        // A null or empty input list yields an empty array, and entries that UtilsGeneral.isEmpty
        // rejects are left out of the output.
        JSONArray jsonArray = new JSONArray();
        if (!UtilsGeneral.isEmpty(toggles)) {
            for (ModelToggle toggle : toggles) {
                if (!UtilsGeneral.isEmpty(toggle)) {
                    jsonArray.put(toggle.toJson());
                }
            }
        }

        return jsonArray;
    }

    private static ArrayList<ModelToggle> togglesFromJSONArray(JSONArray jsonArray) {
        // The returned list is never null. Each element is read as text and parsed with
        // ModelToggle.fromJson, and results that UtilsGeneral.isEmpty rejects are dropped. A
        // JSONException ends the loop but keeps the toggles collected so far.
        ArrayList<ModelToggle> toggles = new ArrayList<>();

        try {
            if (!UtilsGeneral.isEmpty(jsonArray)) {
                for (int index = 0; index < jsonArray.length(); index++) {
                    ModelToggle toggle = ModelToggle.fromJson(jsonArray.getString(index));
                    if (!UtilsGeneral.isEmpty(toggle)) {
                        toggles.add(toggle);
                    }
                }
            }
        } catch (JSONException ignored) {
        }

        return toggles;
    }

    // Toggles
    public boolean isToggleActive(EnumToggleType type) {
        // Finds the first toggle whose name equals type.getName() and maps its status to a result.
        // Inactive and unknown statuses give false, always-active gives true, and
        // conditionally-active depends on the stored api key. If the toggle list is empty or no
        // name matches, execution reaches the final return and gives true. Any exception, such as
        // from a null status, gives false.
        try {
            // A null type, or one with an empty name, is reported as inactive rather than falling
            // through to the default of true.
            if (UtilsGeneral.isEmpty(type)) {
                return false;
            }

            if (TextUtils.isEmpty(type.getName())) {
                return false;
            }

            // When the toggle list is null or empty this block is skipped and the method ends by
            // returning true.
            if (!UtilsGeneral.isEmpty(this.toggles)) {
                ModelToggle toggle = null;
                for (ModelToggle curToggle : this.toggles) {
                    if (UtilsGeneral.isEmpty(curToggle)) {
                        continue;
                    }

                    if (TextUtils.isEmpty(curToggle.getName())) {
                        continue;
                    }

                    // compareTo returns zero only for identical strings, so the name match is
                    // exact and case-sensitive.
                    if (curToggle.getName().compareTo(type.getName()) != 0) {
                        continue;
                    }

                    toggle = curToggle;
                    break;
                }

                // toggle stays null when no entry matched, and the code then falls through to the
                // final return of true.
                if (!UtilsGeneral.isEmpty(toggle)) {
                    if (toggle.getStatus().compareTo(INACTIVE) == 0) {
                        return false;
                    } else if (toggle.getStatus().compareTo(ALWAYS_ACTIVE) == 0) {
                        return true;
                    } else if (toggle.getStatus().compareTo(CONDITIONALLY_ACTIVE) == 0) {
                        // The api key is loaded again through ManagerData on every call for a
                        // conditional toggle rather than being cached here.
                        ManagerData managerData = FactoryManager.getInstance().getManager(ManagerData.class);
                        return isConditionallyActiveSucceed(toggle.getConditions(), managerData.loadApiKey());
                    } else {
                        // Any status other than the three constants, including an empty one, turns
                        // the toggle off.
                        return false;
                    }
                }
            }
        } catch (Exception ignored) {
            return false;
        }

        // Reached only when no toggle with the requested name exists. For example, if the list
        // holds only sdk.iamserver, a query for any other name returns true, so unlisted toggles
        // count as on.
        return true;
    }

    // Succeeds when any api_key condition matches the given api key exactly
    private boolean isConditionallyActiveSucceed(ArrayList<ModelCondition> conditions, String apiKey) {
        // With no conditions the result is false, so a conditionally-active toggle with an empty
        // condition list is never active.
        if (UtilsGeneral.isEmpty(conditions)) {
            return false;
        }

        // An empty stored api key can match no condition, so the search is skipped.
        if (TextUtils.isEmpty(apiKey)) {
            return false;
        }

        for (ModelCondition condition : conditions) {
            if (UtilsGeneral.isEmpty(condition)) {
                continue;
            }

            if (TextUtils.isEmpty(condition.getKey())) {
                continue;
            }

            // Only conditions whose key is exactly "api_key" are evaluated; conditions with any
            // other key are ignored rather than failing the check.
            if (condition.getKey().compareTo("api_key") != 0) {
                continue;
            }

            if (UtilsGeneral.isEmpty(condition.getOperator())) {
                continue;
            }

            if (TextUtils.isEmpty(condition.getOperator().getValue())) {
                continue;
            }

            // Only the operator's value is read. If the stored key is identical to that value the
            // method returns true immediately; otherwise it moves on to the next condition.
            if (apiKey.compareTo(condition.getOperator().getValue()) != 0) {
                continue;
            }

            return true;
        }

        return false;
    }

    private static JSONArray geoLocationsToJSONArray(ArrayList<ModelGeoLocation> geoLocations) {
        // Mirrors togglesToJSONArray: a null or empty list gives [], and empty entries are
        // skipped.
        JSONArray jsonArray = new JSONArray();
        if (!UtilsGeneral.isEmpty(geoLocations)) {
            for (ModelGeoLocation geoLocation : geoLocations) {
                if (!UtilsGeneral.isEmpty(geoLocation)) {
                    jsonArray.put(geoLocation.toJson());
                }
            }
        }

        return jsonArray;
    }

    private static ArrayList<ModelGeoLocation> geoLocationsFromJSONArray(JSONArray jsonArray) {
        // Mirrors togglesFromJSONArray: it returns a non-null list, drops entries that fail to
        // parse, and keeps earlier entries if a JSONException stops the loop.
        ArrayList<ModelGeoLocation> geoLocations = new ArrayList<>();

        try {
            if (!UtilsGeneral.isEmpty(jsonArray)) {
                for (int index = 0; index < jsonArray.length(); index++) {
                    ModelGeoLocation geoLocation = ModelGeoLocation.fromJson(jsonArray.getString(index));
                    if (!UtilsGeneral.isEmpty(geoLocation)) {
                        geoLocations.add(geoLocation);
                    }
                }
            }
        } catch (JSONException ignored) {
        }

        return geoLocations;
    }

    /**
     * init the default settings to the correct environment
     */
    public static void initDefaultSettings(String appOAuthKey) {
        // A null key stores nothing, so ManagerData.saveSettings is not called at all.
        if (appOAuthKey == null) {
            return;
        }

        // An empty key selects the prod default text.
        if (appOAuthKey.compareTo("") == 0) {
            FactoryManager.getInstance().getManager(ManagerData.class).saveSettings(initProdDefaultSettings());
        } else {
            // The first character is dropped and the rest names the environment. For example,
            // "Xdev" gives "dev" and selects the dev text. A one-character key gives "", which
            // matches no branch.
            String domain = appOAuthKey.substring(1);

            // Environment names are matched exactly; a suffix that matches none of them leads to
            // no saveSettings call.
            if (domain.compareTo("preprod") == 0) {
                FactoryManager.getInstance().getManager(ManagerData.class).saveSettings(initPreprodDefaultSettings());
            } else if (domain.compareTo("dev") == 0) {
                FactoryManager.getInstance().getManager(ManagerData.class).saveSettings(initDevDefaultSettings());
            } else if (domain.compareTo("automation") == 0) {
                FactoryManager.getInstance().getManager(ManagerData.class).saveSettings(initAutoDefaultSettings());
            }
        }
    }

    /**
     * init the default settings with the prod settings
     */
    private static String initProdDefaultSettings() {
        // Besides the keys fromJson reads, this text carries keys it never reads, such as
        // features_toggle_url, ios_push_permission_url, server_time, update_device_id_endpoint,
        // test and ios_push_permission_logic; these are ignored when the text is parsed.
        return "{\"weps\":[\"https://proxy-workers.sdk.example/\"],\"config_url\":\"https://config-server.sdk.example/settings\",\"errors_report_url\":\"https://config-server.sdk.example/report_exception\",\"max_batch_size_in_kb\":5,\"max_offline_batch_size_in_kb\":200,\"features_toggle_url\":\"http://featurebits.production.sdk.example:8000/toggles?name_starts_with=sdk\",\"bg_iam_url\":\"https://res.cloudinary.com/example-account/image/upload/\",\"out_messages_url\":\"https://out-messages.sdk.example\",\"ios_push_permission_url\":\"https://ios-push-permission-best-practice.sdk.example/production\",\"iam_auth\":\"https://iam-server-elixir.sdk.example/api/v1/auth\",\"iam_web_sockets\":\"wss://iam-server-elixir.sdk.example/ws\",\"data_enrichment_url\":\"https://external-api.sdk.example/v1/customer/external_attributes\",\"server_time\":\"2016-03-0708:25:14+0000\",\"get_device_id_endpoint\":\"https://proxy-workers.sdk.example/get_device_id\",\"update_device_id_endpoint\":\"https://proxy-workers.sdk.example/update_device_id\",\"inbox_trigger_queue_size\":10,\"flush_events\":[\"doflush\",\"doregister\",\"Installation\",\"StartWriting\",\"push_received\",\"push_action\",\"push_launched\",\"push_deleted\",\"iam_received\",\"iam_launched\",\"iam_closed\",\"iam_action\",\"Approval\"],\"version\":1.2,\"test\":1,\"ios_push_permission_logic\":\"\",\"isSilent\":false,\"toggles\":[{\"name\":\"sdk.iamserver\",\"conditions\":[],\"status\":\"always-active\"},{\"name\":\"sdk.adsmarts\",\"conditions\":[{\"name\":\"operator-condition\",\"key\":\"api_key\",\"operator\":{\"name\":\"less-than\",\"value\":\"API_KEY_PLACEHOLDER_1\"}},{\"name\":\"operator-condition\",\"key\":\"api_key\",\"operator\":{\"name\":\"less-than\",\"value\":\"API_KEY_PLACEHOLDER_2\"}},{\"name\":\"operator-condition\",\"key\":\"api_key\",\"operator\":{\"name\":\"less-than\",\"value\":\"API_KEY_PLACEHOLDER_3\"}}],\"status\":\"conditionally-active\"},{\"name\":\"sdk.ios.permission.push.bestPractice\",\"conditions\":[{\"name\":\"operator-condition\",\"key\":\"api_key\",\"operator\":{\"name\":\"less-than\",\"value\":\"API_KEY_PLACEHOLDER_2\"}},{\"name\":\"operator-condition\",\"key\":\"api_key\",\"operator\":{\"name\":\"less-than\",\"value\":\"API_KEY_PLACEHOLDER_3\"}},{\"name\":\"operator-condition\",\"key\":\"api_key\",\"operator\":{\"name\":\"less-than\",\"value\":\"API_KEY_PLACEHOLDER_4\"}},{\"name\":\"operator-condition\",\"key\":\"api_key\",\"operator\":{\"name\":\"less-than\",\"value\":\"API_KEY_PLACEHOLDER_5\"}}],\"status\":\"conditionally-active\"},{\"name\":\"sdk.ios.dontAskPermission.push\",\"conditions\":[{\"name\":\"operator-condition\",\"key\":\"api_key\",\"operator\":{\"name\":\"less-than\",\"value\":\"API_KEY_PLACEHOLDER_6\"}},{\"name\":\"operator-condition\",\"key\":\"api_key\",\"operator\":{\"name\":\"less-than\",\"value\":\"API_KEY_PLACEHOLDER_7\"}}],\"status\":\"conditionally-active\"}],\"geo_locations\":[{\"name\":\"AzrieliHolon\",\"lat\":32.007652,\"long\":34.799914,\"radius\":30,\"events\":[\"enter\",\"exit\"]}]}";
    }

    /**
     * init the default settings with the preprod settings
     */
    private static String initPreprodDefaultSettings() {
        return "";
    }

    /**
     * init the default settings with the dev settings
     */
    private static String initDevDefaultSettings() {
        // Differs from the prod text in its hosts, a max batch size of 15, and the extra flush
        // events EmojieUsed and Tap. Its toggles appear in a different order, which has no effect
        // because isToggleActive matches by name.
        return "{\"weps\":[\"https://proxy-workers-staging.sdk.example/\"],\"config_url\":\"https://config-server-dev.sdk.example/settings\",\"errors_report_url\":\"https://config-server-dev.sdk.example/report_exception\",\"max_batch_size_in_kb\":15,\"max_offline_batch_size_in_kb\":200,\"features_toggle_url\":\"http://featurebits.staging.sdk.example:8000/toggles?name_starts_with=sdk\",\"bg_iam_url\":\"https://res.cloudinary.com/example-account/image/upload/\",\"out_messages_url\":\"https://out-messages.sdk.example\",\"ios_push_permission_url\":\"https://ios-push-permission-best-practice.sdk.example/staging\",\"iam_auth\":\"https://iam-server-elixir-staging.sdk.example/api/v1/auth\",\"iam_web_sockets\":\"wss://iam-server-elixir-staging.sdk.example/ws\",\"data_enrichment_url\":\"https://validator.staging-ext.sdk.example/v1/customer/external_attributes\",\"server_time\":\"2016-03-0707:49:06+0000\",\"get_device_id_endpoint\":\"https://proxy-workers-staging.sdk.example/get_device_id\",\"update_device_id_endpoint\":\"https://proxy-workers-staging.sdk.example/update_device_id\",\"inbox_trigger_queue_size\":10,\"flush_events\":[\"doflush\",\"doregister\",\"Installation\",\"StartWriting\",\"push_received\",\"push_action\",\"push_launched\",\"push_deleted\",\"iam_received\",\"iam_launched\",\"iam_closed\",\"iam_action\",\"Approval\",\"EmojieUsed\",\"Tap\"],\"version\":1.2,\"test\":1,\"ios_push_permission_logic\":\"\",\"isSilent\":false,\"toggles\":[{\"name\":\"sdk.ios.permission.push.bestPractice\",\"conditions\":[{\"name\":\"operator-condition\",\"key\":\"api_key\",\"operator\":{\"name\":\"less-than\",\"value\":\"API_KEY_PLACEHOLDER_2\"}},{\"name\":\"operator-condition\",\"key\":\"api_key\",\"operator\":{\"name\":\"less-than\",\"value\":\"API_KEY_PLACEHOLDER_3\"}},{\"name\":\"operator-condition\",\"key\":\"api_key\",\"operator\":{\"name\":\"less-than\",\"value\":\"API_KEY_PLACEHOLDER_5\"}},{\"name\":\"operator-condition\",\"key\":\"api_key\",\"operator\":{\"name\":\"less-than\",\"value\":\"API_KEY_PLACEHOLDER_9\"}}],\"status\":\"conditionally-active\"},{\"name\":\"sdk.ios.dontAskPermission.push\",\"conditions\":[{\"name\":\"operator-condition\",\"key\":\"api_key\",\"operator\":{\"name\":\"less-than\",\"value\":\"API_KEY_PLACEHOLDER_8\"}},{\"name\":\"operator-condition\",\"key\":\"api_key\",\"operator\":{\"name\":\"less-than\",\"value\":\"API_KEY_PLACEHOLDER_6\"}}],\"status\":\"conditionally-active\"},{\"name\":\"sdk.adsmarts\",\"conditions\":[{\"name\":\"operator-condition\",\"key\":\"api_key\",\"operator\":{\"name\":\"less-than\",\"value\":\"API_KEY_PLACEHOLDER_1\"}},{\"name\":\"operator-condition\",\"key\":\"api_key\",\"operator\":{\"name\":\"less-than\",\"value\":\"API_KEY_PLACEHOLDER_2\"}},{\"name\":\"operator-condition\",\"key\":\"api_key\",\"operator\":{\"name\":\"less-than\",\"value\":\"API_KEY_PLACEHOLDER_3\"}}],\"status\":\"conditionally-active\"},{\"name\":\"sdk.iamserver\",\"conditions\":[],\"status\":\"always-active\"}],\"geo_locations\":[{\"name\":\"AzrieliHolon\",\"lat\":32.007652,\"long\":34.799914,\"radius\":30,\"events\":[\"enter\",\"exit\"]}]}";
    }

    /**
     * init the default settings with the auto settings
     */
    private static String initAutoDefaultSettings() {
        // Uses a max batch size of 150 and a shorter flush event list, and has no geo_locations
        // key, so parsing this text leaves geoLocations null.
        return "{\"weps\":[\"https://proxy-workers-automation.sdk.example\"],\"config_url\":\"https://config-server-automation.sdk.example/settings\",\"errors_report_url\":\"https://config-server-automation.sdk.example/report_exception\",\"max_batch_size_in_kb\":150,\"max_offline_batch_size_in_kb\":200,\"features_toggle_url\":\"http://featurebits.automation.sdk.example:8000/toggles?name_starts_with=sdk\",\"bg_iam_url\":\"https://res.cloudinary.com/example-account/image/upload/\",\"out_messages_url\":\"https://out-messages.sdk.example\",\"ios_push_permission_url\":\"https://ios-push-permission-best-practice.sdk.example/automation\",\"iam_auth\":\"https://iam-server-elixir-automation.sdk.example/api/v1/auth\",\"iam_web_sockets\":\"wss://iam-server-elixir-automation.sdk.example/ws\",\"data_enrichment_url\":\"https://external-api-automation.sdk.example/v1/customer/external_attributes\",\"server_time\":\"2016-03-0707:37:00+0000\",\"get_device_id_endpoint\":\"https://proxy-workers-automation.sdk.example/get_device_id\",\"update_device_id_endpoint\":\"https://proxy-workers-automation.sdk.example/update_device_id\",\"inbox_trigger_queue_size\":10,\"flush_events\":[\"doflush\",\"doregister\",\"Installation\",\"StartWriting\",\"Approval\",\"EmojieUsed\",\"Tap\"],\"version\":1.2,\"test\":1,\"ios_push_permission_logic\":\"\",\"isSilent\":false,\"toggles\":[{\"name\":\"sdk.adsmarts\",\"conditions\":[{\"name\":\"operator-condition\",\"key\":\"api_key\",\"operator\":{\"name\":\"less-than\",\"value\":\"API_KEY_PLACEHOLDER_2\"}}],\"status\":\"conditionally-active\"},{\"name\":\"sdk.ios.permission.push.bestPractice\",\"conditions\":[{\"name\":\"operator-condition\",\"key\":\"api_key\",\"operator\":{\"name\":\"less-than\",\"value\":\"API_KEY_PLACEHOLDER_2\"}}],\"status\":\"conditionally-active\"},{\"name\":\"sdk.iamserver\",\"conditions\":[],\"status\":\"always-active\"}]}";
    }
}
