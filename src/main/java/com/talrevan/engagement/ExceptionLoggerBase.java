/*
 * Turns an exception, device details and caller-supplied extras into one JSON report and sends it
 * to the settings-defined error URL. Log builds the JSON on the calling thread, then starts a
 * ReportErrorTask. The task loads settings in the background, then hands them back to
 * performExceptionLoggerRequest on the main thread. That method sends the request with this object
 * as the listener, so the four response callbacks only write a log line. The lock field is shared
 * by every task started from one instance.
 */
package com.talrevan.engagement;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ExceptionLoggerBase implements INetworkRequestListener {

    private static final String LOG_TAG = ExceptionLoggerBase.class.getSimpleName();
    private static final String ERROR_NO_CONNECTION = "No connection";
    private static final String ERROR_NO_SETTINGS = "No settings";
    private static final String ERROR_EXECUTE_REPORT_ERROR_TASK = "Execute report error task";
    /**
     * Created lazily by the private Log before its first task starts, because doInBackground locks
     * it without a null check.
     */
    private InfraLock mReportErrorTaskLock;

    public ExceptionLoggerBase() {
        // EMPTY BODY
    }

    /**
     * Each callback reacts only to EXCEPTION_LOGGER responses and only logs them; other request
     * types fall through the switch untouched.
     */
    @Override
    public <T> void onResponseSuccess(Map<String, Object> responseExtraData, EnumRequestType requestType, T postBodyObject) {
        switch (requestType) {
            case EXCEPTION_LOGGER:
                UtilsLogger.i(LOG_TAG, "Response succeed for exception logger request");
                break;
        }
    }

    @Override
    public <T> void onResponseSuccessWithErrors(Map<String, Object> responseExtraData, EnumRequestType requestType, T postBodyObject, int errorCode, String errorMessage) {
        switch (requestType) {
            case EXCEPTION_LOGGER:
                UtilsLogger.i(LOG_TAG, "Response fail for exception logger request");
                break;
        }
    }

    @Override
    public <T> void onResponseSuccessWithUnknownError(Map<String, Object> responseExtraData, EnumRequestType requestType, T postBodyObject, int responseCode, String errorDescription) {
        switch (requestType) {
            case EXCEPTION_LOGGER:
                UtilsLogger.i(LOG_TAG, "Response fail for exception logger request");
                break;
        }
    }

    @Override
    public <T> void onResponseFail(Map<String, Object> responseExtraData, EnumRequestType requestType, int statusCode, T postBodyObject, String errorMessage) {
        switch (requestType) {
            case EXCEPTION_LOGGER:
                UtilsLogger.i(LOG_TAG, "Response fail for exception logger request");
                break;
        }
    }

    /**
     * Starts every report from a fresh empty JSONObject, so nothing carries over between calls.
     */
    void Log(Context context, Exception e, String exceptionLoggerCategory, boolean critical, boolean throwExc, Map<String, Object> contextExtraData) {
        Log(context, e, new JSONObject(), exceptionLoggerCategory, critical, throwExc, contextExtraData);
    }

    /**
     * The order of the three add steps decides which value wins on a key clash, since
     * JSONObject.put replaces. An extra entry named "category" overrides the device-data one, and
     * any extra entry named "exception_data" is replaced by the real exception data. Any failure
     * while building is swallowed, so no task is started and the caller gets no error, even when
     * throwExc is set.
     */
    private void Log(Context context, Exception e, JSONObject additionalData, String exceptionLoggerCategory, boolean critical, boolean throwExc, Map<String, Object> contextExtraData) {
        try {
            if (mReportErrorTaskLock == null) {
                mReportErrorTaskLock = new InfraLock();
            }
            addExceptionDeviceData(context, additionalData, exceptionLoggerCategory, critical);
            addExceptionExtraData(additionalData, contextExtraData);
            addExceptionData(e, additionalData);
            new ReportErrorTask(context, additionalData.toString(), throwExc, exceptionLoggerCategory).execute();
        } catch (Exception ex) {
        }

    }

    /**
     * Keys that need a Context are added only when context is non-null, and the stored IDs only
     * when a ManagerData exists. With neither, the report still carries the OS, manufacturer,
     * model, category and critical fields.
     */
    private static void addExceptionDeviceData(Context context, JSONObject additionalData, String exceptionLoggerCategory, boolean critical) throws JSONException {
        additionalData.put("sdk_version", "1.0.32.3");
        additionalData.put("device_os", "android");
        additionalData.put("device_os_version", UtilsData.getOSVersion());
        additionalData.put("device_os_full_name", "android " + UtilsData.getOSVersion());
        additionalData.put("manufacturer", UtilsData.getManufacturer());
        additionalData.put("model", UtilsData.getModel());
        if (context != null) {
            additionalData.put("android_id", UtilsData.getAndroidId(context));
            additionalData.put("device_language", UtilsData.getDeviceDefaultLanguage());
            additionalData.put("app_package_name", UtilsData.getAppPackageName(context));
            additionalData.put("app_package_version", UtilsData.getAppPackageVersion(context));
            additionalData.put("operator", UtilsData.getNetworkOperatorName(context));
        }
        if (FactoryManager.getInstance().getManager(ManagerData.class) != null) {
            additionalData.put("api_key", FactoryManager.getInstance().getManager(ManagerData.class).loadApiKey());
            additionalData.put("customerUserId", FactoryManager.getInstance().getManager(ManagerData.class).loadCustomerUserId());
            additionalData.put("customerDeviceId", FactoryManager.getInstance().getManager(ManagerData.class).loadCustomerDeviceId());
            // The advertising ID is written under both device_id and advertise_id.
            additionalData.put("device_id", FactoryManager.getInstance().getManager(ManagerData.class).loadAdvertisingId());
            additionalData.put("advertise_id", FactoryManager.getInstance().getManager(ManagerData.class).loadAdvertisingId());
            additionalData.put("app_package_id", FactoryManager.getInstance().getManager(ManagerData.class).loadAppPackageId());
        }
        additionalData.put("category", exceptionLoggerCategory);
        additionalData.put("critical", critical);
    }

    /**
     * Empty maps and empty values are skipped. An ArrayList value becomes a JSONArray so it
     * serializes as a JSON array; other lists and objects are put as they are.
     */
    private static void addExceptionExtraData(JSONObject additionalData, Map<String, Object> contextExtraData) throws JSONException {
        if (!UtilsGeneral.isEmpty(contextExtraData)) {
            for (Map.Entry<String, Object> exdEntry : contextExtraData.entrySet()) {
                String key = exdEntry.getKey();
                Object value = exdEntry.getValue();
                if (!UtilsGeneral.isEmpty(value)) {
                    if (value instanceof ArrayList) {
                        additionalData.put(key, new JSONArray((ArrayList) value));
                    } else {
                        additionalData.put(key, value);
                    }
                }
            }
        }
    }

    private static void addExceptionData(Exception e, JSONObject additionalData) throws JSONException {
        additionalData.put("exception_data", getExceptionData(e));
    }

    /**
     * A null exception yields only a placeholder message. Otherwise frame 0 supplies the location
     * fields and every frame becomes one string. For a three-frame trace, line_number comes from
     * the top frame and stack_trace holds three entries. Errors inside are swallowed, so a partly
     * filled object can be returned.
     */
    private static JSONObject getExceptionData(Exception e) throws JSONException {
        JSONObject exceptionDataObject = new JSONObject();
        try {
            if (e == null) exceptionDataObject.put("message", "no exception data");
            else {
                exceptionDataObject.put("message", e.toString());
                StackTraceElement[] stackTrace = e.getStackTrace();
                if (stackTrace != null && stackTrace.length > 0) {
                    StackTraceElement traceElementOfException = stackTrace[0];
                    exceptionDataObject.put("line_number", traceElementOfException.getLineNumber());
                    exceptionDataObject.put("file_name", traceElementOfException.getFileName());
                    exceptionDataObject.put("method_name", traceElementOfException.getMethodName());
                    exceptionDataObject.put("declaring_class", traceElementOfException.getClassName());
                    ArrayList<String> stack = new ArrayList<>();
                    for (int i = 0; i < stackTrace.length; i++) {
                        stack.add(stackTrace[i].toString());
                    }
                    exceptionDataObject.put("stack_trace", new JSONArray(stack));
                }
            }
        } catch (Exception ex) {
        }
        return exceptionDataObject;
    }

    /**
     * Each guard must pass before a request is built: settings present, a non-empty report URL and
     * a non-empty body. Only missing settings is logged; an empty URL or body, or a null request
     * from the factory, ends the call silently.
     */
    private void performExceptionLoggerRequest(ModelSettings modelSettings, String jsonPostBodyAsString) {
        UtilsLogger.i(LOG_TAG, "performExceptionLoggerRequest() method called");
        if (!UtilsGeneral.isEmpty(modelSettings)) {
            String exceptionLoggerUrl = modelSettings.getErrorsReportUrl();
            if (!TextUtils.isEmpty(exceptionLoggerUrl)) {
                if (!TextUtils.isEmpty(jsonPostBodyAsString)) {
                    NetworkHttpRequest networkExceptionLoggerRequest = FactoryNetworkRequest.buildExceptionLoggerRequest(exceptionLoggerUrl, jsonPostBodyAsString);
                    if (networkExceptionLoggerRequest != null) {
                        FactoryManager.getInstance().getManager(ManagerHttpRequest.class).executeRequest(networkExceptionLoggerRequest, this);
                    }
                }
            }
        } else {
            UtilsLogger.i(LOG_TAG, ERROR_NO_SETTINGS);
        }
    }

    /**
     * The result type is the loaded settings, produced off the main thread and consumed in
     * onPostExecute. execute() is called with no arguments, so params is always empty.
     */
    class ReportErrorTask extends AsyncTask<ModelSettings, Void, ModelSettings> {

        private Context context;
        /**
         * The report is already serialized here, so later changes to the source JSONObject cannot
         * reach it.
         */
        private String jsonPostBody;
        private boolean throwExc;
        /**
         * Reused as the message of the exception thrown when throwExc is set.
         */
        private String category;


        public ReportErrorTask(Context context, String jsonPostBody, boolean throwExc, String category) {
            this.context = context;
            this.jsonPostBody = jsonPostBody;
            this.throwExc = throwExc;
            this.category = category;
        }

        @Override
        protected ModelSettings doInBackground(ModelSettings... params) {
            // Locking brings the settings check, default initialization and load in under one
            // lock. The finally block releases it even when loading throws.
            mReportErrorTaskLock.lock();
            try {
                // While any classes are still listed as uninitialized, defaults are always
                // initialized. Once all are ready, defaults are written only if no settings are
                // stored.
                boolean GMEClassesInitialized = UtilsGeneral.isEmpty(FactoryManager.getInstance().getUninitializedClasses());
                if (!GMEClassesInitialized) {
                    ModelSettings.initDefaultSettings("");
                } else {
                    boolean isSettingsExists = FactoryManager.getInstance().getManager(ManagerData.class).isSettingsExists();
                    if (!isSettingsExists) {
                        ModelSettings.initDefaultSettings("");
                    }
                }
                return FactoryManager.getInstance().getManager(ManagerData.class).loadSettings();

            } catch (Exception e) {
                UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : ERROR_EXECUTE_REPORT_ERROR_TASK);
            } finally {
                mReportErrorTaskLock.unlock();
            }
            // Reached only after an exception, so onPostExecute then receives null settings.
            return null;
        }

        /**
         * Runs on the main thread. Without a connection the report is dropped rather than queued.
         */
        @Override
        protected void onPostExecute(ModelSettings modelSettings) {
            if (!UtilsNetwork.isConnected(context)) {
                UtilsLogger.i(LOG_TAG, ERROR_NO_CONNECTION);
            } else {
                performExceptionLoggerRequest(modelSettings, jsonPostBody);
            }
            // The caller asked for the error to surface on the main thread, once it is reported
            if (throwExc) {
                // Thrown whether or not a request was sent, including when there was no connection
                // or no settings.
                throw new IllegalArgumentException(category);
            }
        }
    }
}
