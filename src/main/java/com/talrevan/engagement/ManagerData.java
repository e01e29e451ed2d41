package com.talrevan.engagement;

import android.content.Context;

import java.util.Map;

/**
 * Class representing the data manager.
 */

class ManagerData extends ModelManager {
    /**
     * Tag for Android log messages originating from this class.
     */
    private static final String LOG_TAG = ManagerData.class.getSimpleName();

    /**
     * Calls this class' parent constructor passing the appropriate <code>EnumManagerType</code> as a parameter.
     *
     * @param context Used for application context.
     */
    ManagerData(Context context) {
        // Java requires the superclass call to come first, so construct below always runs after
        // the ModelManager constructor has returned with the DATA type.
        super(EnumManagerType.DATA);
        // construct is empty here and the context is not stored, so this manager keeps no state of
        // its own; every method below reaches storage through the factory at call time.
        construct(context);
    }

    /**
     * Handles this class' initialization.
     *
     * @param context Used for application context.
     */
    @Override
    protected void construct(Context context) {
        // No implementation.
    }

    /**
     * Stores the Action Mode status value.
     * @param value Value where: true = app is in action mode; false = otherwise.
     */
    public void saveActionModeStatus(boolean value) {
        // Like every method in this class, this looks up ManagerSharedPreferences through the
        // factory on each call instead of keeping a reference. It therefore always acts on
        // whichever instance the factory returns at that moment. Arguments are passed unchanged
        // and nothing is locked here, so ordering and threading rules are those of
        // ManagerSharedPreferences.
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveActionModeStatus(value);
    }

    /**
     * Checks for the Action Mode status.
     *
     * @return True if the app is in action mode, false if otherwise.
     */
    public boolean isActionMode() {
        // A primitive boolean has no "never stored" state, so an unset flag and a stored false
        // look the same to the caller. The same holds for every boolean status getter in this
        // class.
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isActionMode();
    }

    /**
     * Stores the First Run status value.
     *
     * @param value Value where: true = app has run for the first time; false = app has been running.
     */
    public void saveFirstRun(boolean value) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveFirstRun(value);
    }

    /**
     * Checks for the First Run status.
     *
     * @return True if the app has run for the first time, false if otherwise.
     */
    public boolean isFirstRun() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isFirstRun();
    }

    /**
     * Stores the Initialization Complete status value.
     *
     * @param value Value where: true = app's initialization is complete; false = otherwise.
     */
    public void saveInitCompleteStatus(boolean value) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveInitCompleteStatus(value);
    }

    /**
     * Checks for the Initialization Complete status.
     *
     * @return True if the app's initialization is complete, false if otherwise.
     */
    public boolean isInitComplete() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isInitComplete();
    }

    /**
     * Stores the Init Task completed status value.
     *
     * @param value Value where: true = app's InitTask execution has been completed; false = otherwise.
     */
    public void saveInitTaskExecutionStatus(boolean value) {
        // The task status flags come only as save and is pairs, with no delete in this class.
        // Through this class, a flag can be reset only by saving false.
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveInitTaskExecutionStatus(value);
    }

    /**
     * Checks for the Init Task completed status.
     *
     * @return True if the app's InitTask execution has been completed, false if otherwise.
     */
    public boolean isInitTaskExecuted() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isInitTaskExecuted();
    }

    /**
     * Stores the 'get ids' task complete status value.
     *
     * @param value The 'get ids' task complete status value to set.
     */
    public void saveIDsTaskExecutionStatus(boolean value) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveIDsTaskExecutionStatus(value);
    }

    /**
     * Gets the 'get ids' task complete status value.
     *
     * @return True if the app's 'get ids' task execution has been completed, false if otherwise.
     */
    public boolean isIDsTaskExecuted() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isIDsTaskExecuted();
    }

    /**
     * Stores the DeviceIdTask complete status value.
     *
     * @param value The DeviceIdTask complete status value to set.
     */
    public void saveDeviceIdTaskExecutionStatus(boolean value) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveDeviceIdTaskExecutionStatus(value);
    }

    /**
     * Gets the DeviceIdTask complete status value.
     *
     * @return True if the app's DeviceIdTask execution has been completed, false if otherwise.
     */
    public boolean isDeviceIdTaskExecuted() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isDeviceIdTaskExecuted();
    }

    /**
     * Stores the Iam Auth completed status value.
     *
     * @param value The value of the Iam Auth completed status.
     */
    public void saveIamAuthTaskExecutionStatus(boolean value) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveIamAuthTaskExecutionStatus(value);
    }

    /**
     * Checks for the Iam Auth completed status.
     *
     * @return True if the app's Iam Auth execution has been completed, false if otherwise.
     */
    public boolean isIamAuthTaskExecuted() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isIamAuthTaskExecuted();
    }

    /**
     * Stores the Web Socket Task complete status value.
     *
     * @param value The value of the Web Socket Task complete status.
     */
    public void saveWebSocketTaskExecutionStatus(boolean value) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveWebSocketTaskExecutionStatus(value);
    }

    /**
     * Checks for the Web Socket Task complete status.
     *
     * @return True if the app's Web Socket Task execution has been completed, false if otherwise.
     */
    public boolean isWebSocketTaskExecuted() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isWebSocketTaskExecuted();
    }

    /**
     * Stores the Update Config Url task complete status value.
     *
     * @param value The 'update config url' task complete status value to set.
     */
    public void saveUpdateConfigUrlTaskExecutionStatus(boolean value) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveUpdateConfigUrlTaskExecutionStatus(value);
    }

    /**
     * Gets the Update Config Url task complete status value.
     *
     * @return True if the app's 'update config url' task execution has been completed, false if otherwise.
     */
    public boolean isUpdateConfigUrlTaskExecuted() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isUpdateConfigUrlTaskExecuted();
    }

    /**
     * Stores the UserDataTask completed status value.
     *
     * @param value The UserDataTask completed status value to set.
     */
    public void saveUserDataTaskExecutionStatus(boolean value) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveUserDataTaskExecutionStatus(value);
    }

    /**
     * Checks for the UserDataTask completed status.
     *
     * @return True if the app's UserDataTask execution has been completed, false if otherwise.
     */
    public boolean isUserDataTaskExecuted() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isUserDataTaskExecuted();
    }

    /**
     * Stores the Logging status value.
     *
     * @param value The Logging status value to set.
     */
    public void saveLogging(boolean value) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveLogging(value);
    }

    /**
     * Checks for the Logging status.
     *
     * @return True if logging is enabled, false if otherwise.
     */
    public boolean isLogging() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isLogging();
    }

    /**
     * Stores the AppDestroyed state value.
     *
     * @param state The AppDestroyed state to set.
     */
    public void saveAppDestroyedState(boolean state) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveAppDestroyedState(state);
    }

    /**
     * Checks for the AppDestroyed state.
     *
     * @return True if the app was destroyed, false if otherwise.
     */
    public boolean isAppDestroyed() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isAppDestroyed();
    }

    /**
     * Stores the Flush Blocked status value.
     *
     * @param value The Flush Blocked status value to set.
     */
    public void saveFlushBlockedState(boolean value) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveFlushBlockedState(value);
    }

    /**
     * Checks for the Flush Blocked status.
     *
     * @return True if flushing is blocked, false if otherwise.
     */
    public boolean isFlushBlocked() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isFlushBlocked();
    }

    /**
     * Stores the 'config url' shared preferences file.
     *
     * @param json The 'config url' JSON string to save.
     */
    public void saveConfigUrl(String json) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveConfigUrl(json);
    }

    /**
     * Retrieves and parses the stored 'config url' shared preferences file.
     *
     * @return ModelConfigUrl object containing the parsed data.
     */
    public ModelConfigUrl loadConfigUrl() {
        // Parsing into ModelConfigUrl happens in ManagerSharedPreferences; this method returns its
        // result unchanged.
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadConfigUrl();
    }

    /**
     * Updates the 'config url' file.
     */
    public void updateConfigUrl() {
        // No argument is taken, so whatever the update writes comes from ManagerSharedPreferences
        // itself rather than from the caller.
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).updateConfigUrl();
    }

    /**
     * Checks for the existence of the 'config url' file.
     *
     * @return True if the file exists, false if otherwise.
     */
    public boolean isConfigUrlExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isConfigUrlExists();
    }

    /**
     * Deletes the 'config url' file.
     */
    public void deleteConfigUrl() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteConfigUrl();
    }

    /**
     * Stores the settings shared preferences file.
     *
     * @param json the settings data in json format.
     */
    public void saveSettings(String json) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveSettings(json);
    }

    /**
     * Gets the settings JSON string.
     *
     * @return The settings JSON string. Null if the file does not exist.
     */
    public String loadSettingsJSON() {
        // This returns the settings as the raw string. loadSettings below returns the parsed
        // ModelSettings instead, so callers that only forward the JSON can skip parsing.
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadSettingsJSON();
    }

    /**
     * Gets the settings data.
     *
     * @return The settings data in {@link ModelSettings} object. Null if the file does not exist.
     */
    public ModelSettings loadSettings() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadSettings();
    }

    /**
     * Checks for the existence of the settings shared preferences file.
     *
     * @return True if the file exists, false if otherwise.
     */
    public boolean isSettingsExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isSettingsExists();
    }

    /**
     * Deletes the settings shared preferences file, if it exists.
     */
    public void deleteSettings() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteSettings();
    }

    /**
     * Stores the Iam Authentication server to the shared preferences file.
     *
     * @param json The JSON string representation of the Iam Authentication server to save.
     */
    public void saveIamServer(String json) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveIamServer(json);
    }

    /**
     * Gets the Iam Authentication server data.
     *
     * @return The Iam Authentication server data in {@link ModelIamServer} object. Null if the file does not exist.
     */
    public ModelIamServer loadIamServer() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadIamServer();
    }

    /**
     * Checks for the existence of the Iam Authentication server in the shared preferences file.
     *
     * @return True if the Iam Authentication server exists, false if otherwise.
     */
    public boolean isIamServerExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isIamServerExists();
    }

    /**
     * Deletes the Iam Authentication server from the shared preferences file, if it exists there.
     */
    public void deleteIamServer() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteIamServer();
    }

    /**
     * Stores the device id to the shared preferences file.
     *
     * @param deviceId The device id to save.
     */
    public void saveDeviceId(String deviceId) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveDeviceId(deviceId);
    }

    /**
     * Gets the Device Id.
     *
     * @return The Device Id. Null if the data does not exist.
     */
    public String loadDeviceId() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadDeviceId();
    }

    /**
     * Checks for the existence of the Device Id in the shared preferences file.
     *
     * @return True if the Device Id exists, false if otherwise.
     */
    public boolean isDeviceIdExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isDeviceIdExists();
    }

    /**
     * Deletes the Device Id from the shared preferences file, if it exists there.
     */
    public void deleteDeviceId() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteDeviceId();
    }

    /**
     * Stores the Device Id retry status value.
     *
     * @param value The Device Id retry status value to set.
     */
    public void saveDeviceIdRetry(boolean value) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveDeviceIdRetry(value);
    }

    /**
     * Checks for the Device Id retry status.
     *
     * @return True if a Device Id should be retried, false if otherwise.
     */
    public boolean isDeviceIdRetry() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isDeviceIdRetry();
    }

    /**
     * Stores the local database to the shared preferences file.
     *
     * @param json The JSON string representation of the local database to save.
     */
    public void saveDatabase(String json) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveDatabase(json);
    }

    /**
     * Gets the local database.
     *
     * @return The local database in {@link PersistentDataModelDatabase} object.
     */
    public PersistentDataModelDatabase loadDatabase() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadDatabase();
    }

    /**
     * Checks for the existence of the local database in the shared preferences file.
     *
     * @return True if the local database exists, false if otherwise.
     */
    public boolean isDatabaseExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isDatabaseExists();
    }

    /**
     * Deletes the local database from the shared preferences file, if it exists there.
     *
     * @param context Used for application context.
     */
    public void deleteDatabase(Context context) {
        // This is the only delete in this class that needs a Context. It is passed straight
        // through, so the caller must supply one.
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteDatabase(context);
    }

    /**
     * Stores the database usage size to the shared preferences.
     *
     * @param byteCount The current database usage size in bytes to save.
     */
    public void saveDatabaseUsageSize(float byteCount) {
        // byteCount is a float, which holds whole numbers exactly only up to 16,777,216 (2^24).
        // For example, 16,777,217 bytes is held as 16,777,216, so large sizes are rounded.
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveDatabaseUsageSize(byteCount);
    }

    /**
     * Gets the database usage size.
     *
     * @return The database usage size in bytes.
     */
    public float loadDatabaseUsageSize() {
        // The float return cannot signal that nothing was stored, and this class offers no exists
        // check for the usage size.
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadDatabaseUsageSize();
    }

    /**
     * Updates the database usage size in the shared preferences.
     *
     * @param byteCount The current database usage size in bytes to update.
     */
    public void updateDatabaseUsageSize(float byteCount) {
        // Both this and saveDatabaseUsageSize pass the count unchanged. Any difference between
        // saving and updating is decided in ManagerSharedPreferences.
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).updateDatabaseUsageSize(byteCount);
    }

    /**
     * Deletes the database usage size from the shared preferences, if it exists there.
     */
    public void deleteDatabaseUsageSize() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteDatabaseUsageSize();
    }

    /**
     * Stores the application permissions to the shared preferences file.
     *
     * @param json The app permissions JSON string to save.
     */
    public void saveAppPermissions(String json) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveAppPermissions(json);
    }

    /**
     * Gets the application permissions.
     *
     * @return The application permissions JSON string. Null if the data does not exist.
     */
    public String loadAppPermissions() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadAppPermissions();
    }

    /**
     * Checks for the existence of the application permissions in the shared preferences file.
     *
     * @return True if the application permissions exist, false if otherwise.
     */
    public boolean isAppPermissionsExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isAppPermissionsExists();
    }

    /**
     * Checks whether the application permission with the specified name exists or not.
     *
     * @param permissionName The name of the permission to check for.
     * @return True if the application permission exists, false if otherwise.
     */
    public boolean isAppPermissionNameExists(String permissionName) {
        // permissionName is passed unchanged, so the match against the stored permissions is made
        // in ManagerSharedPreferences.
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isAppPermissionNameExists(permissionName);
    }

    /**
     * Deletes the application permissions from the shared preferences file, if it exists there.
     */
    public void deleteAppPermissions() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteAppPermissions();
    }

    /**
     * Stores the application package name to the shared preferences file.
     *
     * @param appPackageName The application package name to save.
     */
    public void saveAppPackageName(String appPackageName) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveAppPackageName(appPackageName);
    }

    /**
     * Gets the application Package Name.
     *
     * @return The application Package Name. Null if the data does not exist.
     */
    public String loadAppPackageName() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadAppPackageName();
    }

    /**
     * Checks for the existence of the application Package Name in the shared preferences file.
     *
     * @return True if the application Package Name exists, false if otherwise.
     */
    public boolean isAppPackageNameExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isAppPackageNameExists();
    }

    /**
     * Deletes the application Package Name from the shared preferences file, if it exists there.
     */
    public void deleteAppPackageName() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteAppPackageName();
    }

    /**
     * Stores the application package id to the shared preferences file.
     *
     * @param appPackageId The application package id to save.
     */
    public void saveAppPackageId(String appPackageId) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveAppPackageId(appPackageId);
    }

    /**
     * Gets the application package id.
     *
     * @return The application package id. Null if the data does not exist.
     */
    public String loadAppPackageId() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadAppPackageId();
    }

    /**
     * Checks for the existence of the application package id in the shared preferences file.
     *
     * @return True if the application package id exists, false if otherwise.
     */
    public boolean isAppPackageIdExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isAppPackageIdExists();
    }

    /**
     * Deletes the application package id from the shared preferences file, if it exists there.
     */
    public void deleteAppPackageId() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteAppPackageId();
    }

    /**
     * Stores the Integration API key to the shared preferences file.
     *
     * @param integrationApiKey The Integration API key to save.
     */
    public void saveIntegrationApiKey(String integrationApiKey) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveIntegrationApiKey(integrationApiKey);
    }

    /**
     * Gets the Integration API key.
     *
     * @return The Integration API key. Null if the data does not exist.
     */
    public String loadIntegrationApiKey() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadIntegrationApiKey();
    }

    /**
     * Checks for the existence of the Integration API key in the shared preferences file.
     *
     * @return True if the Integration API key exists, false if otherwise.
     */
    public boolean isIntegrationApiKeyExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isIntegrationApiKeyExists();
    }

    /**
     * Deletes the Integration API key from the shared preferences file, if it exists there.
     */
    public void deleteIntegrationApiKey() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteIntegrationApiKey();
    }

    /**
     * Stores the Api key to the shared preferences file.
     *
     * @param apiKey The Api key to save.
     */
    public void saveApiKey(String apiKey) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveApiKey(apiKey);
    }

    /**
     * Gets the Api key.
     *
     * @return The Api key. Null if the data does not exist.
     */
    public String loadApiKey() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadApiKey();
    }

    /**
     * Checks for the existence of the Api key in the shared preferences file.
     *
     * @return True if the Api key exists, false if otherwise.
     */
    public boolean isApiKeyExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isApiKeyExists();
    }

    /**
     * Deletes the Api key from the shared preferences file, if it exists there.
     */
    public void deleteApiKey() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteApiKey();
    }

    /**
     * Stores the sender id to the shared preferences file.
     *
     * @param senderId The sender id to save.
     */
    public void saveSenderId(String senderId) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveSenderId(senderId);
    }

    /**
     * Gets the sender id.
     *
     * @return The sender id. Null if the data does not exist.
     */
    public String loadSenderId() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadSenderId();
    }

    /**
     * Checks for the existence of the sender id in the shared preferences file.
     *
     * @return True if the sender id exists, false if otherwise.
     */
    public boolean isSenderIdExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isSenderIdExists();
    }

    /**
     * Deletes the sender id from the shared preferences file, if it exists there.
     */
    public void deleteSenderId() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteSenderId();
    }

    /**
     * Stores the Customer User Id data to the shared preferences file.
     *
     * @param customerUserId The Customer User Id to save.
     */
    public void saveCustomerUserId(String customerUserId) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveCustomerUserId(customerUserId);
    }

    /**
     * Gets the Customer User Id data.
     *
     * @return The Customer User Id data in {@link String} object. Null if the file does not exist.
     */
    public String loadCustomerUserId() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadCustomerUserId();
    }

    /**
     * Checks for the existence of the Customer User Id data in the shared preferences file.
     *
     * @return True if the Customer User Id data exists, false if otherwise.
     */
    public boolean isCustomerUserIdExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isCustomerUserIdExists();
    }

    /**
     * Deletes the Customer User Id data from the shared preferences, if it exists there.
     */
    public void deleteCustomerUserId() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteCustomerUserId();
    }

    /**
     * Stores the Customer Device Id data to the shared preferences file.
     *
     * @param customerDeviceId The Customer Device Id to save.
     */
    public void saveCustomerDeviceId(String customerDeviceId) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveCustomerDeviceId(customerDeviceId);
    }

    /**
     * Gets the Customer Device Id data.
     *
     * @return The Customer Device Id data in {@link String} object. Null if the file does not exist.
     */
    public String loadCustomerDeviceId() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadCustomerDeviceId();
    }

    /**
     * Checks for the existence of the Customer Device Id data in the shared preferences file.
     *
     * @return True if the Customer Device Id data exists, false if otherwise.
     */
    public boolean isCustomerDeviceIdExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isCustomerDeviceIdExists();
    }

    /**
     * Deletes the Customer Device Id data from the shared preferences, if it exists there.
     */
    public void deleteCustomerDeviceId() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteCustomerDeviceId();
    }

    /**
     * Stores the application version type to the shared preferences file.
     *
     * @param applicationVersionType The application version type to save.
     */
    public void saveApplicationVersionType(String applicationVersionType) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveApplicationVersionType(applicationVersionType);
    }

    /**
     * Gets the application version type.
     *
     * @return The application version type. Null if the data does not exist.
     */
    public String loadApplicationVersionType() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadApplicationVersionType();
    }

    /**
     * Checks for the existence of the application version type in the shared preferences file.
     *
     * @return True if the application version type exists, false if otherwise.
     */
    public boolean isApplicationVersionTypeExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isApplicationVersionTypeExists();
    }

    /**
     * Deletes the application version type from the shared preferences file, if it exists there.
     */
    public void deleteApplicationVersionType() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteApplicationVersionType();
    }

    /**
     * Stores the Advertising Id to the shared preferences file.
     *
     * @param advertisingId The Advertising Id to save.
     */
    public void saveAdvertisingId(String advertisingId) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveAdvertisingId(advertisingId);
    }

    /**
     * Updates the Advertising Id in the shared preferences file.
     *
     * @param advertisingId The Advertising Id to update.
     */
    public void updateAdvertisingId(String advertisingId) {
        // Both this and saveAdvertisingId pass the id unchanged. Any difference between saving and
        // updating is decided in ManagerSharedPreferences.
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).updateAdvertisingId(advertisingId);
    }

    /**
     * Gets the Advertising Id.
     *
     * @return The Advertising Id. Null if the data does not exist.
     */
    public String loadAdvertisingId() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadAdvertisingId();
    }

    /**
     * Checks for the existence of the Advertising Id in the shared preferences file.
     *
     * @return True if the Advertising Id exists, false if otherwise.
     */
    public boolean isAdvertisingIdExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isAdvertisingIdExists();
    }

    /**
     * Deletes the Advertising Id from the shared preferences file, if it exists there.
     */
    public void deleteAdvertisingId() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteAdvertisingId();
    }

    /**
     * Stores the Sent Gcm Token To Server Status value.
     *
     * @param value The Sent Gcm Token To Server Status value to set.
     */
    public void saveSentGcmTokenToServerStatus(boolean value) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveSentGcmTokenToServerStatus(value);
    }

    /**
     * Checks for the Sent Gcm Token To Server Status.
     *
     * @return True if the GCM Token has been sent to server, false if otherwise.
     */
    public boolean isGcmTokenSentToServer() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isGcmTokenSentToServer();
    }

    /**
     * Stores the Gcm Token to the shared preferences file.
     *
     * @param token The Gcm Token to save.
     */
    public void saveGcmToken(String token) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveGcmToken(token);
    }

    /**
     * Gets the Gcm Token.
     *
     * @return The Gcm Token. Null if the data does not exist.
     */
    public String loadGcmToken() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadGcmToken();
    }

    /**
     * Checks for the existence of the Gcm Token in the shared preferences file.
     *
     * @return True if the Gcm Token exists, false if otherwise.
     */
    public boolean isGcmTokenExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isGcmTokenExists();
    }

    /**
     * Deletes the Gcm Token from the shared preferences file, if it exists there.
     */
    public void deleteGcmToken() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteGcmToken();
    }

    /**
     * Stores the notification id value to the shared preferences file.
     *
     * @param notificationId The notification id value to save.
     */
    public void saveNotificationId(int notificationId) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveNotificationId(notificationId);
    }

    /**
     * Gets the notification id value.
     *
     * @return The notification id value.
     */
    public int loadNotificationId() {
        // The int return cannot be null, so a missing id still yields a number. Call
        // isNotificationIdExists first to tell a stored value from an absent one.
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadNotificationId();
    }

    /**
     * Checks for the existence of the notification id in the shared preferences file.
     *
     * @return True if the notification id exists, false if otherwise.
     */
    public boolean isNotificationIdExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isNotificationIdExists();
    }

    /**
     * Deletes the notification id file from the shared preferences, if it exists there.
     */
    public void deleteNotificationId() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteNotificationId();
    }

    /**
     * Stores the appearance event name to the shared preferences file.
     *
     * @param eventName The appearance event name to save.
     */
    public void saveAppearanceEventName(String eventName) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveAppearanceEventName(eventName);
    }

    /**
     * Gets the appearance event name.
     *
     * @return The appearance event name. Null if the data does not exist.
     */
    public String loadAppearanceEventName() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadAppearanceEventName();
    }

    /**
     * Checks for the existence of the appearance event name in the shared preferences file.
     *
     * @return True if the appearance event name exists, false if otherwise.
     */
    public boolean isAppearanceEventNameExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isAppearanceEventNameExists();
    }

    /**
     * Deletes the appearance event name from the shared preferences, if it exists there.
     */
    public void deleteAppearanceEventName() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteAppearanceEventName();
    }

    /**
     * Stores the Communication Channels Attribution event json string to the shared preferences file.
     *
     * @param operableDataExtras The Communication Channels Attribution event data to save.
     */
    public void saveCommunicationChannelsAttribution(Map<String, Object> operableDataExtras) {
        // No conversion happens here. Save takes a map while the loaders below return a JSON
        // string or a model, so any conversion is done in ManagerSharedPreferences.
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).
                saveCommunicationChannelsAttribution(operableDataExtras);
    }

    /**
     * Gets the Communication Channels Attribution event json string.
     *
     * @return The Communication Channels Attribution event json string. Null if the data does not exist.
     */
    public String loadCommunicationChannelsAttributionJSON() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).
                loadCommunicationChannelsAttributionJSON();
    }

    /**
     * Gets the Communication Channels Attribution event data.
     *
     * @return The Communication Channels Attribution event data in {@link ModelCommunicationChannelsAttribution} object. Null if the file does not exist.
     */
    public ModelCommunicationChannelsAttribution loadCommunicationChannelsAttribution() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).
                loadCommunicationChannelsAttribution();
    }

    /**
     * Checks for the existence of the Communication Channels Attribution event in the shared preferences file.
     *
     * @return True if the Communication Channels Attribution event exists, false if otherwise.
     */
    public boolean isCommunicationChannelsAttributionExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).
                isCommunicationChannelsAttributionExists();
    }

    /**
     * Deletes the Communication Channels Attribution event from the shared preferences, if it exists there.
     */
    public void deleteCommunicationChannelsAttribution() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).
                deleteCommunicationChannelsAttribution();
    }

    /**
     * Stores the Application Session Length value in Milliseconds to the shared preferences file.
     *
     * @param timestamp The Application Session Length value in Milliseconds to save.
     */
    public void saveAppSessionTime(long timestamp) {
        // saveAppSessionTime, loadAppSessionLength and deleteAppSessionLength all call the
        // AppSessionTime methods of ManagerSharedPreferences. The differing public names therefore
        // address the same entry.
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveAppSessionTime(timestamp);
    }

    /**
     * Gets the Application Session Length value in Milliseconds.
     *
     * @return The Application Session Length value in Milliseconds.
     */
    public long loadAppSessionLength() {
        // This pairs with saveAppSessionTime above through loadAppSessionTime. The long return
        // cannot signal absence, and this class offers no exists check for it.
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadAppSessionTime();
    }

    /**
     * Deletes the Application Session Length value in Milliseconds data from the shared preferences, if it exists there.
     */
    public void deleteAppSessionLength() {
        // This calls deleteAppSessionTime, the same entry written by saveAppSessionTime.
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteAppSessionTime();
    }

    /**
     * Stores the time spent in the application in seconds to the shared preferences file.
     *
     * @param timeSpentInAppInSeconds The time spent in the application in seconds to save.
     */
    public void saveTimeSpentInAppInSeconds(double timeSpentInAppInSeconds) {
        // This value is in seconds as a double, while the session times in this class are long
        // milliseconds. Convert before combining them; for example, 1500 ms is 1.5 s.
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveTimeSpentInAppInSeconds(timeSpentInAppInSeconds);
    }

    /**
     * Gets the time spent in the application in seconds.
     *
     * @return The time spent in the application in seconds.
     */
    public double loadTimeSpentInAppInSeconds() {
        // The double return cannot signal absence, and this class offers no exists check for it.
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadTimeSpentInAppInSeconds();
    }

    /**
     * Deletes the time spent in the application in seconds from the shared preferences, if it exists there.
     */
    public void deleteTimeSpentInAppInSeconds() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteTimeSpentInAppInSeconds();
    }

    /**
     * Stores the Service Session Length value in Milliseconds to the shared preferences file.
     *
     * @param timestamp The Service Session Length value in Milliseconds to save.
     */
    public void saveServiceSessionTime(long timestamp) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveServiceSessionTime(timestamp);
    }

    /**
     * Gets the Service Session Length value in Milliseconds.
     *
     * @return The Service Session Length value in Milliseconds.
     */
    public long loadServiceSessionTime() {
        // The long return cannot signal absence, and this class offers no exists check for the
        // service session time.
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadServiceSessionTime();
    }

    /**
     * Deletes the Service Session Length value in Milliseconds data from the shared preferences, if it exists there.
     */
    public void deleteServiceSessionTime() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteServiceSessionTime();
    }

    /**
     * Stores the events statistics to the shared preferences file.
     *
     * @param json The JSON string representation of the events statistics data to save.
     */
    public void saveEventsStatistics(String json) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveEventsStatistics(json);
    }

    /**
     * Gets the events statistics data.
     *
     * @return The events statistics data in {@link ModelEventsStatistics} object. Null if the file does not exist.
     */
    public ModelEventsStatistics loadEventsStatistics() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadEventsStatistics();
    }

    /**
     * Checks for the existence of the events statistics in the shared preferences file.
     *
     * @return True if the events statistics data exists, false if otherwise.
     */
    public boolean isEventsStatisticsExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isEventsStatisticsExists();
    }

    /**
     * Deletes the events statistics data in the shared preferences file, if it exists there.
     */
    public void deleteEventsStatistics() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteEventsStatistics();
    }

    /**
     * Stores the font family to the shared preferences file.
     *
     * @param fontFamily     The font family name to save.
     * @param isCustomerFont True if the font is a custom font.
     */
    public void saveFontFamily(String fontFamily, boolean isCustomerFont) {
        // isCustomerFont is passed along with the name, but loadFontFamily returns only the name.
        // The flag cannot be read back through this class.
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveFontFamily(fontFamily, isCustomerFont);
    }

    /**
     * Gets the font family name.
     *
     * @return The font family name. Null if the data does not exist.
     */
    public String loadFontFamily() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadFontFamily();
    }

    /**
     * Checks for the existence of the font family name in the shared preferences file.
     *
     * @return True if the font family name exists, false if otherwise.
     */
    public boolean isFontFamilyExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isFontFamilyExists();
    }

    /**
     * Deletes the font family name data in the shared preferences file, if it exists there.
     */
    public void deleteFontFamily() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteFontFamily();
    }

    /**
     * Updates the user data shared preferences file.
     *
     * @param properties Properties to save.
     * @param isNewCall  True if the properties are new.
     */
    public void updateUserData(Map<String, Object> properties, boolean isNewCall) {
        // isNewCall is passed unchanged, so its effect on the write is decided in
        // ManagerSharedPreferences. saveUserData below takes no such flag.
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).updateUserData(properties, isNewCall);
    }

    /**
     * Stores the user data to the shared preferences file.
     *
     * @param data The user data to save.
     */
    public void saveUserData(Map<String, Object> data) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveUserData(data);
    }

    /**
     * Gets the user data.
     *
     * @return The user data as a map. Null if the file does not exist.
     */
    public Map<String, Object> loadUserData() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadUserData();
    }

    /**
     * Checks for the existence of the user data in the shared preferences file.
     *
     * @return True if the user data exists, false if otherwise.
     */
    public boolean isUserDataExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isUserDataExists();
    }

    /**
     * Deletes the user data data in the shared preferences file, if it exists there.
     */
    public void deleteUserData() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteUserData();
    }

    /**
     * Stores the push action data to the shared preferences file.
     *
     * @param json The JSON string representation of the push action data to save.
     */
    public void savePushActionData(String json) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).savePushActionData(json);
    }

    /**
     * Gets the push action data.
     *
     * @return The push action data. Null if the file does not exist.
     */
    public String loadPushActionData() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadPushActionData();
    }

    /**
     * Checks for the existence of the push action data in the shared preferences file.
     *
     * @return True if the push action data exists, false if otherwise.
     */
    public boolean isPushActionDataExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isPushActionDataExists();
    }

    /**
     * Deletes the push action data file in the shared preferences file, if it exists there.
     */
    public void deletePushActionData() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deletePushActionData();
    }

    /**
     * Stores the AdSmarts logics to the shared preferences file.
     *
     * @param json The JSON string representation of the AdSmarts logics to save.
     */
    public void saveAdSmartsLogics(String json) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveAdSmartsLogics(json);
    }

    /**
     * Gets the AdSmarts logics.
     *
     * @return The AdSmarts logics in {@link ModelAdSmartsLogic} object. Null if the file does not exist.
     */
    public ModelAdSmartsLogic loadAdSmartsLogics() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadAdSmartsLogics();
    }

    /**
     * Checks for the existence of the AdSmarts logics in the shared preferences file.
     *
     * @return True if the AdSmarts logics exist, false if otherwise.
     */
    public boolean isAdSmartsLogicsExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isAdSmartsLogicsExists();
    }

    /**
     * Deletes the AdSmarts logics from the shared preferences file, if it exists there.
     */
    public void deleteAdSmartsLogics() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteAdSmartsLogics();
    }

    /**
     * Stores the AdSmarts history to the shared preferences file.
     *
     * @param json The JSON string representation of the AdSmarts history to save.
     */
    public void saveAdSmartsHistory(String json) {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveAdSmartsHistory(json);
    }

    /**
     * Gets the AdSmarts history.
     *
     * @return The AdSmarts history in {@link ModelAdSmartsHistory} object. Null if the file does not exist.
     */
    public ModelAdSmartsHistory loadAdSmartsHistory() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadAdSmartsHistory();
    }

    /**
     * Checks for the existence of the AdSmarts history in the shared preferences file.
     *
     * @return True if the AdSmarts history exists, false if otherwise.
     */
    public boolean isAdSmartsHistoryExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isAdSmartsHistoryExists();
    }

    /**
     * Deletes the AdSmarts history from the shared preferences file, if it exists there.
     */
    public void deleteAdSmartsHistory() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteAdSmartsHistory();
    }

    /**
     * Stores the Campaign to the shared preferences file.
     *
     * @param campaignId The Campaign Id to save.
     * @param campaign   The JSON string representation of the Campaign to save.
     * @return True if the Campaign is saved.
     */
    public boolean saveCampaign(String campaignId, String campaign) {
        // The boolean from ManagerSharedPreferences is returned unchanged, so a false result must
        // be handled by the caller.
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveCampaign(campaignId, campaign);
    }

    /**
     * Updates the Campaign in the shared preferences file.
     *
     * @param campaignId The Campaign Id to save.
     * @param campaign   The Campaign to update.
     */
    public void updateCampaign(String campaignId, String campaign) {
        // Unlike saveCampaign, this returns nothing. A caller cannot tell from here whether the
        // update took effect.
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).updateCampaign(campaignId, campaign);
    }

    /**
     * Gets the Campaigns.
     *
     * @return The Campaigns as a map. Null if not found.
     */
    public Map<String, Object> loadCampaigns() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadCampaigns();
    }

    /**
     * Gets the Campaign.
     *
     * @param campaignId The Campaign Id to get.
     * @return The Campaign in {@link ModelCampaign} object. Null if not found.
     */
    public ModelCampaign loadCampaign(String campaignId) {
        // campaignId is passed unchanged, so it must be the same string given to saveCampaign or
        // updateCampaign.
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadCampaign(campaignId);
    }

    /**
     * Checks for the existence of the Campaigns in the shared preferences file.
     *
     * @return True if the Campaigns exist, false if otherwise.
     */
    public boolean isCampaignsExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isCampaignsExists();
    }

    /**
     * Deletes the Campaigns from the shared preferences file, if it exists there.
     */
    public void deleteCampaigns() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deleteCampaigns();
    }

    /**
     * Stores the Push Message to the shared preferences file.
     *
     * @param notificationId The Push Message Id to save.
     * @param pushMessage    The JSON string representation of the Push Message to save.
     * @return True if the Push Message is saved.
     */
    public boolean savePushMessage(int notificationId, String pushMessage) {
        // Single push messages take an int notification id, while loadPushMessages below returns a
        // map keyed by String. The boolean result is returned unchanged.
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).savePushMessage(notificationId, pushMessage);
    }

    /**
     * Gets the Push Message.
     *
     * @param notificationId The Push Message Id to get.
     * @return The Push Message in {@link ModelPushMessage} object. Null if not found.
     */
    public ModelPushMessage loadPushMessage(int notificationId) {
        // notificationId is passed unchanged, so it must be the same int given to savePushMessage.
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadPushMessage(notificationId);
    }

    /**
     * Gets the Push Messages.
     *
     * @return The Push Messages as a map. Null if not found.
     */
    public Map<String, Object> loadPushMessages() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadPushMessages();
    }

    /**
     * Checks for the existence of Push Messages in the shared preferences file.
     *
     * @return True if the Push Messages exist, false if otherwise.
     */
    public boolean isPushMessagesExists() {
        return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isPushMessagesExists();
    }

    /**
     * Deletes the Push Message from the shared preferences file, if it exists there.
     *
     * @param notificationId The Push Message Id to check for delete.
     */
    public void deletePushMessage(int notificationId) {
        // This takes the same int id given to savePushMessage; deletePushMessages below takes no
        // id.
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deletePushMessage(notificationId);
    }

    /**
     * Deletes the Push Messages from the shared preferences file, if it exists there.
     */
    public void deletePushMessages() {
        FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).deletePushMessages();
    }
}
