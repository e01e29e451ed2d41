/*
 * Fetches server settings and decides which analytics events force an immediate flush.
 * executeConfigServerSettingsTask starts an AsyncTask that reads the stored config URL in the
 * background while holding a lock, preferring the current URL over the default. On completion it
 * builds the query parameters and hands the request to ManagerHttpRequest. loadFlushState does not
 * depend on the fetch; it reads the stored flush-blocked flag and the stored settings' flush
 * events.
 */
package com.talrevan.engagement;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class ManagerSettings extends ModelManager {

    private static final String  ERROR_EXECUTE_CONFIG_SERVER_SETTINGS_TASK = "Execute config server settings task";
    private static final String  ERROR_LOAD_FLUSH_STATE = "Load flush state";

    public static final String SETTINGS_INFO = "settings_info";

    private static final String LOG_TAG = ManagerSettings.class.getSimpleName();

    /**
     * Created in construct and held only while the background task reads the config URL.
     */
    private InfraLock mConfigServerSettingsTaskLock;

    private Context mContext;

    ManagerSettings(Context context) {
        super(EnumManagerType.SETTINGS);
        construct(context);
    }

    @Override
    protected void construct(Context context) {
        mContext = context;
        mConfigServerSettingsTaskLock = new InfraLock();
    }

    public void executeConfigServerSettingsTask(INetworkRequestListener listener) {
        new ConfigServerSettingsTask(listener).execute();
    }

    /**
     * Every key except app is always put, even when its value is null or empty; app is added only
     * for a non-empty package name and holds its hash, while app_package_name holds the plain
     * name.
     */
    public Map<String, String> buildSettingsUrlParameters() {
        Map<String, String> params = new HashMap<String, String>();
        // Hashed application package name.
        String appPackageName = UtilsData.getAppPackageName(mContext);
        if (!TextUtils.isEmpty(appPackageName)) {
            params.put("app", "" + UtilsGeneral.doHash(appPackageName));
        }
        // Api key.
        params.put("api_key", FactoryManager.getInstance().getManager(ManagerData.class).loadApiKey());
        // Device os.
        params.put("device_os", "android");
        // Application package name.
        params.put("app_package_name", UtilsData.getAppPackageName(mContext));
        // Application package id.
        params.put("app_package_id", FactoryManager.getInstance().getManager(ManagerData.class).loadAppPackageId());
        // Application version.
        params.put("app_package_version", UtilsData.getAppPackageVersion(mContext));
        // SDK version.
        params.put("sdk_version", "1.0.32.3");

        return params;
    }

    /**
     * DEVICE_ID_INITIALIZED always flushes; DEVICE_ID_UPDATED and REGISTER flush only while flush
     * is not blocked; SESSION_START flushes only with text value "first". Any other case flushes
     * only when the event name is in the stored settings' flush events, e.g. a REGISTER event
     * while blocked falls through to that list.
     */
    public boolean loadFlushState(ModelEvent event) {
        try {
            if (!UtilsGeneral.isEmpty(event) && !TextUtils.isEmpty(event.getEventName())) {

                boolean flushBlocked = FactoryManager.getInstance().getManager(ManagerData.class).isFlushBlocked();

                // A SESSION_START event with a null text value throws here, and the catch below
                // turns that into false.
                if ((event.getEventName().compareTo(EnumEventType.DEVICE_ID_INITIALIZED.getEventName()) == 0) ||
                        (event.getEventName().compareTo(EnumEventType.DEVICE_ID_UPDATED.getEventName()) == 0 && !flushBlocked) ||
                        (event.getEventName().compareTo(EnumEventType.SESSION_START.getEventName()) == 0 && event.getTextValue().compareTo("first") == 0) ||
                        (event.getEventName().compareTo(EnumEventType.REGISTER.getEventName()) == 0 && !flushBlocked)) {
                    return true;
                }

                ModelSettings settings = FactoryManager.getInstance().getManager(ManagerData.class).loadSettings();

                if (!UtilsGeneral.isEmpty(settings)) {

                    ArrayList<String> flushEvents = settings.getFlushEvents();

                    if (!UtilsGeneral.isEmpty(flushEvents)) {

                        for (int i = 0; i < flushEvents.size(); i++) {

                            if (flushEvents.contains(event.getEventName())) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged and the method falls through to false, so an error never forces a
            // flush.
            new ExceptionLoggerBase().Log(mContext, e, ERROR_LOAD_FLUSH_STATE, true, false, null);
        }

        return false;
    }

    /**
     * baseUrl may be empty or null as returned by the background task; the request runs only when
     * the factory builds one.
     */
    private void performSettingsRequest(String baseUrl, INetworkRequestListener listener) {
        Map<String, String> urlParameters = buildSettingsUrlParameters();
        NetworkHttpRequest request = FactoryNetworkRequest.buildSettingsRequest(urlParameters, baseUrl);
        if (request != null) {
            FactoryManager.getInstance().getManager(ManagerHttpRequest.class).executeRequest(request, listener);
        }
    }

    class ConfigServerSettingsTask extends AsyncTask<String, Void, String> {

        private INetworkRequestListener listener;

        public ConfigServerSettingsTask(INetworkRequestListener listener) {
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... params) {
            String baseUrl = "";
            // Released in finally, so every exit from the read, including the early return and an
            // exception, releases the lock.
            mConfigServerSettingsTaskLock.lock();
            try {
                ModelConfigUrl configUrl = FactoryManager.getInstance().getManager(ManagerData.class).loadConfigUrl();
                // With no stored config URL the task returns an empty string; null is returned
                // only after an exception.
                if (UtilsGeneral.isEmpty(configUrl)) {
                    return baseUrl;
                }
                // get the current url
                baseUrl = configUrl.getConfigUrlCurrent();
                if (TextUtils.isEmpty(baseUrl)) {
                    // get the default url
                    baseUrl = configUrl.getConfigUrlDefault();
                }
            } catch (Exception e) {
                new ExceptionLoggerBase().Log(mContext, e, ERROR_EXECUTE_CONFIG_SERVER_SETTINGS_TASK, true, false, null);
                baseUrl = null;
            } finally {
                mConfigServerSettingsTaskLock.unlock();
            }
            return baseUrl;
        }

        /**
         * Runs on the main thread with the background result, so the settings request is started
         * from there.
         */
        @Override
        protected void onPostExecute(String baseUrl) {
            performSettingsRequest(baseUrl, listener);
        }
    }
}
