package com.talrevan.engagement;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Device Id task execution manager. Responsible for executing a network request for device id
 * or reporting the device id update.
 */
class ManagerDeviceId extends ModelManager {

    private static final String LOG_TAG = ManagerDeviceId.class.getSimpleName();
    private Context mContext;
    private InfraLock mDeviceIdTaskLock;

    // Static Const Values
    private static final String ERROR_EXECUTE_DEVICE_ID_TASK = "Execute device id task";
    public static final String TASK_TYPE = "task_type";
    public static final String GENERATED_ADVERTISE_ID = "generated_advertise_id";

    ManagerDeviceId(Context context) {
        super(EnumManagerType.DEVICE_ID);
        construct(context);
    }

    /**
     * Initializes "Device Id" Manager.
     *
     * @param context the general context
     */
    @Override
    protected void construct(Context context) {
        // General Init block
        mContext = context;

        // There is one lock per manager, so doInBackground of overlapping DeviceIdTask runs never
        // loads settings concurrently.
        mDeviceIdTaskLock =  new InfraLock();
    }

    /**
     * Handles the Device Id action, according to the Task Name.
     *
     * @param taskType        the task type
     * @param optionalData    the optional data
     * @param listener the ongoing listener
     */
    public void handleDeviceIdAction(TaskType taskType, Map<String, Object> optionalData, INetworkRequestListener listener) {
        // taskType must not be null, because switching on a null enum throws.
        switch (taskType) {
            case AUTO_GENERATED:
                initialize(optionalData, listener);
                break;

            case RETRY:
                // The retry flag is stored by onPostExecute when settings are missing or the
                // network is down. Without it, RETRY does nothing.
                if (isRetryNeeded()) {
                    initialize(optionalData, listener);
                }
                break;

            case DEFAULT:
                // In case the device id was generated => update
                if (isInitializationNeeded()) {
                    // If a device id is already stored, no request is made; only the update event
                    // is reported.
                    initialize(optionalData, listener);
                } else {
                    update();
                }
                break;
        }
    }

    /**
     * Handles the whole process of initializing the device id, on startup or when RETRY are needed.
     *
     * @param deviceIdParametersData   the device id parameter map
     * @param listener the ongoing listener
     */
    private void initialize(Map<String, Object> deviceIdParametersData, INetworkRequestListener listener) {
        // Save the flush blocked state
        FactoryManager.getInstance().getManager(ManagerData.class).saveFlushBlockedState(true);
        // determineExecutor is always true from here, so the task takes the executor branch.
        executeDeviceIdTask(deviceIdParametersData, listener, true);
    }

    /**
     * Reports that the device id was updated.
     */
    private void update() {
        // Report Update Action
        FactoryManager.getInstance().getManager(ManagerGME.class).reportSdkEventByType(EnumEventType.DEVICE_ID_UPDATED, null);
    }

    /**
     * Returns whether or not the device id should handle retries.
     *
     * @return whether or not the device id should handle retries.
     */
    private boolean isRetryNeeded() {
        return FactoryManager.getInstance().getManager(ManagerData.class).isDeviceIdRetry();
    }

    /**
     * Returns whether or not the device id should handle initialization
     *
     * @return whether or not the device id should handle initialization
     */
    private boolean isInitializationNeeded() {
        return !FactoryManager.getInstance().getManager(ManagerData.class).isDeviceIdExists();
    }

    /**
     * Builds and returns the DeviceId Urls Parameters map
     *
     * @return the DeviceId Url Parameters map, or null on error
     */
    private Map<String, String> buildDeviceIdUrlParameters(){
        Map<String, String> parameterMap = null;

        try{
            // Build the url parameters map
            parameterMap = new HashMap<>();
            // If any load throws, the whole map becomes null, so a request is never built from
            // partial parameters.
            parameterMap.put("app_package_id", FactoryManager.getInstance().getManager(ManagerData.class).loadAppPackageId());
            parameterMap.put("advertise_id", FactoryManager.getInstance().getManager(ManagerData.class).loadAdvertisingId());
            parameterMap.put("token", FactoryManager.getInstance().getManager(ManagerData.class).loadGcmToken());
        }catch (Exception e){
            UtilsLogger.e(LOG_TAG, e!= null ? e.getMessage() : "Error");
            parameterMap = null;
        }

        return parameterMap;
    }

    /**
     * Performs the device id network request.
     *
     * @param deviceIdEndPoint    the deviceIdEndPoint
     * @param deviceIdParametersData the deviceId optional data
     * @param listener the network request listener
     */
    private void performDeviceIdRequest(String deviceIdEndPoint, Map<String, Object> deviceIdParametersData, INetworkRequestListener listener){
        Map<String, String> urlParametersMap = buildDeviceIdUrlParameters();

        // With a null or empty map, or a null request, nothing is sent and the listener is not
        // called.
        if(!UtilsGeneral.isEmpty(urlParametersMap)){

            // Create Device Id Network Request
            NetworkHttpRequest networkRequest = FactoryNetworkRequest.buildDeviceIdRequest(urlParametersMap, deviceIdEndPoint, deviceIdParametersData);

            if(networkRequest != null){
                // Perform To Network Request with the corresponding action
                FactoryManager.getInstance().getManager(ManagerHttpRequest.class).executeRequest(networkRequest, listener);
            }
        }
    }

    /**
     * Executes the task of generating the device ID.
     *
     * @param deviceIdParametersData the device id optional data
     * @param listener the ongoing listener
     * @param determineExecutor whether to use the thread pool executor when available
     */
    private void executeDeviceIdTask(Map<String, Object> deviceIdParametersData, INetworkRequestListener listener, boolean determineExecutor) {
        // Ensure device id is not executing
        if (!FactoryManager.getInstance().getManager(ManagerData.class).isDeviceIdTaskExecuted()) {

            // Execute Device ID task
            UtilsLogger.i(LOG_TAG, "Execute DEVICE_ID task with THREAD_POOL_EXECUTOR = " + determineExecutor);
            // Reaching this point means no task is marked as running. onPreExecute sets that mark
            // synchronously inside execute, so a second call before onPostExecute is skipped.
            if (determineExecutor) {
                DeviceIdTask deviceIdTask = new DeviceIdTask(deviceIdParametersData, listener);
                // Executing this task on different threads depending on the device version
                if (UtilsData.hasHoneycomb()) {
                    // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of
                    // waiting behind them on the default serial executor.
                    deviceIdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    deviceIdTask.execute();
                }
            } else {
                new DeviceIdTask(deviceIdParametersData, listener).execute();
            }
        }
    }

    /**
     * Task running in background to load the settings, then to execute the get device id
     * network request (in case applicable).
     */
    class DeviceIdTask extends AsyncTask<ModelSettings, Void, ModelSettings> {

        // Private Members
        private Map<String, Object> deviceIdParametersData;
        private INetworkRequestListener listener;

        /**
         * Instantiates a new device id task.
         *
         * @param deviceIdParametersData the device id parameter map
         * @param listener the ongoing listener
         */
        public DeviceIdTask(Map<String, Object> deviceIdParametersData, INetworkRequestListener listener) {
            this.deviceIdParametersData = deviceIdParametersData;
            this.listener = listener;
        }

        /*
         * Executed before execution.
         */
        @Override
        protected void onPreExecute() {
            // Save execution status
            FactoryManager.getInstance().getManager(ManagerData.class).saveDeviceIdTaskExecutionStatus(true);
        }

        /*
         * Executed during execution.
         */
        @Override
        protected ModelSettings doInBackground(ModelSettings... params) {
            // Lock mechanism: Entering Lock Critical Section
            mDeviceIdTaskLock.lock();
            try {
                UtilsLogger.i(LOG_TAG, "DeviceIDInitializedTask: doInBackground started.");

                // Each task gets a fresh retry strategy. The loop stops on the first non-empty
                // settings or when the strategy gives up.
                InfraRetryStrategy retryStrategy = new InfraRetryStrategy();
                ModelSettings settingsModel = null;

                // Retry loading the settings until they exist or the retry strategy gives up
                while (retryStrategy.shouldRetry()) {

                    UtilsLogger.i(LOG_TAG, "DeviceIDInitializedTask: doInBackground should retry mechanism started.");
                    settingsModel = FactoryManager.getInstance().getManager(ManagerData.class).loadSettings();

                    // In case settings exist => break from loop
                    if (!UtilsGeneral.isEmpty(settingsModel)) {

                        UtilsLogger.i(LOG_TAG, "DeviceIDInitializedTask: doInBackground settings exist.");
                        break;
                    }

                    // Each empty load is reported to the strategy, which decides whether another
                    // attempt follows.
                    retryStrategy.errorOccured(mContext);
                }

                // Once retries are exhausted, this may be null or empty, which onPostExecute
                // treats as a failure.
                return settingsModel;
            } catch (Exception e) {
                // The lock is still released by finally, and the task yields null.
                new ExceptionLoggerBase().Log(mContext, e, ERROR_EXECUTE_DEVICE_ID_TASK, true, false, null);
            } finally {
                // Lock mechanism: Leaving Lock Critical Section
                mDeviceIdTaskLock.unlock();
            }

            return null;
        }

        /*
         * Executed after execution.
         */
        @Override
        protected void onPostExecute(ModelSettings settingsModel) {
            // In case settings exist and network is connected => perform request, otherwise set retry flag
            if (!UtilsGeneral.isEmpty(settingsModel) && UtilsNetwork.isConnected(mContext)) {

                // Perform the Get Device Id network request
                performDeviceIdRequest(settingsModel.getDeviceIdEndpoint(), deviceIdParametersData, listener);

            } else {
                // This lets a later RETRY call run initialize again. In both branches, the running
                // mark is cleared afterwards so a new task can start.
                FactoryManager.getInstance().getManager(ManagerData.class).saveDeviceIdRetry(true);
            }

            // Reset execution status
            FactoryManager.getInstance().getManager(ManagerData.class).saveDeviceIdTaskExecutionStatus(false);
        }
    }

    /**
     * The TaskType Enum to choose which action should be executed
     */
    enum TaskType {

        /** Auto Generated Action */
        AUTO_GENERATED,

        /** RETRY Action */
        RETRY,

        /** The default action: initialize when needed, otherwise update **/
        DEFAULT
    }
}
