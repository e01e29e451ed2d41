package com.talrevan.engagement;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This class keeps the SDK's data in the application's shared preferences: flags, identifiers and keys, and the
 * JSON documents of the models (settings, config url, iam server, database, statistics, campaigns, push messages...).
 * ManagerData forwards every call to it.
 */
class ManagerSharedPreferences extends ModelManager {
	private static final String LOG_TAG = ManagerSharedPreferences.class.getSimpleName();

	private static final String PREFERENCES_NAME = "gme_preferences";

	// flags
	private static final String KEY_ACTION_MODE = "action_mode";
	private static final String KEY_FIRST_RUN = "first_run";
	private static final String KEY_INIT_COMPLETE = "init_complete";
	private static final String KEY_LOGGING = "logging";
	private static final String KEY_APP_DESTROYED = "app_destroyed";
	private static final String KEY_FLUSH_BLOCKED = "flush_blocked";
	private static final String KEY_DEVICE_ID_RETRY = "device_id_retry";
	private static final String KEY_GCM_TOKEN_SENT_TO_SERVER = "gcm_token_sent_to_server";
	// task execution flags: a task that runs sets its flag and clears it when it ends
	private static final String KEY_INIT_TASK_EXECUTED = "init_task_executed";
	private static final String KEY_IDS_TASK_EXECUTED = "ids_task_executed";
	private static final String KEY_DEVICE_ID_TASK_EXECUTED = "device_id_task_executed";
	private static final String KEY_IAM_AUTH_TASK_EXECUTED = "iam_auth_task_executed";
	private static final String KEY_WEB_SOCKET_TASK_EXECUTED = "web_socket_task_executed";
	private static final String KEY_UPDATE_CONFIG_URL_TASK_EXECUTED = "update_config_url_task_executed";
	private static final String KEY_USER_DATA_TASK_EXECUTED = "user_data_task_executed";
	// JSON documents
	private static final String KEY_CONFIG_URL = "config_url";
	private static final String KEY_SETTINGS = "settings";
	private static final String KEY_IAM_SERVER = "iam_server";
	private static final String KEY_DATABASE = "database";
	private static final String KEY_APP_PERMISSIONS = "app_permissions";
	private static final String KEY_COMMUNICATION_CHANNELS_ATTRIBUTION = "communication_channels_attribution";
	private static final String KEY_EVENTS_STATISTICS = "events_statistics";
	private static final String KEY_PUSH_ACTION_DATA = "push_action_data";
	private static final String KEY_AD_SMARTS_LOGICS = "ad_smarts_logics";
	private static final String KEY_AD_SMARTS_HISTORY = "ad_smarts_history";
	private static final String KEY_USER_DATA = "user_data";
	private static final String KEY_CAMPAIGNS = "campaigns";
	private static final String KEY_PUSH_MESSAGES = "push_messages";
	// values
	private static final String KEY_DEVICE_ID = "device_id";
	private static final String KEY_APP_PACKAGE_NAME = "app_package_name";
	private static final String KEY_APP_PACKAGE_ID = "app_package_id";
	private static final String KEY_INTEGRATION_API_KEY = "integration_api_key";
	private static final String KEY_API_KEY = "api_key";
	private static final String KEY_SENDER_ID = "sender_id";
	private static final String KEY_CUSTOMER_USER_ID = "customer_user_id";
	private static final String KEY_CUSTOMER_DEVICE_ID = "customer_device_id";
	private static final String KEY_APPLICATION_VERSION_TYPE = "application_version_type";
	private static final String KEY_ADVERTISING_ID = "advertising_id";
	private static final String KEY_GCM_TOKEN = "gcm_token";
	private static final String KEY_NOTIFICATION_ID = "notification_id";
	private static final String KEY_APPEARANCE_EVENT_NAME = "appearance_event_name";
	private static final String KEY_FONT_FAMILY = "font_family";
	private static final String KEY_DATABASE_USAGE_SIZE = "database_usage_size";
	private static final String KEY_APP_SESSION_TIME = "app_session_time";
	private static final String KEY_TIME_SPENT_IN_APP_IN_SECONDS = "time_spent_in_app_in_seconds";
	private static final String KEY_SERVICE_SESSION_TIME = "service_session_time";

	// prefix of a custom font family, loaded from the application's assets (see common.UiUtilsWidget)
	private static final String CUSTOM_FONT_FAMILY_PREFIX = "gme_custom:";

	private SharedPreferences mPreferences;

	//================================================================================================================
	//constructors:
	ManagerSharedPreferences(Context context) {
		super(EnumManagerType.SHARED_PREFERENCES);
		construct(context);
	}

	//================================================================================================================
	//methods:
	@Override
	protected void construct(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	//================================================================================================================
	//private methods:
	private void saveString(String key, String value) {
		mPreferences.edit().putString(key, value).apply();
	}

	private String loadString(String key) {
		return mPreferences.getString(key, null);
	}

	private boolean isStringExists(String key) {
		return !TextUtils.isEmpty(loadString(key));
	}

	private void saveBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).apply();
	}

	private boolean loadBoolean(String key) {
		return mPreferences.getBoolean(key, false);
	}

	private void delete(String key) {
		mPreferences.edit().remove(key).apply();
	}

	// documents kept by id (campaigns, push messages) are one JSON object: {"<id>": {document}, ...}
	private boolean saveDocumentById(String key, String id, String json) {
		try {
			String documents = loadString(key);
			JSONObject documentsObject = isStringExists(key) ? new JSONObject(documents) : new JSONObject();
			documentsObject.put(id, new JSONObject(json));
			return mPreferences.edit().putString(key, documentsObject.toString()).commit();
		} catch (Exception e) {
			UtilsLogger.e(LOG_TAG, "Can't save document " + id + " of " + key);
			return false;
		}
	}

	private void deleteDocumentById(String key, String id) {
		if (isStringExists(key)) {
			try {
				JSONObject documentsObject = new JSONObject(loadString(key));
				documentsObject.remove(id);
				saveString(key, documentsObject.toString());
			} catch (Exception e) {
				UtilsLogger.e(LOG_TAG, "Can't delete document " + id + " of " + key);
			}
		}
	}

	private String loadDocumentById(String key, String id) {
		Map<String, Object> documents = UtilsJSON.jsonObjectStringToSimpleMap(loadString(key));
		return documents != null ? (String) documents.get(id) : null;
	}

	//================================================================================================================
	//flags:
	public void saveActionModeStatus(boolean value) {
		saveBoolean(KEY_ACTION_MODE, value);
	}

	public boolean isActionMode() {
		return loadBoolean(KEY_ACTION_MODE);
	}

	public void saveFirstRun(boolean value) {
		saveBoolean(KEY_FIRST_RUN, value);
	}

	public boolean isFirstRun() {
		return mPreferences.getBoolean(KEY_FIRST_RUN, true);
	}

	public void saveInitCompleteStatus(boolean value) {
		saveBoolean(KEY_INIT_COMPLETE, value);
	}

	public boolean isInitComplete() {
		return loadBoolean(KEY_INIT_COMPLETE);
	}

	public void saveInitTaskExecutionStatus(boolean value) {
		saveBoolean(KEY_INIT_TASK_EXECUTED, value);
	}

	public boolean isInitTaskExecuted() {
		return loadBoolean(KEY_INIT_TASK_EXECUTED);
	}

	public void saveIDsTaskExecutionStatus(boolean value) {
		saveBoolean(KEY_IDS_TASK_EXECUTED, value);
	}

	public boolean isIDsTaskExecuted() {
		return loadBoolean(KEY_IDS_TASK_EXECUTED);
	}

	public void saveDeviceIdTaskExecutionStatus(boolean value) {
		saveBoolean(KEY_DEVICE_ID_TASK_EXECUTED, value);
	}

	public boolean isDeviceIdTaskExecuted() {
		return loadBoolean(KEY_DEVICE_ID_TASK_EXECUTED);
	}

	public void saveIamAuthTaskExecutionStatus(boolean value) {
		saveBoolean(KEY_IAM_AUTH_TASK_EXECUTED, value);
	}

	public boolean isIamAuthTaskExecuted() {
		return loadBoolean(KEY_IAM_AUTH_TASK_EXECUTED);
	}

	public void saveWebSocketTaskExecutionStatus(boolean value) {
		saveBoolean(KEY_WEB_SOCKET_TASK_EXECUTED, value);
	}

	public boolean isWebSocketTaskExecuted() {
		return loadBoolean(KEY_WEB_SOCKET_TASK_EXECUTED);
	}

	public void saveUpdateConfigUrlTaskExecutionStatus(boolean value) {
		saveBoolean(KEY_UPDATE_CONFIG_URL_TASK_EXECUTED, value);
	}

	public boolean isUpdateConfigUrlTaskExecuted() {
		return loadBoolean(KEY_UPDATE_CONFIG_URL_TASK_EXECUTED);
	}

	public void saveUserDataTaskExecutionStatus(boolean value) {
		saveBoolean(KEY_USER_DATA_TASK_EXECUTED, value);
	}

	public boolean isUserDataTaskExecuted() {
		return loadBoolean(KEY_USER_DATA_TASK_EXECUTED);
	}

	public void saveLogging(boolean value) {
		saveBoolean(KEY_LOGGING, value);
	}

	public boolean isLogging() {
		return loadBoolean(KEY_LOGGING);
	}

	public void saveAppDestroyedState(boolean state) {
		saveBoolean(KEY_APP_DESTROYED, state);
	}

	public boolean isAppDestroyed() {
		return loadBoolean(KEY_APP_DESTROYED);
	}

	public void saveFlushBlockedState(boolean value) {
		saveBoolean(KEY_FLUSH_BLOCKED, value);
	}

	public boolean isFlushBlocked() {
		return loadBoolean(KEY_FLUSH_BLOCKED);
	}

	public void saveDeviceIdRetry(boolean value) {
		saveBoolean(KEY_DEVICE_ID_RETRY, value);
	}

	public boolean isDeviceIdRetry() {
		return loadBoolean(KEY_DEVICE_ID_RETRY);
	}

	public void saveSentGcmTokenToServerStatus(boolean value) {
		saveBoolean(KEY_GCM_TOKEN_SENT_TO_SERVER, value);
	}

	public boolean isGcmTokenSentToServer() {
		return loadBoolean(KEY_GCM_TOKEN_SENT_TO_SERVER);
	}

	//================================================================================================================
	//config url:
	public void saveConfigUrl(String json) {
		saveString(KEY_CONFIG_URL, json);
	}

	public ModelConfigUrl loadConfigUrl() {
		return ModelConfigUrl.fromJson(loadString(KEY_CONFIG_URL));
	}

	/**
	 * The config url the settings name becomes the current config url.
	 */
	public void updateConfigUrl() {
		ModelConfigUrl configUrl = loadConfigUrl();
		ModelSettings settings = loadSettings();
		if (configUrl != null && settings != null && !TextUtils.isEmpty(settings.getConfigUrl())) {
			configUrl.setConfigUrlCurrent(settings.getConfigUrl());
			saveConfigUrl(configUrl.toJson());
		}
	}

	public boolean isConfigUrlExists() {
		return isStringExists(KEY_CONFIG_URL);
	}

	public void deleteConfigUrl() {
		delete(KEY_CONFIG_URL);
	}

	//================================================================================================================
	//settings:
	public void saveSettings(String json) {
		saveString(KEY_SETTINGS, json);
	}

	public String loadSettingsJSON() {
		return loadString(KEY_SETTINGS);
	}

	public ModelSettings loadSettings() {
		return ModelSettings.fromJson(loadString(KEY_SETTINGS));
	}

	public boolean isSettingsExists() {
		return isStringExists(KEY_SETTINGS);
	}

	public void deleteSettings() {
		delete(KEY_SETTINGS);
	}

	//================================================================================================================
	//iam server:
	public void saveIamServer(String json) {
		saveString(KEY_IAM_SERVER, json);
	}

	public ModelIamServer loadIamServer() {
		return ModelIamServer.fromJson(loadString(KEY_IAM_SERVER));
	}

	public boolean isIamServerExists() {
		return isStringExists(KEY_IAM_SERVER);
	}

	public void deleteIamServer() {
		delete(KEY_IAM_SERVER);
	}

	//================================================================================================================
	//database:
	public void saveDatabase(String json) {
		saveString(KEY_DATABASE, json);
	}

	public PersistentDataModelDatabase loadDatabase() {
		return PersistentDataModelDatabase.fromJson(loadString(KEY_DATABASE));
	}

	public boolean isDatabaseExists() {
		return isStringExists(KEY_DATABASE);
	}

	/**
	 * Deletes the local database and its description.
	 */
	public void deleteDatabase(Context context) {
		PersistentDataModelDatabase database = loadDatabase();
		if (database != null && !TextUtils.isEmpty(database.getName())) {
			context.deleteDatabase(database.getName());
		}
		delete(KEY_DATABASE);
	}

	public void saveDatabaseUsageSize(float byteCount) {
		mPreferences.edit().putFloat(KEY_DATABASE_USAGE_SIZE, byteCount).apply();
	}

	public float loadDatabaseUsageSize() {
		return mPreferences.getFloat(KEY_DATABASE_USAGE_SIZE, 0);
	}

	/**
	 * Adds the given size (negative when events are removed) to the database usage size.
	 */
	public void updateDatabaseUsageSize(float byteCount) {
		saveDatabaseUsageSize(loadDatabaseUsageSize() + byteCount);
	}

	public void deleteDatabaseUsageSize() {
		delete(KEY_DATABASE_USAGE_SIZE);
	}

	//================================================================================================================
	//application permissions:
	public void saveAppPermissions(String json) {
		saveString(KEY_APP_PERMISSIONS, json);
	}

	public String loadAppPermissions() {
		return loadString(KEY_APP_PERMISSIONS);
	}

	public boolean isAppPermissionsExists() {
		return isStringExists(KEY_APP_PERMISSIONS);
	}

	/**
	 * @return true if the application declares or requests the permission
	 */
	public boolean isAppPermissionNameExists(String permissionName) {
		Map<String, Object> permissions = UtilsJSON.jsonObjectStringToMap(loadAppPermissions());
		for (EnumFactoryPermissionData permissionData : EnumFactoryPermissionData.values()) {
			Object permissionNames = permissions.get(permissionData.name());
			if (permissionNames instanceof ArrayList && ((ArrayList) permissionNames).contains(permissionName)) {
				return true;
			}
		}
		return false;
	}

	public void deleteAppPermissions() {
		delete(KEY_APP_PERMISSIONS);
	}

	//================================================================================================================
	//communication channels attribution:
	/**
	 * Keeps the campaign, experiment and variant ids of the message (operable data) the user came from.
	 */
	public void saveCommunicationChannelsAttribution(Map<String, Object> operableDataExtras) {
		int[] ids = {-1, -1, -1};
		EnumHttpRequestData[] keys = {EnumHttpRequestData.campaign_id, EnumHttpRequestData.experiment_id,
				EnumHttpRequestData.variant_id};
		for (int index = 0; index < keys.length; index++) {
			Object id = operableDataExtras != null ? operableDataExtras.get(keys[index].name()) : null;
			if (id != null && UtilsFormat.isValidNumber(Integer.class, id.toString())) {
				ids[index] = Integer.parseInt(id.toString());
			}
		}
		saveString(KEY_COMMUNICATION_CHANNELS_ATTRIBUTION,
				new ModelCommunicationChannelsAttribution(ids[0], ids[1], ids[2]).toJson());
	}

	public String loadCommunicationChannelsAttributionJSON() {
		return loadString(KEY_COMMUNICATION_CHANNELS_ATTRIBUTION);
	}

	public ModelCommunicationChannelsAttribution loadCommunicationChannelsAttribution() {
		return ModelCommunicationChannelsAttribution.fromJson(loadString(KEY_COMMUNICATION_CHANNELS_ATTRIBUTION));
	}

	public boolean isCommunicationChannelsAttributionExists() {
		return isStringExists(KEY_COMMUNICATION_CHANNELS_ATTRIBUTION);
	}

	public void deleteCommunicationChannelsAttribution() {
		delete(KEY_COMMUNICATION_CHANNELS_ATTRIBUTION);
	}

	//================================================================================================================
	//events statistics:
	public void saveEventsStatistics(String json) {
		saveString(KEY_EVENTS_STATISTICS, json);
	}

	public ModelEventsStatistics loadEventsStatistics() {
		return ModelEventsStatistics.fromJson(loadString(KEY_EVENTS_STATISTICS));
	}

	public boolean isEventsStatisticsExists() {
		return isStringExists(KEY_EVENTS_STATISTICS);
	}

	public void deleteEventsStatistics() {
		delete(KEY_EVENTS_STATISTICS);
	}

	//================================================================================================================
	//push action data:
	public void savePushActionData(String json) {
		saveString(KEY_PUSH_ACTION_DATA, json);
	}

	public String loadPushActionData() {
		return loadString(KEY_PUSH_ACTION_DATA);
	}

	public boolean isPushActionDataExists() {
		return isStringExists(KEY_PUSH_ACTION_DATA);
	}

	public void deletePushActionData() {
		delete(KEY_PUSH_ACTION_DATA);
	}

	//================================================================================================================
	//AdSmarts:
	public void saveAdSmartsLogics(String json) {
		saveString(KEY_AD_SMARTS_LOGICS, json);
	}

	public ModelAdSmartsLogic loadAdSmartsLogics() {
		return ModelAdSmartsLogic.fromJson(loadString(KEY_AD_SMARTS_LOGICS));
	}

	public boolean isAdSmartsLogicsExists() {
		return isStringExists(KEY_AD_SMARTS_LOGICS);
	}

	public void deleteAdSmartsLogics() {
		delete(KEY_AD_SMARTS_LOGICS);
	}

	public void saveAdSmartsHistory(String json) {
		saveString(KEY_AD_SMARTS_HISTORY, json);
	}

	public ModelAdSmartsHistory loadAdSmartsHistory() {
		return ModelAdSmartsHistory.fromJson(loadString(KEY_AD_SMARTS_HISTORY));
	}

	public boolean isAdSmartsHistoryExists() {
		return isStringExists(KEY_AD_SMARTS_HISTORY);
	}

	public void deleteAdSmartsHistory() {
		delete(KEY_AD_SMARTS_HISTORY);
	}

	//================================================================================================================
	//user data:
	/**
	 * A new call's properties are added to (and replace) the kept ones; otherwise the properties are kept as given.
	 */
	public void updateUserData(Map<String, Object> properties, boolean isNewCall) {
		Map<String, Object> userData = isNewCall ? loadUserData() : null;
		if (userData == null) {
			userData = new HashMap<>();
		}
		if (properties != null) {
			userData.putAll(properties);
		}
		saveUserData(userData);
	}

	public void saveUserData(Map<String, Object> data) {
		saveString(KEY_USER_DATA, UtilsJSON.mapToJSONObject(new JSONObject(), data).toString());
	}

	public Map<String, Object> loadUserData() {
		return isUserDataExists() ? UtilsJSON.jsonObjectStringToMap(loadString(KEY_USER_DATA)) : null;
	}

	public boolean isUserDataExists() {
		return isStringExists(KEY_USER_DATA);
	}

	public void deleteUserData() {
		delete(KEY_USER_DATA);
	}

	//================================================================================================================
	//campaigns (frequency capping), by campaign id:
	public boolean saveCampaign(String campaignId, String campaign) {
		return saveDocumentById(KEY_CAMPAIGNS, campaignId, campaign);
	}

	public void updateCampaign(String campaignId, String campaign) {
		saveDocumentById(KEY_CAMPAIGNS, campaignId, campaign);
	}

	public Map<String, Object> loadCampaigns() {
		return UtilsJSON.jsonObjectStringToSimpleMap(loadString(KEY_CAMPAIGNS));
	}

	public ModelCampaign loadCampaign(String campaignId) {
		return ModelCampaign.fromJson(loadDocumentById(KEY_CAMPAIGNS, campaignId));
	}

	public boolean isCampaignsExists() {
		return isStringExists(KEY_CAMPAIGNS);
	}

	public void deleteCampaigns() {
		delete(KEY_CAMPAIGNS);
	}

	//================================================================================================================
	//push messages, by notification id:
	public boolean savePushMessage(int notificationId, String pushMessage) {
		return saveDocumentById(KEY_PUSH_MESSAGES, String.valueOf(notificationId), pushMessage);
	}

	public ModelPushMessage loadPushMessage(int notificationId) {
		return ModelPushMessage.fromJson(loadDocumentById(KEY_PUSH_MESSAGES, String.valueOf(notificationId)));
	}

	public Map<String, Object> loadPushMessages() {
		return UtilsJSON.jsonObjectStringToSimpleMap(loadString(KEY_PUSH_MESSAGES));
	}

	public boolean isPushMessagesExists() {
		return isStringExists(KEY_PUSH_MESSAGES);
	}

	public void deletePushMessage(int notificationId) {
		deleteDocumentById(KEY_PUSH_MESSAGES, String.valueOf(notificationId));
	}

	public void deletePushMessages() {
		delete(KEY_PUSH_MESSAGES);
	}

	//================================================================================================================
	//identifiers and keys:
	public void saveDeviceId(String deviceId) {
		saveString(KEY_DEVICE_ID, deviceId);
	}

	public String loadDeviceId() {
		return loadString(KEY_DEVICE_ID);
	}

	public boolean isDeviceIdExists() {
		return isStringExists(KEY_DEVICE_ID);
	}

	public void deleteDeviceId() {
		delete(KEY_DEVICE_ID);
	}

	public void saveAppPackageName(String appPackageName) {
		saveString(KEY_APP_PACKAGE_NAME, appPackageName);
	}

	public String loadAppPackageName() {
		return loadString(KEY_APP_PACKAGE_NAME);
	}

	public boolean isAppPackageNameExists() {
		return isStringExists(KEY_APP_PACKAGE_NAME);
	}

	public void deleteAppPackageName() {
		delete(KEY_APP_PACKAGE_NAME);
	}

	public void saveAppPackageId(String appPackageId) {
		saveString(KEY_APP_PACKAGE_ID, appPackageId);
	}

	public String loadAppPackageId() {
		return loadString(KEY_APP_PACKAGE_ID);
	}

	public boolean isAppPackageIdExists() {
		return isStringExists(KEY_APP_PACKAGE_ID);
	}

	public void deleteAppPackageId() {
		delete(KEY_APP_PACKAGE_ID);
	}

	public void saveIntegrationApiKey(String integrationApiKey) {
		saveString(KEY_INTEGRATION_API_KEY, integrationApiKey);
	}

	public String loadIntegrationApiKey() {
		return loadString(KEY_INTEGRATION_API_KEY);
	}

	public boolean isIntegrationApiKeyExists() {
		return isStringExists(KEY_INTEGRATION_API_KEY);
	}

	public void deleteIntegrationApiKey() {
		delete(KEY_INTEGRATION_API_KEY);
	}

	public void saveApiKey(String apiKey) {
		saveString(KEY_API_KEY, apiKey);
	}

	public String loadApiKey() {
		return loadString(KEY_API_KEY);
	}

	public boolean isApiKeyExists() {
		return isStringExists(KEY_API_KEY);
	}

	public void deleteApiKey() {
		delete(KEY_API_KEY);
	}

	public void saveSenderId(String senderId) {
		saveString(KEY_SENDER_ID, senderId);
	}

	public String loadSenderId() {
		return loadString(KEY_SENDER_ID);
	}

	public boolean isSenderIdExists() {
		return isStringExists(KEY_SENDER_ID);
	}

	public void deleteSenderId() {
		delete(KEY_SENDER_ID);
	}

	public void saveCustomerUserId(String customerUserId) {
		saveString(KEY_CUSTOMER_USER_ID, customerUserId);
	}

	public String loadCustomerUserId() {
		return loadString(KEY_CUSTOMER_USER_ID);
	}

	public boolean isCustomerUserIdExists() {
		return isStringExists(KEY_CUSTOMER_USER_ID);
	}

	public void deleteCustomerUserId() {
		delete(KEY_CUSTOMER_USER_ID);
	}

	public void saveCustomerDeviceId(String customerDeviceId) {
		saveString(KEY_CUSTOMER_DEVICE_ID, customerDeviceId);
	}

	public String loadCustomerDeviceId() {
		return loadString(KEY_CUSTOMER_DEVICE_ID);
	}

	public boolean isCustomerDeviceIdExists() {
		return isStringExists(KEY_CUSTOMER_DEVICE_ID);
	}

	public void deleteCustomerDeviceId() {
		delete(KEY_CUSTOMER_DEVICE_ID);
	}

	public void saveApplicationVersionType(String applicationVersionType) {
		saveString(KEY_APPLICATION_VERSION_TYPE, applicationVersionType);
	}

	public String loadApplicationVersionType() {
		return loadString(KEY_APPLICATION_VERSION_TYPE);
	}

	public boolean isApplicationVersionTypeExists() {
		return isStringExists(KEY_APPLICATION_VERSION_TYPE);
	}

	public void deleteApplicationVersionType() {
		delete(KEY_APPLICATION_VERSION_TYPE);
	}

	public void saveAdvertisingId(String advertisingId) {
		saveString(KEY_ADVERTISING_ID, advertisingId);
	}

	/**
	 * Keeps a newly found advertising id; an empty one (none could be had) leaves the kept id as it is.
	 */
	public void updateAdvertisingId(String advertisingId) {
		if (!TextUtils.isEmpty(advertisingId)) {
			saveAdvertisingId(advertisingId);
		}
	}

	public String loadAdvertisingId() {
		return loadString(KEY_ADVERTISING_ID);
	}

	public boolean isAdvertisingIdExists() {
		return isStringExists(KEY_ADVERTISING_ID);
	}

	public void deleteAdvertisingId() {
		delete(KEY_ADVERTISING_ID);
	}

	public void saveGcmToken(String token) {
		saveString(KEY_GCM_TOKEN, token);
	}

	public String loadGcmToken() {
		return loadString(KEY_GCM_TOKEN);
	}

	public boolean isGcmTokenExists() {
		return isStringExists(KEY_GCM_TOKEN);
	}

	public void deleteGcmToken() {
		delete(KEY_GCM_TOKEN);
	}

	//================================================================================================================
	//other values:
	public void saveNotificationId(int notificationId) {
		mPreferences.edit().putInt(KEY_NOTIFICATION_ID, notificationId).apply();
	}

	public int loadNotificationId() {
		return mPreferences.getInt(KEY_NOTIFICATION_ID, -1);
	}

	public boolean isNotificationIdExists() {
		return mPreferences.contains(KEY_NOTIFICATION_ID);
	}

	public void deleteNotificationId() {
		delete(KEY_NOTIFICATION_ID);
	}

	public void saveAppearanceEventName(String eventName) {
		saveString(KEY_APPEARANCE_EVENT_NAME, eventName);
	}

	public String loadAppearanceEventName() {
		return loadString(KEY_APPEARANCE_EVENT_NAME);
	}

	public boolean isAppearanceEventNameExists() {
		return isStringExists(KEY_APPEARANCE_EVENT_NAME);
	}

	public void deleteAppearanceEventName() {
		delete(KEY_APPEARANCE_EVENT_NAME);
	}

	/**
	 * A custom font family (a font file in the application's assets/fonts) is kept with its prefix.
	 */
	public void saveFontFamily(String fontFamily, boolean isCustomerFont) {
		saveString(KEY_FONT_FAMILY, isCustomerFont ? CUSTOM_FONT_FAMILY_PREFIX + fontFamily : fontFamily);
	}

	public String loadFontFamily() {
		return loadString(KEY_FONT_FAMILY);
	}

	public boolean isFontFamilyExists() {
		return isStringExists(KEY_FONT_FAMILY);
	}

	public void deleteFontFamily() {
		delete(KEY_FONT_FAMILY);
	}

	public void saveAppSessionTime(long timestamp) {
		mPreferences.edit().putLong(KEY_APP_SESSION_TIME, timestamp).apply();
	}

	public long loadAppSessionTime() {
		return mPreferences.getLong(KEY_APP_SESSION_TIME, 0);
	}

	public void deleteAppSessionTime() {
		delete(KEY_APP_SESSION_TIME);
	}

	public void saveTimeSpentInAppInSeconds(double timeSpentInAppInSeconds) {
		mPreferences.edit().putLong(KEY_TIME_SPENT_IN_APP_IN_SECONDS, Double.doubleToLongBits(timeSpentInAppInSeconds)).apply();
	}

	public double loadTimeSpentInAppInSeconds() {
		return Double.longBitsToDouble(mPreferences.getLong(KEY_TIME_SPENT_IN_APP_IN_SECONDS, Double.doubleToLongBits(0)));
	}

	public void deleteTimeSpentInAppInSeconds() {
		delete(KEY_TIME_SPENT_IN_APP_IN_SECONDS);
	}

	public void saveServiceSessionTime(long timestamp) {
		mPreferences.edit().putLong(KEY_SERVICE_SESSION_TIME, timestamp).apply();
	}

	public long loadServiceSessionTime() {
		return mPreferences.getLong(KEY_SERVICE_SESSION_TIME, 0);
	}

	public void deleteServiceSessionTime() {
		delete(KEY_SERVICE_SESSION_TIME);
	}
}
