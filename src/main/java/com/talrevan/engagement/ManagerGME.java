/*
 * Coordinates the engagement SDK: it takes the host app's setup calls, runs background AsyncTasks
 * that split the integration key, record permissions and read the advertising id, and then asks
 * ManagerSettings for the settings. It is the network listener for the requests it issues, so
 * their responses arrive in onResponseSuccess or onResponseFail, go to a per-type handler that
 * updates ManagerData, and are then forwarded to the host's initialization or report-response
 * listener. Foreground and background callbacks produce session start and end events, each given a
 * session length and channel attribution before being handed to ManagerEvent. Most state lives in
 * ManagerData through FactoryManager; this class keeps only the listeners, the current activity
 * and dialog, the settings-request flag, three task locks and the init-complete timer.
 */
package com.talrevan.engagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.talrevan.engagement.ManagerDeviceId.TaskType;
import com.talrevan.engagement.ManagerEvent.ReportType;
import com.talrevan.engagement.ManagerPushMessage.ActionType;
import com.talrevan.engagement.common.GMEDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with InfraAppLifeCycle at most once per process, from InitTask.onPreExecute, guarded
 * by the static GME.sIsAppLifeCycleListenerInitialized flag.
 */
class ManagerGME extends ModelManager implements INetworkRequestListener, InfraAppLifeCycle.Listener {
	
	private static final String 	LOG_TAG 									= ManagerGME.class.getSimpleName();
	
	public static final String 		ANDROID_PERMISSION_EXPAND_STATUS_BAR 		= "android.permission.EXPAND_STATUS_BAR";
	private static final String 	ANDROID_PERMISSION_WAKE_LOCK				= "android.permission.WAKE_LOCK";
	
	/**
	 * Required together with WAKE_LOCK in GcmRegistartion before the registration service is
	 * started.
	 */
	private static final String 	COM_GOOGLE_ANDROID_C2DM_PERMISSION_RECEIVE 	= "com.google.android.c2dm.permission.RECEIVE";
	
	/**
	 * When the hosting package has exactly this name, or has no name, the report methods pass the
	 * whole extraData map to the listeners instead of the filtered subset.
	 */
	public static final String 		PACKAGE_NAME_TESTAPP 						= "com.talrevan.engagement.testapp";
	/**
	 * Broadcast through ManagerAction by each background task: the EXECUTED key in onPreExecute
	 * and the FINISHED key in onPostExecute.
	 */
	public static final String 		ACTION_KEY_TASKS_EXECUTED_UPDATE			= "com.talrevan.engagement.testapp.ACTION_KEY_TASKS_EXECUTED_UPDATE";
	public static final String 		ACTION_KEY_TASKS_FINISHED_UPDATE			= "com.talrevan.engagement.testapp.ACTION_KEY_TASKS_FINISHED_UPDATE";
	/**
	 * Broadcast when a failed AUTO_GENERATED device id request carries a generated advertising id
	 * that is then stored.
	 */
	public static final String 		ACTION_KEY_ADVERISE_ID_UPDATE				= "com.talrevan.engagement.testapp.ACTION_KEY_ADVERISE_ID_UPDATE";
	/**
	 * Broadcast by the init-complete timer at the moment it records initialization as complete.
	 */
	public static final String 		ACTION_KEY_UPDATE_INIT_COMPLETE				= "com.talrevan.engagement.testapp.ACTION_KEY_UPDATE_INIT_COMPLETE";
	
	/**
	 * Keys read from a failed user-data response body; only when both are present does the reason
	 * replace the transport error message.
	 */
	private static final String 	KEY_RES								 		= "res";
	private static final String 	KEY_REASON 									= "reason";
	
	/**
	 * Text values of SESSION_START and SESSION_END events; saveSessionLength and
	 * saveCommunicationChannelsAttribution branch on them by exact string comparison.
	 */
	public static final String 		SESSION_TEXT_VALUE_FIRST					= "first";
	private static final String 	SESSION_TEXT_VALUE_BG						= "bg";
	private static final String 	SESSION_TEXT_VALUE_FRESH					= "fresh";
	private static final String 	SESSION_TEXT_VALUE_TERMINATE				= "terminate";
	
	/**
	 * Key under which InitTask's failure text reaches the initialization listener.
	 */
	private static final String 	INITIALIZATION								= "initialization";
	
	private static final String 	 ERROR_EXECUTE_USER_DATA_TASK 				= "Execute user data task";
	private static final String 	 ERROR_BUILD_USER_DATA_POST_BODY 			= "Can't build user data post body";
	private static final String 	 ERROR_BUILD_USER_DATA_POST_BODY_PROP_JSON 	= "Can't create properties json object";
	private static final String 	 ERROR_BUILD_USER_DATA_POST_BODY_NO_API_KEY = "No api key (Build user data post body method)";
	private static final String 	 ERROR_SET_USER_DATA_NO_DATA_ENRICHMENT_URL = "No data enrichment URL (Set user data method)";
	private static final String 	 ERROR_SET_USER_DATA_BUILD_REQUEST 			= "Build request problem (Set user data method)";
	private static final String 	 ERROR_SET_USER_DATA_NO_IDS		 			= "Device id and Customer user id does not exist";
	private static final String 	 ERROR_SET_USER_DATA_NO_SETTINGS			= "No settings (Set user data method)";
	private static final String 	 ERROR_BUILD_USER_DATA_POST_BODY_NO_APP_PACKAGE_IDS = "No app package ids (Build user data post body method)";
	private static final String 	 ERROR_SET_USER_DATA_NO_JSON_POST_BODY		= "No json post pody (Set user data method)";
	private static final String 	 ERROR_HANDLE_USER_DATA						= "Handle user data";
	private static final String 	 ERROR_NO_NETWORK 							= "Check your network.";
	private static final String 	 ERROR_INIT_APPLICATION_PERMISSION			= "Init application permission";
	private static final String 	 ERROR_INIT_ADVERTISING_ID_UNKOWN_ADVERTISING_ID = "Init advertising id unknown advertising id";
	private static final String 	 ERROR_INIT_ADVERTISING_ID_UNSUPPORTED_DEVICE 	= "Init advertising id unsupported device";
	private static final String 	 ERROR_INIT_CONFIGURATION_DATA 				= "Init configuration data";
	private static final String 	 ERROR_PARSE_BY_AMPERSAND 					= "Parse by ampersand";
	private static final String 	 ERROR_PARSE_BY_HASH 						= "Parse by hash";
	
	/**
	 * Used as the message of the internal-error result from setAdSmartsLogic when no logic is
	 * found saved.
	 */
	private static final String 	 ERROR_TRY_AGAIN_LATER 						= " ,try again later..";
	private static final String 	 ERROR_INIT_GCM_CHECK_PLAY_SERVICES 		= "Init gcm check play services";
	
	private static final String 	 ERROR_ON_RESPONSE 							= "Error: ";
	/**
	 * Format template: %s receives an empty string for the default host, or "-" plus the prefix
	 * found before '#' in the integration key.
	 */
	private static final String		 BASE_CONFIG_SERVER_URL						= "https://config-server%s.analytics.example";
	private static final String		 SETTINGS_URL								= "/settings";

	/**
	 * Separators inside the integration key: '&' splits off an app package id, '#' splits off a
	 * config server prefix.
	 */
	private static final String 	AMPERSAND_CHAR								= "&";
	private static final String 	HASH_CHAR									= "#";
	
	
	/**
	 * Request code given to the Play services resolution dialog in checkPlayServices.
	 */
	private static final int 		PLAY_SERVICES_RESOLUTION_REQUEST 			= 9000;
	
	/**
	 * Each listener is set by its add method only while still null; this class never clears them,
	 * so the first registration wins.
	 */
	private 	IGMEInitializationListener				mIGMEInitializationListener;
	private 	IGMEReportResponseListener 				mIGMEReportResponseListener;
	private 	IGMEMessageListener 					mIGMEMessageListener;
	
	/**
	 * Held weakly so this manager does not keep a dialog alive; removeCurrentDialog dismisses it
	 * and sets the field to null.
	 */
	private 	WeakReference<GMEDialog> 				mCurrentDialog;
	
	/**
	 * Keeps onBecameForeground from issuing a second settings request: set true when InitTask
	 * starts and on any settings response, cleared in onBecameBackground. Volatile so a write from
	 * one thread is seen on the next read from another.
	 */
	private volatile boolean 							mIsSettingsRequestBlocked;
	
	/**
	 * Context passed at construction; used for resources, network checks, logging and Play
	 * services lookups.
	 */
	private 	Context 								mContext;
	/**
	 * Only ever holds an Activity, because setActivityContext ignores every other context.
	 */
	private		Context 								mActivityContext;
	
	/**
	 * Both stay 0 until one of the setter overloads runs.
	 */
	private 	int 									mNotificationSmallIconResource;
	private 	int 									mNotificationLargeIconResource;
	
	/**
	 * One lock per task type, taken at the start of doInBackground and released in finally, so two
	 * tasks of the same type do not run their bodies at once.
	 */
	private 	InfraLock 								mIDsTaskLock;
	private 	InfraLock 								mUserDataTaskLock;
	private 	InfraLock 								mUpdateConfigUrlTaskLock;
	
	private 	Class<?> 								mLauncherActivity;
	
	/**
	 * Non-null only from the first executeInitCompleteTimer call until
	 * removeInitCompleteCallbacks; the two are always set and cleared together.
	 */
	private     Handler                                 mHandlerInitComplete;
    private     Runnable                                mRunnableInitComplete;
	
	ManagerGME(Context context){
		super(EnumManagerType.GME);
		// Runs construct at once so the three locks exist before any task can call lock on them.
		construct(context);
	}
	
	@Override
	protected void construct(Context context){
		this.mContext	 	 		= context;
		this.mIDsTaskLock 			= new InfraLock();
		this.mUpdateConfigUrlTaskLock 		= new InfraLock();
		this.mUserDataTaskLock 		= new InfraLock();
	}
	
	public Activity getActivityContext(){
		// Returns the stored activity, or null when no activity has been set yet.
		if((this.mActivityContext != null) && (this.mActivityContext instanceof Activity)){
			Activity activity =  (Activity)mActivityContext;
			if(activity != null){
				return activity;
			}
		}
		return null;
	}
	
	public void setActivityContext(Context context){
		// A non-Activity context is ignored, leaving any earlier activity in place.
		if(context instanceof Activity){
			this.mActivityContext = context;
		}
	}
	
	public WeakReference<GMEDialog> getCurrentDialog(){
		// Null before any dialog is set and after removeCurrentDialog; callers must also expect
		// get() to return null once the dialog is collected.
		return this.mCurrentDialog;
	}
	
	public void setCurrentDialog(GMEDialog dialog){
		// Replaces the previous reference without dismissing the previous dialog.
		this.mCurrentDialog = new WeakReference<GMEDialog>(dialog);
	}
	
	public Class<?> getLauncherActivity(){
		return this.mLauncherActivity;
	}
	
	public int getNotificationSmallIconResource(){
		return this.mNotificationSmallIconResource;
	}
	
	public int getNotificationLargeIconResource(){
		return this.mNotificationLargeIconResource;
	}
	
	public IGMEMessageListener getIGMEMessageListener(){
		return this.mIGMEMessageListener;
	}

	/**
	 * Clears the init-complete status, asks for settings at most once per foreground period,
	 * refreshes the in-app message server, then reports a SESSION_START. On first run no start is
	 * sent here, because the settings response handlers report the 'first' start and clear the
	 * first-run flag. After UnHook, or while InitTask is still running, the start is 'fresh';
	 * otherwise the app only came back from background and the start is 'bg'.
	 */
	@Override
	public void onBecameForeground() {
		FactoryManager.getInstance().getManager(ManagerData.class).saveInitCompleteStatus(false);

		// The flag is cleared only in onBecameBackground and set again here or by a settings
		// response, so a foreground period triggers at most one settings request from this path.
		if(!this.mIsSettingsRequestBlocked){
			this.mIsSettingsRequestBlocked = true;
			initSettings();
		}
		handleIamServerAction();
		boolean isFirstRun = FactoryManager.getInstance().getManager(ManagerData.class).isFirstRun();
		if(!isFirstRun){
			boolean isAppDestroyed = FactoryManager.getInstance().getManager(ManagerData.class).isAppDestroyed();
			// Set by UnHook; cleared after reporting so the next return from background is
			// reported as 'bg'.
			if(isAppDestroyed){
				reportSdkEventByType(EnumEventType.init(EnumEventType.SESSION_START, SESSION_TEXT_VALUE_FRESH), null);
				FactoryManager.getInstance().getManager(ManagerData.class).saveAppDestroyedState(false);
			}else {
				boolean isInitTaskExecuted = FactoryManager.getInstance().getManager(ManagerData.class).isInitTaskExecuted();
				// True only between InitTask.onPreExecute and InitTask.onPostExecute, so a
				// foreground during initialization counts as 'fresh'.
				if(isInitTaskExecuted){
					reportSdkEventByType(EnumEventType.init(EnumEventType.SESSION_START, SESSION_TEXT_VALUE_FRESH), null);
				}else {
					reportSdkEventByType(EnumEventType.init(EnumEventType.SESSION_START, SESSION_TEXT_VALUE_BG), null);
				}
			}
		}
	}

	/**
	 * Reopens the settings gate for the next foreground, closes the in-app message socket and
	 * reports SESSION_END 'bg', which adds the elapsed seconds to the time-in-app total and
	 * deletes stored channel attribution.
	 */
	@Override
	public void onBecameBackground() {
		this.mIsSettingsRequestBlocked = false;
		FactoryManager.getInstance().getManager(ManagerIamServer.class).disconnectWebSocket();
		reportSdkEventByType(EnumEventType.init(EnumEventType.SESSION_END, SESSION_TEXT_VALUE_BG), null);
	}

	/**
	 * Runs the per-type handler first, because handlers add keys such as device_id, advertise_id
	 * or user_data_success to extraData, and then forwards the same map to the host with a success
	 * result.
	 */
	@Override
	public <T> void onResponseSuccess(Map<String, Object> extraData, EnumRequestType requestType, T object) {
		logResponseMessage("succeed", requestType, null);
		switch(requestType){
		
		// Nothing is stored for REGISTER here; registration outcomes are also reported through
		// registrationCompleteSuccess and registrationCompleteFail.
		case REGISTER:
			
			// empty
			break;
		case SETTINGS:
			
			onResponseSuccessSettingsAction(extraData, object);
			break;
		case IAM_AUTH:
			
			onResponseSuccessIamAuthAction(extraData, object);
			break;
		case DEVICE_ID:
			
			onResponseSuccessDeviceIdAction(extraData, object);
			break;
		case EVENTS_STATISTICS:
			
			onResponseSuccessEventsStatisticsAction(extraData);
			break;
		case FLUSH:
			
			onResponseSuccessFlushAction(extraData);
			break;
		case USER_DATA:
			
			onResponseSuccessUserDataAction(extraData, object);
			break;
		case IN_APP_MESSAGE_BODY:
			
			onResponseSuccessIamBodyAction(extraData, object);
			break;
		}
		reportDataToHostingApplication(EnumInitializationResult.SUCCESS, EnumResponseType.SUCCESS, requestType, extraData);
	}
	
	/**
	 * Every request type in this path is reported to the host as a failure, to the initialization
	 * or the report listener depending on type.
	 */
	@Override
	public <T> void onResponseSuccessWithErrors(Map<String, Object> extraData, EnumRequestType requestType, T object, int errorId, String errorMessage) {
		logResponseMessage("succeed with error", requestType, errorMessage);
		switch(requestType){
		
		default:
			reportDataToHostingApplication(EnumInitializationResult.FAIL, EnumResponseType.FAILED, requestType, extraData);
			break;
		}
	}

	@Override
	public <T> void onResponseSuccessWithUnknownError(Map<String, Object> extraData, EnumRequestType requestType, T object, int errorId, String errorMessage) {
	}
	
	/**
	 * Routes to the per-type failure handler and then reports a failure to the host, with the
	 * error text under general_error_message, which both report methods copy even when they filter
	 * the data.
	 */
	@Override
	public <T> void onResponseFail(Map<String, Object> extraData, EnumRequestType requestType, int errorId, T object, String errorMessage) {
		logResponseMessage("fail", requestType, errorMessage);
		// A null or empty map is replaced, so the handlers below always receive a non-empty map
		// containing at least general_error_message.
		if(UtilsGeneral.isEmpty(extraData)){extraData = new HashMap<String, Object>();}
		extraData.put("general_error_message", errorMessage);
		
		switch(requestType){
			
			case REGISTER:
				// empty
				break;
			case SETTINGS:
				
				onResponseFailSettingsAction(extraData, errorMessage);
				break;
			case IAM_AUTH:
				
				onResponseFailIamAuthAction(extraData, errorMessage);
				break;
			case DEVICE_ID:
				
				onResponseFailDeviceIdAction(extraData, errorMessage);
				break;
			case EVENTS_STATISTICS:
				
				onResponseFailEventsStatisticsAction(extraData, errorMessage);
				break;
			case FLUSH:
				
				onResponseFailFlushAction(extraData, errorMessage);
				break;
			case USER_DATA:
				
				onResponseFailUserDataAction(extraData, object, errorMessage);
				break;
			case IN_APP_MESSAGE_BODY:
				
				onResponseFailIamBodyAction(errorMessage);
				break;
		}
		reportDataToHostingApplication(EnumInitializationResult.FAIL, EnumResponseType.FAILED, requestType, extraData);
	}
	
	public void init(Context context, String integrationApiKey, String senderId){
		// InitTask runs on the thread pool and only when no InitTask is already marked as running.
		executeInitTask(context, integrationApiKey, senderId, true);
	}
	
	public void initLauncherActivity(Class<?> launcher){
		this.mLauncherActivity = launcher;
	}
	
	public void initLauncherActivity(String className){
		// Resolves the launcher class from its name through mContext; the other overload stores
		// the class directly.
		this.mLauncherActivity = UtilsData.getClassForActivityClassName(this.mContext, className);
	}
	
	public void setCustomerUserId(String customerUserId){
		FactoryManager.getInstance().getManager(ManagerData.class).saveCustomerUserId(customerUserId);
	}
	
	public void setCustomerDeviceId(String customerDeviceId){
		FactoryManager.getInstance().getManager(ManagerData.class).saveCustomerDeviceId(customerDeviceId);
	}
	
	public void setApplicationVersionType(String applicationVersionType){
		FactoryManager.getInstance().getManager(ManagerData.class).saveApplicationVersionType(applicationVersionType);
	}
	
	public void setNotificationSmallIconResource(String identifierName, String identifierDefType){
		// Looks the id up by resource name and type against mContext; the int overloads take an id
		// directly.
		this.mNotificationSmallIconResource = UtilsResources.getIdentifier(this.mContext, identifierName, identifierDefType);
	}

	public void setNotificationSmallIconResource(int smallIconId){
		this.mNotificationSmallIconResource = smallIconId;
	}

	public void setNotificationLargeIconResource(String identifierName, String identifierDefType){
		this.mNotificationLargeIconResource = UtilsResources.getIdentifier(this.mContext, identifierName, identifierDefType);
	}

	public void setNotificationLargeIconResource(int largeIconId){
		this.mNotificationLargeIconResource = largeIconId;
	}

	public void setFontFamily(String fontFamily, boolean isCustom){
		FactoryManager.getInstance().getManager(ManagerData.class).saveFontFamily(fontFamily, isCustom);
	}

	public void addGMEInitializationListener(IGMEInitializationListener igmeInitializationListener){
		if(this.mIGMEInitializationListener == null){
			UtilsLogger.i(LOG_TAG, "IGMEInitializationListener initialized");
			this.mIGMEInitializationListener = igmeInitializationListener;
		}
	}
	
	public void addGMEReportResponseListener(IGMEReportResponseListener igmeReportResponseListener){
		if(this.mIGMEReportResponseListener == null){
			UtilsLogger.i(LOG_TAG, "IGMEReportResponseListener initialized");
			this.mIGMEReportResponseListener = igmeReportResponseListener;
		}
	}
	
	public void addGMEMessageListener(IGMEMessageListener igmeMessageListener){
		if(this.mIGMEMessageListener == null){
			UtilsLogger.i(LOG_TAG, "IGMEMessageListener initialized");
			this.mIGMEMessageListener = igmeMessageListener;
		}
	}
	
	/** GCM registration id generated by GCM Service to current Device. **/
	public String getGcmRegistartionId(){
		return FactoryManager.getInstance().getManager(ManagerData.class).loadGcmToken();
	}

	
	/** Unique id generated for current Device by sdk provider platform. **/
	public String getDeviceId(){
		return FactoryManager.getInstance().getManager(ManagerData.class).loadDeviceId();
	}


	
	/**
	 * Re-submits user data that ManagerData still holds, passing isNewCall false. UserDataTask
	 * deletes stored data only after it builds a request, so properties left over from a skipped
	 * attempt are sent again on the next Hook.
	 */
	public synchronized void handleUserDataAction(){
		try {
			Map<String, Object> properties = FactoryManager.getInstance().getManager(ManagerData.class).loadUserData();
			if(!UtilsGeneral.isEmpty(properties)){
				setUserData(properties, false);
			}
		} catch (Exception e) {
			UtilsLogger.e(LOG_TAG, ERROR_HANDLE_USER_DATA);
			// The failure is logged and swallowed, so Hook continues with its next steps.
			new ExceptionLoggerBase().Log(mContext, new Exception(), ERROR_HANDLE_USER_DATA, true, false, null);
		}
	}
	
	/**  This Map object can contain standard keys like Identifiers and 
	 *  	user defined keys as well **/
	public void setUserData(Map<String, Object> properties, boolean isNewCall){
		// Always runs UserDataTask through plain execute(), never on the thread pool, because
		// isThreadPoolExecutor is passed as false.
		executeUserDataTask(properties, isNewCall, false);
	}
	
	/**
	 * Returns null when the API key, the app package id or the converted properties are missing,
	 * or when JSON building fails; UserDataTask stops on null or empty. Example: key k, package p
	 * and properties {age: 30} give a body with apiKey k, apps [p], customerId, device_id and
	 * properties {age: 30}. A null customer or device id leaves that key out, because
	 * JSONObject.put with a null value removes the mapping.
	 */
	private String buildUserDataPostBody(Map<String, Object> properties){
		String jsonPostBody = null;
		try {
			
			String apiKey = FactoryManager.getInstance().getManager(ManagerData.class).loadApiKey();
			if(TextUtils.isEmpty(apiKey)){
				UtilsLogger.e(LOG_TAG, ERROR_BUILD_USER_DATA_POST_BODY_NO_API_KEY);
				new ExceptionLoggerBase().Log(mContext, new Exception(), ERROR_BUILD_USER_DATA_POST_BODY_NO_API_KEY, true, false, null);
				return jsonPostBody;
			}
			
			// The package id is the part after '&' in the integration key, saved by
			// parseByAmpersand during InitTask.
			String appPackageId = FactoryManager.getInstance().getManager(ManagerData.class).loadAppPackageId();
			if(TextUtils.isEmpty(appPackageId)){
				UtilsLogger.e(LOG_TAG, ERROR_BUILD_USER_DATA_POST_BODY_NO_APP_PACKAGE_IDS);
				new ExceptionLoggerBase().Log(mContext, new Exception(), ERROR_BUILD_USER_DATA_POST_BODY_NO_APP_PACKAGE_IDS, true, false, null);
				return jsonPostBody;
			}
			
			// An empty or unconvertible properties map yields an empty object, which counts as a
			// failure here.
			JSONObject jsonProperties = UtilsJSON.mapToJSONObject(new JSONObject(), properties);
			if(UtilsGeneral.isEmpty(jsonProperties)){
				UtilsLogger.e(LOG_TAG, ERROR_BUILD_USER_DATA_POST_BODY_PROP_JSON);
				new ExceptionLoggerBase().Log(mContext, new Exception(), ERROR_BUILD_USER_DATA_POST_BODY_PROP_JSON, true, false, null);
				return jsonPostBody;
			}
			
		    JSONArray jSONArrayAppPackageId = new JSONArray();
		    // apps is always a one-element array holding the stored package id.
		    jSONArrayAppPackageId.put(appPackageId);
		    
		    JSONObject jsonObject = new JSONObject();
		    jsonObject.put("apiKey", apiKey);
		    jsonObject.put("apps", jSONArrayAppPackageId);
		    jsonObject.put("customerId", FactoryManager.getInstance().getManager(ManagerData.class).loadCustomerUserId());
		    jsonObject.put("device_id", FactoryManager.getInstance().getManager(ManagerData.class).loadDeviceId());
		    jsonObject.put("properties", jsonProperties);
		    jsonPostBody = jsonObject.toString();
			
		} catch (JSONException e) {
			UtilsLogger.e(LOG_TAG, ERROR_BUILD_USER_DATA_POST_BODY);
			new ExceptionLoggerBase().Log(mContext, new Exception(), ERROR_BUILD_USER_DATA_POST_BODY, true, false, null);
		}
		return jsonPostBody;
	}
	
	public void setLogging(boolean value){
		FactoryManager.getInstance().getManager(ManagerData.class).saveLogging(value);
	}
	
	/**
	 * Starts the registration service only when the device is online, ManagerData reports both
	 * push permissions present, and Play services are available; otherwise it returns with at most
	 * a log line. Both InitTask and IDsTask call it from onPostExecute, so it can run more than
	 * once per launch.
	 */
	public void GcmRegistartion(Context context){
		UtilsLogger.i(LOG_TAG, "GcmRegistartion() method called!");
		if(UtilsNetwork.isConnected(context)){
			UtilsLogger.i(LOG_TAG, "App package name is: " + UtilsData.getAppPackageName(context));
			if(FactoryManager.getInstance().getManager(ManagerData.class).isAppPermissionNameExists(ANDROID_PERMISSION_WAKE_LOCK) &&
					FactoryManager.getInstance().getManager(ManagerData.class).isAppPermissionNameExists(COM_GOOGLE_ANDROID_C2DM_PERMISSION_RECEIVE)){
				UtilsLogger.i(LOG_TAG, "GcmRegistartion() method, permissions OK!");
				// With an Activity context, checkPlayServices may also show the Play services
				// resolution dialog before returning false.
				if (checkPlayServices(context)){
					UtilsLogger.i(LOG_TAG, "GcmRegistartion() method, This device support google play services.");
					Intent intent = new Intent(context, GMEGcmRegistrationIntentService.class);
			    	context.startService(intent);
			    }else {
			    	UtilsLogger.i(LOG_TAG, "No valid Google Play Services APK found or device is not supported");
			    }
			}
		}
	}
	
	/**
	 * Attaches the SDK to an activity: records it, starts IDsTask unless InitTask is running,
	 * re-sends stored user data, retries the device id, runs the push lifecycle action, shows a
	 * deferred 'fresh' in-app message and registers the broadcast receiver.
	 */
	public void Hook(Context context){
		// Must come first: handleInAppMessageMessage below shows its dialog against
		// mActivityContext.
		setActivityContext(context);
		executeIDsTask(context, true);
		handleUserDataAction();
		handleDeviceIdAction(TaskType.RETRY, null);
		executePushMessageAction(ActionType.LIFE_CYCLE, null, null);
		handleInAppMessageMessage();
		GMEBroadcastReceiver.getInstance().registerGMEBroadcastReceiver(context);
		UtilsLogger.i(LOG_TAG, "Hook() method called!");
	}
	
	/**
	 * Reports SESSION_END 'terminate', which neither resets the stored session time nor reports a
	 * length, then saves the destroyed flag so the next onBecameForeground reports a 'fresh'
	 * start.
	 */
	public void UnHook(Context context){
		this.reportSdkEventByType(EnumEventType.init(EnumEventType.SESSION_END, SESSION_TEXT_VALUE_TERMINATE), null);
		FactoryManager.getInstance().getManager(ManagerData.class).saveAppDestroyedState(true);
		GMEBroadcastReceiver.getInstance().unregisterGMEBroadcastReceiver(context);
		// Dismisses any open in-app dialog so it does not outlive the unhooked activity.
		removeCurrentDialog();
		UtilsLogger.i(LOG_TAG, "UnHook() method called!");
	}
	
	/**
	 * Besides the event, it requests settings directly, without consulting
	 * mIsSettingsRequestBlocked, and starts IDsTask through plain execute().
	 */
	public synchronized void reportServiceSessionStart(){
		reportSdkEventByType(EnumEventType.SERVICE_SESSION_START, null);
		initSettings();
		executeIDsTask(mContext, false);
	}
	
	public synchronized void reportServiceSessionEnd(){
		reportSdkEventByType(EnumEventType.SERVICE_SESSION_END, null);
	}
	
	/**
	 * Builds a ModelEvent from the enum's names and ids with a fresh GUID message id, applies
	 * meta_data and in-app or push text and attribution from extraData, then session text, session
	 * length and channel attribution, and queues it with ManagerEvent. extraData is mutated:
	 * textValue and the in-app keys are removed.
	 */
	public synchronized void reportSdkEventByType(EnumEventType eventType, Map<String, Object> extraData){
		ModelEvent event = new ModelEvent(eventType.getEventName());
		event.setEventTypeId(eventType.getEventTypeId());
		event.setEventTypeName(eventType.getEventTypeName());
		event.setEventId(eventType.getEventId());
		event.setMessageId(UtilsData.createGuid());
		
		if(!UtilsGeneral.isEmpty(extraData)){
			
			if(extraData.containsKey(EnumHttpRequestData.meta_data.name())){
				// meta_data becomes the event's extra data; the in-app branch below replaces it
				// with the remaining extraData map.
				event.setExtraData((Map<String, Object>)extraData.get(EnumHttpRequestData.meta_data.name()));
			}
			
			if(extraData.containsKey("inAppMessage") || extraData.containsKey("pushMessage")){
				// Text from extraData is only a first value; saveSessionTextValue below overwrites
				// it when the enum carries its own text.
				if(extraData.containsKey(EnumHttpRequestData.textValue.name()) && !TextUtils.isEmpty((String)extraData.get(EnumHttpRequestData.textValue.name()))){
					event.setTextValue((String)extraData.get(EnumHttpRequestData.textValue.name()));
					extraData.remove(EnumHttpRequestData.textValue.name());
				}
				
				if(extraData.containsKey("inAppMessage")){
					
					// Reads campaign, experiment and variant ids from the top level of this map,
					// then removes them and the in-app marker so they are not repeated in the
					// event's extra data.
					saveCommunicationChannelsAttribution(event, extraData);
					extraData.remove("inAppMessage");
					extraData.remove("campaign_id");
					extraData.remove("experiment_id");
					extraData.remove("variant_id");
					
					event.setExtraData(extraData);
				}
			}
		}else {
			event.setExtraData(null);
		}
		
		// saveSessionLength uses the text value carried by eventType, and the attribution step
		// deletes stored attribution only after session-end events, so the event is attributed
		// before that deletion.
		saveSessionTextValue(eventType, event);
		saveSessionLength(eventType, event);
		saveCommunicationChannelsAttribution(eventType, event, extraData);
		
		// This manager is passed as the network listener, as with the other requests built here.
		FactoryManager.getInstance().getManager(ManagerEvent.class).handleEvent(ReportType.REGULAR, event, mIGMEReportResponseListener, this);
		UtilsLogger.i(LOG_TAG, "Preparing SDK event name: [ " + event.getEventName() + ((!TextUtils.isEmpty(event.getTextValue())) ? ( " - " + event.getTextValue()) :  "") + " ] for report");
	}
	
	/**
	 * The event id is the decimal string of UtilsGeneral.doHash of the event name, so two events
	 * with the same name get the same id; attribution is direct.
	 */
	public synchronized void reportCustomEvent(ReportEvent reportEvent){
		ModelEvent event = new ModelEvent(reportEvent.getEventName());
		event.setEventTypeId(EnumEventType.CUSTOM.getEventTypeId());
		event.setEventTypeName(EnumEventType.CUSTOM.getEventTypeName());
		event.setEventId(Long.toString(UtilsGeneral.doHash(reportEvent.getEventName())));
		
		event.setCustomerEventTypeName(reportEvent.getCustomerEventTypeName());
		event.setValueName(reportEvent.getValueName());
		event.setValueUnit(reportEvent.getValueUnit());
		event.setNumericValue(reportEvent.getNumericValue());
		event.setTextValue(reportEvent.getTextValue());
		event.setAttributes(reportEvent.getAttributes());
		event.setMessageId(UtilsData.createGuid());
		event.setDirectAttributionData();
		
		FactoryManager.getInstance().getManager(ManagerEvent.class).handleEvent(ReportType.REGULAR, event, mIGMEReportResponseListener, this);
		UtilsLogger.i(LOG_TAG, "Preparing custom event name: [ " + event.getEventName() + " ] for report");
	}
	
	public synchronized void reportInAppPurchaseEvent(ReportIAPEvent reportIAPEvent) {
		ModelEvent event = new ModelEvent(reportIAPEvent.getEventName());
		event.setEventTypeId(EnumEventType.IAP.getEventTypeId());
		event.setEventTypeName(EnumEventType.IAP.getEventTypeName());
		event.setEventId(Long.toString(UtilsGeneral.doHash(reportIAPEvent.getEventName())));
		
		event.setCustomerEventTypeName(reportIAPEvent.getCustomerEventTypeName());
		event.setValueName(reportIAPEvent.getValueName());
		event.setValueUnit(reportIAPEvent.getValueUnit());
		// Numeric value is quantity times price, e.g. quantity 3 at price 2.5 gives 7.5; quantity
		// is also stored on its own.
		event.setNumericValue(reportIAPEvent.getItemQuantity() * reportIAPEvent.getItemPrice());
		event.setTextValue(reportIAPEvent.getTextValue());
		event.setAttributes(reportIAPEvent.getAttributes());
		event.setBasketId(reportIAPEvent.getBasketId());
		event.setItemQuantity(reportIAPEvent.getItemQuantity());
		event.setIncentiveId(reportIAPEvent.getIncentiveId());
		event.setMessageId(UtilsData.createGuid());
		event.setDirectAttributionData();
		
		FactoryManager.getInstance().getManager(ManagerEvent.class).handleEvent(ReportType.REGULAR, event, mIGMEReportResponseListener, this);
		UtilsLogger.i(LOG_TAG, "Preparing IAP event name: [ " + event.getEventName() + " ] for report");
	}
	
	/**
	 * Hands ManagerEvent a null event with only a report type; the init-complete timer uses this
	 * with INIT_COMPLETE.
	 */
	public synchronized void flushEvents(ReportType reportType){
		FactoryManager.getInstance().getManager(ManagerEvent.class).handleEvent(reportType, null, mIGMEReportResponseListener, this);
	}

	public void showMessage(String triggerId) {
		// Looks the stored inbox message up by trigger id; the private overload ignores a null or
		// empty result.
		showMessage(FactoryManager.getInstance().getManager(ManagerPersistentData.class).loadInboxTriggerMessage(triggerId));
	}
	
	/**
	 * Returns null when the ADSMARTS toggle is off or the map converts to an empty JSON object.
	 * Otherwise ManagerAdSmarts is initialised and the result depends on whether ManagerData then
	 * reports logic as saved: SUCCESS, or GME_INTERNAL_ERROR with the try-again text.
	 */
	public GMEResult setAdSmartsLogic(Map<String, Object> logic){
		GMEResult result = null;
		if(UtilsGME.isToggleActive(mContext, EnumToggleType.ADSMARTS)){
			JSONObject logicJSONObj = UtilsJSON.mapToJSONObject(new JSONObject(), logic);
			if(!UtilsGeneral.isEmpty(logicJSONObj)){
				FactoryManager.getInstance().getManager(ManagerAdSmarts.class).init(logicJSONObj.toString());
				boolean isLogicSaved = FactoryManager.getInstance().getManager(ManagerData.class).isAdSmartsLogicsExists(); 
				result = ( !isLogicSaved ) ?  UtilsGME.gmeResult(mContext, GMEResult.GME_INTERNAL_ERROR, ERROR_TRY_AGAIN_LATER) :  UtilsGME.gmeResult(mContext, GMEResult.SUCCESS, "");
			}
		}
		return result;
	}
	
	public boolean isAdSmartsLogicExist(){
		// Checks only persisted logic; it does not consult the ADSMARTS toggle.
		return FactoryManager.getInstance().getManager(ManagerData.class).isAdSmartsLogicsExists();
	}
	
	public Map<String, Object> shouldShowAd(String placement, ArrayList<String> adTypeList){
		// Null when the ADSMARTS toggle is off; otherwise ManagerAdSmarts makes the decision.
		return (!UtilsGME.isToggleActive(mContext, EnumToggleType.ADSMARTS)) ? null : FactoryManager.getInstance().getManager(ManagerAdSmarts.class).shouldShowAd(placement, adTypeList);
	}
	
	/**
	 * Reported only when the ADSMARTS toggle is on; the text value joins placement and ad type
	 * with ';', e.g. home and video give home;video.
	 */
	public void reportAdImpressionEvent(String placementName, String adTypeName) {
		if (UtilsGME.isToggleActive(mContext, EnumToggleType.ADSMARTS)) {
			StringBuilder textBuilder = new StringBuilder();
			textBuilder.append(placementName).append(";").append(adTypeName);

			reportSdkEventByType(
					EnumEventType.init(EnumEventType.AD_IMPRESSION,
							textBuilder.toString()), null);
		}
	}
	
	/**
	 * Same text format as the impression event, but sent without checking the toggle and with the
	 * event type chosen by the caller.
	 */
	public void reportAdShowRecommendedEvent(EnumEventType eventType, String placementName, String adTypeName) {
		StringBuilder textBuilder = new StringBuilder();
		textBuilder.append(placementName).append(";").append(adTypeName);
		reportSdkEventByType(EnumEventType.init(eventType, textBuilder
				.toString()), null);
	}
	
	
	/**
	 * Skipped while isInitTaskExecuted is true, which InitTask sets in onPreExecute and clears in
	 * onPostExecute. With the thread-pool flag, THREAD_POOL_EXECUTOR is used when
	 * UtilsData.hasHoneycomb() is true; otherwise plain execute() is used.
	 */
	private void executeInitTask(Context context, String integrationApiKey, String senderId, boolean isThreadPoolExecutor){
		if(!FactoryManager.getInstance().getManager(ManagerData.class).isInitTaskExecuted()){
			UtilsLogger.i(LOG_TAG, "Execute INIT task with THREAD_POOL_EXECUTOR = " + isThreadPoolExecutor);
			if(isThreadPoolExecutor){
				InitTask initTask = new InitTask(context, integrationApiKey, senderId);
				if(UtilsData.hasHoneycomb()){
					initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else {
					initTask.execute();
				}
			}else {
				new InitTask(context, integrationApiKey, senderId).execute();
			}
		}
	}
	
	/**
	 * Runs only outside action mode, with no IDsTask and no InitTask marked as running; InitTask
	 * already reads the advertising id itself.
	 */
	private void executeIDsTask(Context context, boolean isThreadPoolExecutor){
		if(!FactoryManager.getInstance().getManager(ManagerData.class).isActionMode()){
			if(!FactoryManager.getInstance().getManager(ManagerData.class).isIDsTaskExecuted()){
				if(!FactoryManager.getInstance().getManager(ManagerData.class).isInitTaskExecuted()){
					UtilsLogger.i(LOG_TAG, "Execute ID'S task with THREAD_POOL_EXECUTOR = " + isThreadPoolExecutor);
					if(isThreadPoolExecutor){
						IDsTask idTask = new IDsTask(context);
						if(UtilsData.hasHoneycomb()){
							idTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}else {
							idTask.execute();
						}
					}else {
						new IDsTask(context).execute();
					}
				}
			}
		}
	}
	
	/**
	 * Skipped while an UpdateConfigUrlTask is marked as running; the settings success handler
	 * calls it with false, so it normally runs through plain execute().
	 */
	private void executeUpdateConfigUrlTask(boolean isThreadPoolExecutor){
		if(!FactoryManager.getInstance().getManager(ManagerData.class).isUpdateConfigUrlTaskExecuted()){
			UtilsLogger.i(LOG_TAG, "Execute UPDATE_CONFIG_URL task with THREAD_POOL_EXECUTOR = " + isThreadPoolExecutor);
			if(isThreadPoolExecutor){
				UpdateConfigUrlTask updConfigUrlTask = new UpdateConfigUrlTask();
				if(UtilsData.hasHoneycomb()){
					updConfigUrlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else {
					updConfigUrlTask.execute();
				}
			}else {
				new UpdateConfigUrlTask().execute();
			}
		}
	}
	
	private void executeUserDataTask(Map<String, Object> properties, boolean isNewCall, boolean isThreadPoolExecutor){
			UtilsLogger.i(LOG_TAG, "Execute UPDATE_CONFIG_URL task with THREAD_POOL_EXECUTOR = " + isThreadPoolExecutor);
			if(isThreadPoolExecutor){
				UserDataTask userDataTask = new UserDataTask(properties, isNewCall);
				if(UtilsData.hasHoneycomb()){
					userDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else {
					userDataTask.execute();
				}
			}else {
				new UserDataTask(properties, isNewCall).execute();
			}
	}
	
	/**
	 * Overwrites the event text only when the enum has one, e.g. 'bg' for a background
	 * SESSION_END.
	 */
	private void saveSessionTextValue(EnumEventType eventType, ModelEvent event){
		
		if(!TextUtils.isEmpty(eventType.getTextValue())){
			event.setTextValue(eventType.getTextValue());
		}
	}
	
	/**
	 * Sets the event's numeric value to seconds since a stored mark when eventType's
	 * session-length flag ends up true. For SESSION_START and SESSION_END with text, the mark is
	 * the stored app session time: 'first' and 'terminate' report no length, and every text except
	 * 'terminate' resets the mark to now. Service events read and reset a separate service-session
	 * mark, and report a length only if the flag is already set on eventType.
	 */
	private void saveSessionLength(EnumEventType eventType, ModelEvent event){
		// -1 means no mark was read; it reaches getTimeDifference only if the flag on eventType is
		// already set for a type that loads no mark.
		long referenceTime 	= -1;
		long currentTime	= UtilsFormat.getUtcEpochTimeInMilliseconds(); 
		
		switch(eventType){

		case SESSION_START:
		case SESSION_END:
			String textValue = eventType.getTextValue();
			
			
			if(!TextUtils.isEmpty(textValue)){
				// Read before saveAppSessionTime overwrites it, so the difference spans from the
				// previous mark to now; e.g. a mark 90,000 ms old gives 90 seconds.
				referenceTime = FactoryManager.getInstance().getManager(ManagerData.class).loadAppSessionLength();
				eventType.setSessionLength(true);
				
				if(textValue.compareTo(SESSION_TEXT_VALUE_FIRST) == 0 || textValue.compareTo(SESSION_TEXT_VALUE_TERMINATE) == 0){
					eventType.setSessionLength(false);
				}
				
				// 'terminate' keeps the stored mark, so the next 'fresh' start measures from the
				// last mark saved before the app was destroyed.
				if(textValue.compareTo(SESSION_TEXT_VALUE_TERMINATE) != 0){
					FactoryManager.getInstance().getManager(ManagerData.class).saveAppSessionTime(currentTime);
				}
				
				// A background end also adds the elapsed seconds to the running time-in-app total,
				// e.g. a total of 300 plus a 90-second session saves 390.
				if(eventType == EnumEventType.SESSION_END && textValue.compareTo(SESSION_TEXT_VALUE_BG) == 0){
					
					double timeDifferenceInSeconds = UtilsFormat.getTimeDifference(
							referenceTime, 
							currentTime, 
							UtilsFormat.TimeType.SECONDS);
					
					double totalTimeSpentInAppInSeconds = FactoryManager.getInstance().getManager(ManagerData.class).loadTimeSpentInAppInSeconds();
					FactoryManager.getInstance().getManager(ManagerData.class).saveTimeSpentInAppInSeconds(totalTimeSpentInAppInSeconds + timeDifferenceInSeconds);
				}
			}
			break;
		case SERVICE_SESSION_START:
		case SERVICE_SESSION_END:
			// Service sessions keep their own mark, so they never disturb the app session timing
			// above.
			referenceTime = FactoryManager.getInstance().getManager(ManagerData.class).loadServiceSessionTime();
			FactoryManager.getInstance().getManager(ManagerData.class).saveServiceSessionTime(currentTime);
			break;
		default:
			break;
		}
		if(eventType.isSessionLength()){
			double diffTimeResult = UtilsFormat.getTimeDifference(
					referenceTime, 
					currentTime, 
					UtilsFormat.TimeType.SECONDS);
			event.setNumericValue(diffTimeResult);
		}
	}
	
	/**
	 * For enum types flagged for channel attribution, copies the campaign, experiment and variant
	 * ids from extraData's operable_data; every other type gets direct attribution. Afterwards
	 * stored attribution is deleted when a session ends with 'bg' or 'terminate', or when a
	 * service session ends.
	 */
	private void saveCommunicationChannelsAttribution(EnumEventType eventType, ModelEvent event, Map<String, Object> extraData){
		if(eventType.isCommChannelAttr()){
			
			// attribute the event to the communication channel given in the operable data
			if(!UtilsGeneral.isEmpty(extraData)){
					
				if(extraData.containsKey(EnumHttpRequestData.operable_data.name())){
					
					// The value is cast to a map, so operable_data must hold a Map or the
					// catch-less cast throws.
					Map<String, Object> operableData = (Map<String, Object>)extraData.get(EnumHttpRequestData.operable_data.name());
					if(!UtilsGeneral.isEmpty(operableData)){
						saveCommunicationChannelsAttribution(event, operableData);
					}
				}
			}
		}else {
			event.setDirectAttributionData();
		}
		
		// SESSION REPORT BLOCK
		switch(eventType){
		
		case SESSION_END:
			String textValue = eventType.getTextValue();
			if(!TextUtils.isEmpty(textValue)){
				if(textValue.compareTo(SESSION_TEXT_VALUE_BG) == 0 || textValue.compareTo(SESSION_TEXT_VALUE_TERMINATE) == 0){
					FactoryManager.getInstance().getManager(ManagerData.class).deleteCommunicationChannelsAttribution();
				}
			}
			break;
		case SERVICE_SESSION_END:
			FactoryManager.getInstance().getManager(ManagerData.class).deleteCommunicationChannelsAttribution();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sets the three ids only when all three keys are present; each value that is not a valid int
	 * string becomes -1. Example: campaign_id "12", experiment_id "x", variant_id "3" give 12, -1
	 * and 3. Values are cast to String, so non-string values throw ClassCastException.
	 */
	private void saveCommunicationChannelsAttribution(ModelEvent event, Map<String, Object> operableData){	
		if(operableData.containsKey(EnumHttpRequestData.campaign_id.name()) && 
				operableData.containsKey(EnumHttpRequestData.variant_id.name()) &&
				operableData.containsKey(EnumHttpRequestData.experiment_id.name())){
			
			int oStateCampaignId = -1;
			int oStateExperimentId = -1;
			int oStateVariantId = -1;
			
			if(UtilsFormat.isValidNumber(Integer.class, (String)operableData.get(EnumHttpRequestData.campaign_id.name()))){
				oStateCampaignId = Integer.parseInt((String)operableData.get(EnumHttpRequestData.campaign_id.name()));
			}
			
			if(UtilsFormat.isValidNumber(Integer.class, (String)operableData.get(EnumHttpRequestData.experiment_id.name()))){
				oStateExperimentId = Integer.parseInt((String)operableData.get(EnumHttpRequestData.experiment_id.name()));
			}
			
			if(UtilsFormat.isValidNumber(Integer.class, (String)operableData.get(EnumHttpRequestData.variant_id.name()))){
				oStateVariantId = Integer.parseInt((String)operableData.get(EnumHttpRequestData.variant_id.name()));
			}
			
			event.setCampaignId(oStateCampaignId);
			event.setExperimentId(oStateExperimentId);
			event.setVariantId(oStateVariantId);
		}
	}
	
	/**
	 * Dismisses a showing dialog on the UI thread of its owner activity, falling back to the
	 * stored activity, and only as a last resort on the calling thread. The reference is set to
	 * null even when the dialog was already collected or hidden.
	 */
	private void removeCurrentDialog(){
		if(this.mCurrentDialog != null){
			final GMEDialog dialog = this.mCurrentDialog.get();
			if(dialog != null && dialog.isShowing()){
				// Get activity to close dialog from
				Activity activity = dialog.getOwnerActivity();
				// If application was destroyed
				// Try to get activity from SDK
				if(activity == null){
					activity = getActivityContext();
				}
				// If activity is not null
				if(activity != null){
					// Execute code on UI thread
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
						}
					});
				}else {
					// Dismiss dialog if anything else fails, but code is not thread safe anymore
					dialog.dismiss();
				}
			}
			this.mCurrentDialog = null;
		}
	}
	
	/**
	 * The static flag on GME keeps this manager from being added twice to InfraAppLifeCycle, even
	 * if InitTask runs again.
	 */
	private void addAppLifeCycleListener(Context context){
		if(!GME.sIsAppLifeCycleListenerInitialized){
			GME.sIsAppLifeCycleListenerInitialized = true;
			InfraAppLifeCycle.get(context).addListener(this);
		}
	}
	
	private void upgradeDatabaseIfNeeded(Context context){
		FactoryManager.getInstance().getManager(ManagerPersistentData.class).upgradeDatabase(context);
	}
	
	/**
	 * Splits the integration key in two stages: '&' separates the key from an app package id, then
	 * '#' separates a config server prefix from the API key. Example: "eu#k123&com.app" saves
	 * package id com.app, then API key k123 and a URL built with "-eu" in the host. A key without
	 * separators is saved whole, with the default URL.
	 */
	private void initConfigurationData(String integrationApiKey){
		try {
			String tmpApiKey = parseByAmpersand(integrationApiKey);
			// A key starting with '&' leaves an empty first part, so no API key or config URL is
			// saved at all.
			if(!TextUtils.isEmpty(tmpApiKey)){
				parseByHash(tmpApiKey);
			}
		} catch (Exception e) {
			UtilsLogger.i(LOG_TAG, ERROR_INIT_CONFIGURATION_DATA);
			new ExceptionLoggerBase().Log(mContext, e, ERROR_INIT_CONFIGURATION_DATA, true, false, null);
		}
	}
	
	/**
	 * Returns the part before the first '&' and saves the part after it as the package id; with
	 * more than two parts the rest is dropped, e.g. "a&b&c" saves b and returns a. On any
	 * exception the input is returned unchanged.
	 */
	private String parseByAmpersand(String tmpApiKey) {
		String newApiKey = tmpApiKey;
		try {
			if(tmpApiKey.contains(AMPERSAND_CHAR)){
				// The backslash escapes the separator for the regular expression.
				Pattern pattern = Pattern.compile("\\"+AMPERSAND_CHAR);
				if(UtilsGeneral.isEmpty(pattern)){
					return newApiKey;
				}
				String[] splits = pattern.split(tmpApiKey);
				if(UtilsGeneral.isEmpty(splits)){
					return newApiKey;
				}
				if(splits.length > 1){
					FactoryManager.getInstance().getManager(ManagerData.class).saveAppPackageId(splits[1]);
				}
				newApiKey = "" + splits[0];
			}
		} catch (Exception e) {
			UtilsLogger.i(LOG_TAG, ERROR_PARSE_BY_AMPERSAND);
			new ExceptionLoggerBase().Log(mContext, e, ERROR_PARSE_BY_AMPERSAND, true, false, null);
		}
		return newApiKey;
	}

	/**
	 * The system property gme.config.url replaces the default settings URL only when the key has
	 * no '#'; a '#' always builds the URL from the template. If nothing follows '#', the split
	 * yields one element, so the whole string, '#' included, is saved as the API key while the URL
	 * still uses the prefix.
	 */
	private void parseByHash(String integrationApiKey){
		try {
			String configServerURL = System.getProperty("gme.config.url", String.format(BASE_CONFIG_SERVER_URL, "") + SETTINGS_URL);
			String integrationApiKeys = integrationApiKey;
			if(integrationApiKey.contains(HASH_CHAR)){
				Pattern pattern = Pattern.compile("\\"+HASH_CHAR);
				if(UtilsGeneral.isEmpty(pattern)){
					return;
				}
				String[] splits = pattern.split(integrationApiKey);
				if(UtilsGeneral.isEmpty(splits)){
					return;
				}

				if(splits.length > 1){
					integrationApiKeys = splits[1];
				}
				configServerURL = String.format(BASE_CONFIG_SERVER_URL, "-" + splits[0]) + SETTINGS_URL;
			}
			FactoryManager.getInstance().getManager(ManagerData.class).saveApiKey(integrationApiKeys);
			// The URL is stored wrapped in the JSON object built below, not as a plain string.
			FactoryManager.getInstance().getManager(ManagerData.class).saveConfigUrl(initializeConfigUrlJson(configServerURL).toString());
		} catch (Exception e) {
			UtilsLogger.i(LOG_TAG, ERROR_PARSE_BY_HASH);
			new ExceptionLoggerBase().Log(mContext, e, ERROR_PARSE_BY_HASH, true, false, null);
		}
	}
	
	/**
	 * Stores the computed URL as the default and an empty current URL; put with a non-null name
	 * and a String value does not throw here, so the catch stays empty.
	 */
	private JSONObject initializeConfigUrlJson(String configServerUrl){
		JSONObject configUrl = new JSONObject();
		try {
			configUrl.put("config_server_url_default", configServerUrl);
			configUrl.put("config_server_url_current", "");
		} catch (JSONException e) {}
		return configUrl;
	}
	
	/**
	 * Saves this app's declared and requested permissions as JSON, each list included only when
	 * non-empty; when both are empty an empty string is saved instead. Any failure, including an
	 * unknown package name, is logged and swallowed.
	 */
	private void initApplicationPermission(Context context){
		try {
			String packageName = UtilsData.getAppPackageName(context);
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			ArrayList<String> declaredPermissions = UtilsData.getAppDeclaredPermissions(packageName, pInfo);
			ArrayList<String> requestedPermissions = UtilsData.getAppRequestedPermissions(packageName, pInfo);
			if(UtilsGeneral.isEmpty(declaredPermissions) && UtilsGeneral.isEmpty(requestedPermissions)){
				FactoryManager.getInstance().getManager(ManagerData.class).saveAppPermissions(ConfigGeneral.STR_EMPTY);
				UtilsLogger.i(LOG_TAG, "Failed to initialize application permissions.");
			}else {
				Map<String, Object> mapPermissions = new HashMap<String, Object>();
				if(!UtilsGeneral.isEmpty(declaredPermissions)){
					mapPermissions.put(EnumFactoryPermissionData.declaredPermissions.name(), declaredPermissions);
				}
				if(!UtilsGeneral.isEmpty(requestedPermissions)){
					mapPermissions.put(EnumFactoryPermissionData.requestedPermissions.name(), requestedPermissions);
				}
				JSONObject mapPermissionsJson = new JSONObject();
				UtilsJSON.mapToJSONObject(mapPermissionsJson, mapPermissions); 
				FactoryManager.getInstance().getManager(ManagerData.class).saveAppPermissions(mapPermissionsJson.toString());
				UtilsLogger.i(LOG_TAG, "Application permissions successfully initialized.");
			}
		}catch (Exception e) {
			new ExceptionLoggerBase().Log(context, e, ERROR_INIT_APPLICATION_PERMISSION, true, false, null);
		}
	}
	
	/**
	 * Loops until a non-empty id is read or InfraRetryStrategy stops allowing retries; without
	 * Play services the id stays empty and counts as an error. getAdvertisingIdInfo must not run
	 * on the main thread, which holds because only AsyncTask background methods call this. The
	 * final value, possibly empty, is always passed to updateAdvertisingId.
	 */
	private void initAdvertisingId(){
		String advertiseId = "";
		InfraRetryStrategy retryStrategy = new InfraRetryStrategy();
		while(retryStrategy.shouldRetry()) {
			try {
				if(checkPlayServices(mContext)){
					AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
					if(info != null){
						advertiseId = info.getId();
					}else {
						// A null info resets the id, so a stale value from an earlier pass cannot
						// be kept.
						advertiseId = "";
					}
				}
				if(TextUtils.isEmpty(advertiseId)){
					retryStrategy.errorOccured(mContext);
					continue;
				}else {
					break;
				}
			} catch (IOException e) {
				retryStrategy.errorOccured(mContext);
				UtilsLogger.e(LOG_TAG, ERROR_INIT_ADVERTISING_ID_UNSUPPORTED_DEVICE);
			}catch (Exception e) {
				retryStrategy.errorOccured(mContext);
				UtilsLogger.e(LOG_TAG, ERROR_INIT_ADVERTISING_ID_UNKOWN_ADVERTISING_ID);
			}
		}
		FactoryManager.getInstance().getManager(ManagerData.class).updateAdvertisingId(advertiseId);
	}
	
	private void initSettings(){
		// This manager is passed as listener, so the SETTINGS response comes back through
		// onResponseSuccess or onResponseFail.
		FactoryManager.getInstance().getManager(ManagerSettings.class).executeConfigServerSettingsTask(this);
	}
	
	public void handleIamServerAction(){
		FactoryManager.getInstance().getManager(ManagerIamServer.class).handleIamServerAction(this);
	}
	
	/**
	 * Posts a one-shot runnable on the main looper that, 5 seconds later and only if completion is
	 * not yet recorded, records it, flushes INIT_COMPLETE events and broadcasts the init-complete
	 * key. While the handler and runnable exist, a repeat call does nothing, so the delay is not
	 * restarted; they stay set after the runnable fires until removeInitCompleteCallbacks runs.
	 */
	public synchronized void executeInitCompleteTimer(){
        UtilsLogger.i(LOG_TAG, "executeInitCompleteTimer() method called");
        try {
            if((mHandlerInitComplete == null) || (mRunnableInitComplete == null)){
                mHandlerInitComplete = new Handler(Looper.getMainLooper());
                mRunnableInitComplete = new Runnable()
                {
                    public void run() {
						boolean isInitComplete = FactoryManager.getInstance().getManager(ManagerData.class).isInitComplete();
						if(!isInitComplete){
							FactoryManager.getInstance().getManager(ManagerData.class).saveInitCompleteStatus(true);
							flushEvents(ReportType.INIT_COMPLETE);
							FactoryManager.getInstance().getManager(ManagerAction.class).sendBroadcast("TRUE", ACTION_KEY_UPDATE_INIT_COMPLETE);
						}
                    }

                };
                mHandlerInitComplete.postDelayed(mRunnableInitComplete, 5000L);

                UtilsLogger.i(LOG_TAG, "Start init complete timer.");
            }
        }catch (Exception ex){

        }
    }

    /**
     * Cancels a pending run and clears both fields, which lets the next executeInitCompleteTimer
     * post again.
     */
    public synchronized void removeInitCompleteCallbacks(){
        try {
            UtilsLogger.i(LOG_TAG, "removeInitCompleteCallbacks() method called");
            if((mHandlerInitComplete != null) && (mRunnableInitComplete != null)){
                mHandlerInitComplete.removeCallbacks(mRunnableInitComplete);
                mHandlerInitComplete = null;
                mRunnableInitComplete = null;
                UtilsLogger.i(LOG_TAG, "Stop init complete timer.");
            }
        }catch (Exception ex){}
    }
	
	public void handleDeviceIdAction(TaskType taskType, Map<String, Object> extraMap){
		// Delegates with this manager as listener, so DEVICE_ID responses return through
		// onResponseSuccess and onResponseFail.
		FactoryManager.getInstance().getManager(ManagerDeviceId.class).handleDeviceIdAction(taskType, extraMap, this);
	}
	
	/**
	 * return true if device supports Google play Service, otherwise false
	 */
	private boolean checkPlayServices(Context context){
    	// Returns true only for ConnectionResult.SUCCESS. With an Activity context a
    	// user-resolvable error also shows the Play services error dialog, yet the result stays
    	// false; with any other context only a log line is written.
    	boolean isGMSService = false;
    	try {
    		
			GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
			if(googleApiAvailability == null){
				UtilsLogger.i(LOG_TAG, "GooglePlayServices: GoogleApiAvailability returns null");
			}else {
				int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
				if (resultCode != ConnectionResult.SUCCESS) {
					
					if(!(context instanceof Activity)){
						UtilsLogger.i(LOG_TAG, "GooglePlayServices: trying to show error dialog with non activity context.");
					}else {
						if (googleApiAvailability.isUserResolvableError(resultCode)) {
			            	googleApiAvailability.getErrorDialog((Activity)context, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
						} else {
							// for example device does not support Google Play Services
							UtilsLogger.i(LOG_TAG, "GooglePlayServices: " + googleApiAvailability.getErrorString(resultCode));
						}
					}
					
				} else {
					isGMSService = true;
				}
			}
		} catch (Exception e) {
			new ExceptionLoggerBase().Log(context, e, ERROR_INIT_GCM_CHECK_PLAY_SERVICES, true, false, null);
		}
    	
		return isGMSService;
	}
	
	/**
	 * Reports the REGISTER event, requests the device id with the default task type, records the
	 * token as sent, stores it, and passes it to the initialization listener under regId. Any
	 * exception is swallowed.
	 */
	public void registrationCompleteSuccess(String token){
		try {
			reportSdkEventByType(EnumEventType.REGISTER, null);
			handleDeviceIdAction(TaskType.DEFAULT, null);
			FactoryManager.getInstance().getManager(ManagerData.class).saveSentGcmTokenToServerStatus(true);
			FactoryManager.getInstance().getManager(ManagerData.class).saveGcmToken(token);

			Map<String, Object> extraData = new HashMap<String, Object>();
			extraData.put("response_type_name", EnumRequestType.REGISTER.getRequestTypeName());
			extraData.put("regId", token);

			reportDataToHostingApplication(EnumInitializationResult.SUCCESS, EnumResponseType.SUCCESS, EnumRequestType.REGISTER, extraData);
		} catch (Exception e) {}
 	}
	
	/**
	 * Still requests the device id, records the token as not sent, and reports a REGISTER failure
	 * to the initialization listener.
	 */
	public void registrationCompleteFail(){
		try {
			handleDeviceIdAction(TaskType.DEFAULT, null);
			FactoryManager.getInstance().getManager(ManagerData.class).saveSentGcmTokenToServerStatus(false);

			Map<String, Object> extraData = new HashMap<String, Object>();
			extraData.put("response_type_name", EnumRequestType.REGISTER.getRequestTypeName());
			reportDataToHostingApplication(EnumInitializationResult.FAIL, EnumResponseType.FAILED, EnumRequestType.REGISTER, extraData);
		} catch (Exception e) {}
	}
	
	public void executePushMessageAction(ManagerPushMessage.ActionType actionType, Object object, EnumEventType enumEventType){
		// Always passes null for the two extra arguments and uses the current message listener.
		FactoryManager.getInstance().getManager(ManagerPushMessage.class).executePushMessageAction(actionType, object, null, null, enumEventType, mIGMEMessageListener);
	}
	
	/**
	 * Shows a message deferred by executeAppearanceAction for a 'fresh' start; the stored name is
	 * deleted before showing, so each saved name is shown at most once.
	 */
	public void handleInAppMessageMessage(){
		boolean isAppearanceEventNameExists = FactoryManager.getInstance().getManager(ManagerData.class).isAppearanceEventNameExists();
		if(isAppearanceEventNameExists){
			String appearanceEventName = FactoryManager.getInstance().getManager(ManagerData.class).loadAppearanceEventName();
			FactoryManager.getInstance().getManager(ManagerData.class).deleteAppearanceEventName();
			showMessage(FactoryManager.getInstance().getManager(ManagerPersistentData.class).loadDelayedMessage(appearanceEventName));
		}
	}
	
	/**
	 * Builds the body URL as the settings out-messages URL, '/', then iam_url, e.g. a base ending
	 * in /out and iam_url m42 give one ending in /out/m42. A missing map, key, URL or settings
	 * stops the request with no report to anyone.
	 */
	public void performInAppMessageBodyRequest(Map<String, Object> operableData){
		UtilsLogger.i(LOG_TAG, "performInAppMessageBodyRequest() method called");
		
		if(!UtilsGeneral.isEmpty(operableData)){
			if(operableData.containsKey(EnumHttpRequestData.iam_url.name())){
				String iamUrl = (String)operableData.get(EnumHttpRequestData.iam_url.name());
				if(!TextUtils.isEmpty(iamUrl)){
					ModelSettings modelSettings = FactoryManager.getInstance().getManager(ManagerData.class).loadSettings();
					if(!UtilsGeneral.isEmpty(modelSettings)){
						String outMessagesUrl = modelSettings.getOutMessagesUrl();
						if(!TextUtils.isEmpty(outMessagesUrl)){
							StringBuilder strBuilder = new StringBuilder();
							strBuilder.append(outMessagesUrl).append("/").append(iamUrl);
							NetworkHttpRequest messageBodyRequest = FactoryNetworkRequest.buildInAppMessageBodyRequest(operableData, strBuilder.toString());
							if(messageBodyRequest != null){
								FactoryManager.getInstance().getManager(ManagerHttpRequest.class).executeRequest(messageBodyRequest, this);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Parses the JSON body into a map and passes it with the current activity and dialog
	 * reference; parse or display errors are swallowed.
	 */
	private void handleInAppMessage(Map<String, Object> extraData, String messageContent){
		try {
			Map<String, Object> messageMap = UtilsJSON.jsonObjectStringToMap(messageContent);
			FactoryManager.getInstance().getManager(ManagerInAppMessage.class).handleInAppMessage(mActivityContext, mCurrentDialog, extraData, messageMap, mIGMEMessageListener) ;
		} catch (Exception e) {}
	}
	
	/**
	 * A name equal to 'fresh' is only stored, to be shown by handleInAppMessageMessage on the next
	 * Hook, once an activity is set; any other name shows its delayed message at once.
	 */
	public void executeAppearanceAction(ModelEvent appearanceEventData){
		try {
			UtilsLogger.i(LOG_TAG, "Appearance action execution");
			if((this.mContext != null) && (appearanceEventData != null)){
				String appearanceEventName = appearanceEventData.getEventName();
				if(!TextUtils.isEmpty(appearanceEventName)){
					if(appearanceEventName.compareTo(SESSION_TEXT_VALUE_FRESH) == 0){
						UtilsLogger.i(LOG_TAG, "Session start fresh appearance action execution");
						FactoryManager.getInstance().getManager(ManagerData.class).saveAppearanceEventName(appearanceEventName);
					}else {
						UtilsLogger.i(LOG_TAG, "Regular appearance action execution");
						showMessage(FactoryManager.getInstance().getManager(ManagerPersistentData.class).loadDelayedMessage(appearanceEventName));
					}
				}
			}
		} catch (Exception e){}
	}
	
	/**
	 * Notifies listeners inside the app through LocalBroadcastManager on the application context,
	 * with the event name as an extra.
	 */
	public void executeDisappearanceAction(ModelEvent disappearanceEventData){
		try {
			if((this.mContext != null) && (disappearanceEventData != null)){
				String disappearanceEventName = disappearanceEventData.getEventName();
				if(!TextUtils.isEmpty(disappearanceEventName)){
					
					Intent intent = new Intent ( "com.talrevan.engagement.action_internal_iam_disappearance" );
					intent.putExtra ( "com.talrevan.engagement.extra_internal_iam_event_name", disappearanceEventName );
					LocalBroadcastManager.getInstance ( mContext.getApplicationContext() ).sendBroadcast ( intent );
				}
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Rebuilds the message through FactoryMessage so it carries the message listener, then casts
	 * it to ModelInAppMessageInternal for the dialog; a failed build, cast or display is
	 * swallowed.
	 */
	private void showMessage(ModelInAppMessageBase modelInAppMessageBase){
		try {
			if(!UtilsGeneral.isEmpty(modelInAppMessageBase)){
				Map<String, Object> messageData = modelInAppMessageBase.getData();
				if(!UtilsGeneral.isEmpty(messageData)){
					ModelInAppMessageBase modelInAppMessageInternal = FactoryMessage.buildInAppMessage(mContext, modelInAppMessageBase.getMessageId(), modelInAppMessageBase.getData(), modelInAppMessageBase.getIamType(), mIGMEMessageListener);
					FactoryManager.getInstance().getManager(ManagerInAppMessage.class).showInAppMessageDialog(mActivityContext, mCurrentDialog, (ModelInAppMessageInternal) modelInAppMessageInternal);
				}
			}
		} catch (Exception ex){}
	}
	
	/**
	 * Treated as silent when no settings are stored.
	 */
	public boolean isSilentMode(){
		ModelSettings modelSettings = FactoryManager.getInstance().getManager(ManagerData.class).loadSettings();
		return !UtilsGeneral.isEmpty(modelSettings) ? modelSettings.isSilent() : true;
	}
	
	/**
	 * Saves the raw settings string, refreshes the config URL through plain execute(), and on
	 * first run reports the 'first' SESSION_START, clears first-run and starts the in-app message
	 * server handling. extraData gains advertise_id and the raw settings under settings_info for
	 * the host.
	 */
	private <T> void onResponseSuccessSettingsAction(Map<String, Object> extraData, T object){
		try {

			
			UtilsLogger.i(LOG_TAG, "Settings data: " + ((NetworkHttpResponse)object).getResponseString());
			// Keeps onBecameForeground from requesting settings again until the app next goes to
			// background.
			this.mIsSettingsRequestBlocked = true;
			
			FactoryManager.getInstance().getManager(ManagerData.class).saveSettings(((NetworkHttpResponse)object).getResponseString());

			executeUpdateConfigUrlTask(false);
			
			boolean isFirstRun = FactoryManager.getInstance().getManager(ManagerData.class).isFirstRun();
			if(isFirstRun){
				reportSdkEventByType(EnumEventType.init(EnumEventType.SESSION_START, SESSION_TEXT_VALUE_FIRST), null);
				FactoryManager.getInstance().getManager(ManagerData.class).saveFirstRun(false);
				handleIamServerAction();
			}
			
			if(!UtilsGeneral.isEmpty(extraData)){
				extraData.put("advertise_id", FactoryManager.getInstance().getManager(ManagerData.class).loadAdvertisingId());
				extraData.put(EnumHttpRequestData.settings_info.name(), ((NetworkHttpResponse)object).getResponseString());
			}
			
		} catch (Exception e) {
			new ExceptionLoggerBase().Log(mContext, e, ERROR_ON_RESPONSE + "Response succeed for settings", true, false, null);
		}
	}
	
	/**
	 * Stamps the response JSON with the current UTC time under expiration_time before saving, then
	 * reruns handleIamServerAction so the saved data is used.
	 */
	private <T> void onResponseSuccessIamAuthAction(Map<String, Object> extraData, T object){
		try {
			
			String iamAuthResponse = ((NetworkHttpResponse)object).getResponseString();
			if(!TextUtils.isEmpty(iamAuthResponse)){
				
				JSONObject jsonObject = new JSONObject(iamAuthResponse);
				if(!UtilsGeneral.isEmpty(jsonObject)){
					jsonObject.put(EnumHttpRequestData.expiration_time.name(), UtilsFormat.getUtcEpochTimeInMilliseconds());
					FactoryManager.getInstance().getManager(ManagerData.class).saveIamServer(jsonObject.toString());
					handleIamServerAction();
				}
			}
			
		} catch (Exception e) {
			new ExceptionLoggerBase().Log(mContext, e, ERROR_ON_RESPONSE + "Response succeed for settings", true, false, null);
		}
	}
	
	/**
	 * Stores the response body as the device id, clears the retry and flush-blocked flags, and
	 * reports DEVICE_ID_INITIALIZED, plus DEVICE_ID_UPDATED for AUTO_GENERATED tasks; the id is
	 * also added to extraData for the host.
	 */
	private <T> void onResponseSuccessDeviceIdAction(Map<String, Object> extraData, T object){
		try {
			
			UtilsLogger.i(LOG_TAG, "Device id: " + ((NetworkHttpResponse)object).getResponseString());
			
			FactoryManager.getInstance().getManager(ManagerData.class).saveDeviceId(((NetworkHttpResponse)object).getResponseString());
			FactoryManager.getInstance().getManager(ManagerData.class).saveDeviceIdRetry(false);
			FactoryManager.getInstance().getManager(ManagerData.class).saveFlushBlockedState(false);
			
			reportSdkEventByType(EnumEventType.DEVICE_ID_INITIALIZED, null);
			
			if(UtilsGeneral.isDataExists(extraData, "task_type")){
				// task_type must hold a TaskType; any other value fails the cast and the whole
				// handler falls to the catch.
				TaskType taskType = (TaskType)extraData.get("task_type");
				switch (taskType) {
				case AUTO_GENERATED:
					reportSdkEventByType(EnumEventType.DEVICE_ID_UPDATED, null);
					break;
				default:
					break;
				}
			}
			
			if(!UtilsGeneral.isEmpty(extraData)){
				extraData.put("device_id", ((NetworkHttpResponse)object).getResponseString());
			}
		} catch (Exception e) {
			new ExceptionLoggerBase().Log(mContext, e, ERROR_ON_RESPONSE + "Response succeed for settings", true, false, null);
		}
	}
	
	/**
	 * Removes the sent payload from ManagerEventsStatistics and adds the next report time to
	 * extraData for the host.
	 */
	private <T> void onResponseSuccessEventsStatisticsAction(Map<String, Object> extraData){
		try {
			
			if(UtilsGeneral.isDataExists(extraData, "current_events_statistics")){
				ModelEventsStatistics eventsStatistics = (ModelEventsStatistics) extraData.get("current_events_statistics");
				FactoryManager.getInstance().getManager(ManagerEventsStatistics.class).removePaloadData(eventsStatistics);
				extraData.put("next_report_time", eventsStatistics.getReportTime(mContext));
			}
			
		} catch (Exception e) {
			new ExceptionLoggerBase().Log(mContext, e, ERROR_ON_RESPONSE + "Response succeed for register", true, false, null);
		}
	}
	
	/**
	 * Deletes exactly the events listed under sented_events, then logs the count and each event
	 * name with its text value.
	 */
	private <T> void onResponseSuccessFlushAction(Map<String, Object> extraData){
		try {
			
			if(!UtilsGeneral.isEmpty(extraData)){
				ArrayList<ModelEvent> sentEventsList = (ArrayList<ModelEvent>) extraData.get("sented_events");
				if(!UtilsGeneral.isEmpty(sentEventsList)){
					
					FactoryManager.getInstance().getManager(ManagerPersistentData.class).deleteAllSentedEvents(sentEventsList);
					
					UtilsLogger.i(LOG_TAG, "\n================================================");
					UtilsLogger.i(LOG_TAG, "\n" + sentEventsList.size() + " events was successfully flushed");
					UtilsLogger.i(LOG_TAG, "\n================================================");
					for(ModelEvent currentEvent : sentEventsList){
						UtilsLogger.i(LOG_TAG, 
								"\nEvent name: " + currentEvent.getEventName() + 
								((!TextUtils.isEmpty(currentEvent.getTextValue())) ? ( " - " + currentEvent.getTextValue()) :  "") + 
								" was flushed");
					}
					UtilsLogger.i(LOG_TAG, "\n================================================");
				}
			}
			
		} catch (Exception e) {
			new ExceptionLoggerBase().Log(mContext, e, ERROR_ON_RESPONSE + "Response succeed for database flush", true, false, null);
		}
	}
	
	private <T> void onResponseSuccessUserDataAction(Map<String, Object> extraData, T object){
		try {
			
			if(!UtilsGeneral.isEmpty(extraData)){
				extraData.put("user_data_success", true);
			}
			
		} catch (Exception e) {
			new ExceptionLoggerBase().Log(mContext, e, ERROR_ON_RESPONSE + "Response succeed for email registration", true, false, null);
		}
	}
	
	/**
	 * Shows the message only with a non-empty extraData map, which handleInAppMessage passes on
	 * with the parsed body.
	 */
	private <T> void onResponseSuccessIamBodyAction(Map<String, Object> extraData, T object){
		try {
			
			if(!UtilsGeneral.isEmpty(extraData)){
				handleInAppMessage(extraData, ((NetworkHttpResponse)object).getResponseString());
			}
			
		} catch (Exception e) {
			new ExceptionLoggerBase().Log(mContext, e, ERROR_ON_RESPONSE + "Response succeed for iam body", true, false, null);
		}
	}
	
	/**
	 * Still closes the settings gate for this foreground period and still reports the 'first'
	 * SESSION_START with first-run cleared, but does not start in-app server handling;
	 * settings_info is put as null for the host.
	 */
	private <T> void onResponseFailSettingsAction(Map<String, Object> extraData, String errorMessage){
		try {
			this.mIsSettingsRequestBlocked = true; 
			
			boolean isFirstRun = FactoryManager.getInstance().getManager(ManagerData.class).isFirstRun();
			if(isFirstRun){
				reportSdkEventByType(EnumEventType.init(EnumEventType.SESSION_START, SESSION_TEXT_VALUE_FIRST), null);
				FactoryManager.getInstance().getManager(ManagerData.class).saveFirstRun(false);
			}
			
			if(!UtilsGeneral.isEmpty(extraData)){
				extraData.put("advertise_id", FactoryManager.getInstance().getManager(ManagerData.class).loadAdvertisingId());
				extraData.put(EnumHttpRequestData.settings_info.name(), null);
			}
		} catch (Exception e) {
			new ExceptionLoggerBase().Log(mContext, e, ERROR_ON_RESPONSE + "Response fail for settings", true, false, null);
		}
	}
	
	/**
	 * Resets the init-complete status and starts the 5-second timer, so INIT_COMPLETE events are
	 * still flushed, then reports the in-app server failure to the host.
	 */
	private <T> void onResponseFailIamAuthAction(Map<String, Object> extraData, String errorMessage){
		try {
			FactoryManager.getInstance().getManager(ManagerData.class).saveInitCompleteStatus(false);
			executeInitCompleteTimer();
			FactoryManager.getInstance().getManager(ManagerIamServer.class).reportIamStatusToHostingApplication(EnumInitializationResult.FAIL, "Iam auth fail");
		} catch (Exception e) {
			new ExceptionLoggerBase().Log(mContext, e, ERROR_ON_RESPONSE + "Response fail for settings", true, false, null);
		}
	}
	
	/**
	 * Marks the device id for retry, which Hook later requests with TaskType.RETRY, and clears the
	 * flush block; for AUTO_GENERATED tasks the generated advertising id is stored and broadcast.
	 */
	private <T> void onResponseFailDeviceIdAction(Map<String, Object> extraData, String errorMessage){
		try {
			
			FactoryManager.getInstance().getManager(ManagerData.class).saveDeviceIdRetry(true);	
			FactoryManager.getInstance().getManager(ManagerData.class).saveFlushBlockedState(false);
			
			if(UtilsGeneral.isDataExists(extraData, "task_type")){
				
				TaskType taskType = (TaskType)extraData.get("task_type");
				switch (taskType) {
				case AUTO_GENERATED:
					
					if(UtilsGeneral.isDataExists(extraData, "generated_advertise_id")){
						FactoryManager.getInstance().getManager(ManagerData.class).saveAdvertisingId((String)extraData.get("generated_advertise_id"));
						FactoryManager.getInstance().getManager(ManagerAction.class).sendActionBroadcast((String)extraData.get("generated_advertise_id"), ACTION_KEY_ADVERISE_ID_UPDATE, true);
					}
					
					break;
				default:
					break;
				}
			}
			
		} catch (Exception e) {
			new ExceptionLoggerBase().Log(mContext, e, ERROR_ON_RESPONSE + "Response succeed for settings", true, false, null);
		}
	}
	
	/**
	 * Restores the statistics that were sent so they are kept, and still reports the next report
	 * time to the host.
	 */
	private <T> void onResponseFailEventsStatisticsAction(Map<String, Object> extraData, String errorMessage){
		try {
			
			if(UtilsGeneral.isDataExists(extraData, "current_events_statistics")){
				ModelEventsStatistics eventsStatistics = (ModelEventsStatistics) extraData.get("current_events_statistics");
				FactoryManager.getInstance().getManager(ManagerEventsStatistics.class).restoreEventsStatisticsData(eventsStatistics);
				extraData.put("next_report_time", eventsStatistics.getReportTime(mContext));
			}
			
		} catch (Exception e) {
			new ExceptionLoggerBase().Log(mContext, e, ERROR_ON_RESPONSE + "Response fail for GCM registration", true, false, null);
		}
	}
	
	/**
	 * Sets the sent events back to "batched" and records database_usage_size, which must be a
	 * Float in extraData or the unboxing throws and the handler falls to the catch.
	 */
	private <T> void onResponseFailFlushAction(Map<String, Object> extraData, String errorMessage){
		try {
			
			if(!UtilsGeneral.isEmpty(extraData)){
				ArrayList<ModelEvent> sentedEventsList = (ArrayList<ModelEvent>) extraData.get("sented_events");
				if(!UtilsGeneral.isEmpty(sentedEventsList)){
					FactoryManager.getInstance().getManager(ManagerPersistentData.class).updateEventsStatus(sentedEventsList, "batched");
					
					float databaseUsageSize = (Float)extraData.get("database_usage_size");
					FactoryManager.getInstance().getManager(ManagerData.class).updateDatabaseUsageSize(databaseUsageSize);
				}
			}
			
		} catch (Exception e) {
			new ExceptionLoggerBase().Log(mContext, e, ERROR_ON_RESPONSE + "Response fail for database flush", true, false, null);
		}
	}
	
	/**
	 * Prefers the server's reason when the body has both res and reason; otherwise the transport
	 * error text is passed on. Example: a body with res "error" and reason "invalid email" yields
	 * user_data_message "invalid email" with user_data_success false.
	 */
	private <T> void onResponseFailUserDataAction(Map<String, Object> extraData, T object, String errorMessage){
		try {
			
			if(!UtilsGeneral.isEmpty(extraData)){
				
				String respResultMessage = errorMessage;
				// parsing response for servers error message
				Map<String, Object> mapResponse = UtilsJSON.jsonObjectStringToMap(((NetworkHttpResponse)object).getResponseString());
				if(UtilsGeneral.isDataExists(mapResponse, KEY_RES) && UtilsGeneral.isDataExists(mapResponse, KEY_REASON)){
					String res = (String)mapResponse.get(KEY_RES); 
					respResultMessage = (String)mapResponse.get(KEY_REASON);
				}
				extraData.put("user_data_success", false);
				extraData.put("user_data_message", respResultMessage);
			}
			
		} catch (Exception e) {
			new ExceptionLoggerBase().Log(mContext, e, ERROR_ON_RESPONSE + "Response succeed for email registration", true, false, null);
		}
	}
	
	private <T> void onResponseFailIamBodyAction(String iamBodyError){
		
	}
	
	/**
	 * Any status other than exactly "succeed" is logged at error level with the message appended,
	 * e.g. "Response fail for <TYPE> request, the error message is:" and then the text; a null
	 * message appends nothing.
	 */
	private void logResponseMessage(String responseStatus, EnumRequestType requestType, String responseMessage){
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("Response ").append(responseStatus).append(" for ").append(requestType.getRequestTypeName().toUpperCase()).append(" request");
		
		if(responseStatus.compareTo("succeed") != 0){
			strBuilder.append(", the error message is:\n").append((TextUtils.isEmpty(responseMessage) ? "" : responseMessage));
			UtilsLogger.e(LOG_TAG, strBuilder.toString());
		}else {
			strBuilder.append(".");
			UtilsLogger.i(LOG_TAG, strBuilder.toString());
		}
	}
	
	/**
	 * Routes by request type: null marks an internal result such as InitTask failure and, like
	 * SETTINGS, DEVICE_ID and REGISTER, goes to the initialization listener tagged as type SDK.
	 * USER_DATA, IN_APP_MESSAGE_BODY, FLUSH and EVENTS_STATISTICS go to the report listener; other
	 * types such as IAM_AUTH are not forwarded. extraData must be non-null on the SDK routes,
	 * since type is put into it.
	 */
	private void reportDataToHostingApplication(EnumInitializationResult initializationResult, EnumResponseType responseType, EnumRequestType requestType, Map<String, Object> extraData){
		if(requestType == null){
			// if reported message type is internal SDK error
			extraData.put("type", GMEInitializationType.SDK);
			reportGMEInitializationDataToHostingApplication(initializationResult, requestType, extraData);
		}else {
			switch (requestType) {
			case SETTINGS:
			case DEVICE_ID:
			case REGISTER:
				
				// if reported message type is regular request
				extraData.put("type", GMEInitializationType.SDK);
				reportGMEInitializationDataToHostingApplication(initializationResult, requestType, extraData);
				break;
			case USER_DATA:
			case IN_APP_MESSAGE_BODY:
			case FLUSH:
			case EVENTS_STATISTICS:
				reportResponseDataToHostingApplication(requestType, responseType, extraData);
				break;
			default: 
				break;
			}
		}
	}
	
	/**
	 * Does nothing without a result or a listener. An empty package name, the test app package or
	 * a null request type get the whole extraData; other apps get only response_type_name, regId
	 * for REGISTER, and general_error_message, which is always present and defaults to an empty
	 * string.
	 */
	public void reportGMEInitializationDataToHostingApplication(EnumInitializationResult initializationResult, EnumRequestType requestType, Map<String, Object> extraData){
		if((initializationResult != null) && (this.mIGMEInitializationListener != null)){
			
			Map<String, Object> data = new HashMap<String, Object>();
			
			String packageName = UtilsData.getAppPackageName(mContext);
			
			// Reporting general data to hosting application
			if(TextUtils.isEmpty(packageName) || (packageName.compareTo(PACKAGE_NAME_TESTAPP) == 0) || (requestType == null) ){
				data.putAll(extraData);
			}else {
				if(!UtilsGeneral.isEmpty(extraData)){
					data.put(EnumHttpRequestData.response_type_name.name(), (UtilsGeneral.isDataExists(extraData, EnumHttpRequestData.response_type_name.name()) ? (String)extraData.get(EnumHttpRequestData.response_type_name.name()) : ""));
					// Reporting concrete data to hosting application
					switch (requestType) {
					case REGISTER:
						
						data.put("regId", (UtilsGeneral.isDataExists(extraData, "regId") ? (String)extraData.get("regId") : ""));
						break;
					default:
						break;
					}
				}
			}
			
			data.put("general_error_message", (UtilsGeneral.isDataExists(extraData, "general_error_message") ? (String)extraData.get("general_error_message") : ""));
			
			switch (initializationResult) {
			case SUCCESS:
				this.mIGMEInitializationListener.onInitializationSuccess(data);
				break;
			case FAIL:
				this.mIGMEInitializationListener.onInitializationFail(data);
				break;
			
			default:
				break;
			}
		}
	}
	
	/**
	 * Same filtering as the initialization report, except the full-map case ignores the request
	 * type and FLUSH adds eventName; FAILED and FAILED_WITH_EXCEPTION both go to
	 * onReportResponseFail.
	 */
	private void reportResponseDataToHostingApplication(EnumRequestType requestType, EnumResponseType responseType, Map<String, Object> extraData){
		if(this.mIGMEReportResponseListener != null){
			
			Map<String, Object> data = new HashMap<String, Object>();
			
			String packageName = UtilsData.getAppPackageName(mContext);
			
			// Reporting general data to hosting application
			if(TextUtils.isEmpty(packageName) || (packageName.compareTo(PACKAGE_NAME_TESTAPP) == 0)){
				data.putAll(extraData);
			}else {
				if(!UtilsGeneral.isEmpty(extraData)){
					data.put(EnumHttpRequestData.response_type_name.name(), (UtilsGeneral.isDataExists(extraData, EnumHttpRequestData.response_type_name.name()) ? (String)extraData.get(EnumHttpRequestData.response_type_name.name()) : ""));
					
					// Reporting concrete data to hosting application
					switch (requestType) {
					case FLUSH:
						
						data.put("eventName", (UtilsGeneral.isDataExists(extraData, "eventName") ? (String)extraData.get("eventName") : ""));
						break;
					default:
						break;
					}
				}
			}
			
			data.put("general_error_message", (UtilsGeneral.isDataExists(extraData, "general_error_message") ? (String)extraData.get("general_error_message") : ""));
			
			switch (responseType) {
			case SUCCESS:
				this.mIGMEReportResponseListener.onReportResponseSuccess(data);
				break;
			case FAILED:
			case FAILED_WITH_EXCEPTION:
				this.mIGMEReportResponseListener.onReportResponseFail(data);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Makes first time initialization
	 */
	class InitTask extends AsyncTask<Boolean, Void, Boolean> {
		
		/**
		 * Set once from executeInitTask; the context is used for package data, permissions and
		 * push registration.
		 */
		private Context context;
		private String integrationApiKey;
		private String senderId;
		
		public InitTask(Context context, String integrationApiKey ,String senderId) {
			this.context = context;
			this.integrationApiKey = integrationApiKey;
			this.senderId = senderId;
		}
		
		/**
		 * Runs on the UI thread before doInBackground: closes the settings gate and marks init as
		 * running, which executeInitTask, executeIDsTask and onBecameForeground all read. It then
		 * saves the raw key and sender id, registers the lifecycle listener and broadcasts the
		 * start.
		 */
		@Override
		protected void onPreExecute() {
			mIsSettingsRequestBlocked = true;
			FactoryManager.getInstance().getManager(ManagerData.class).saveInitTaskExecutionStatus(true);
			FactoryManager.getInstance().getManager(ManagerData.class).saveIntegrationApiKey(this.integrationApiKey);
			FactoryManager.getInstance().getManager(ManagerData.class).saveSenderId(this.senderId);
			addAppLifeCycleListener(this.context);
			FactoryManager.getInstance().getManager(ManagerAction.class).sendActionBroadcast("Init task (Executed)", ACTION_KEY_TASKS_EXECUTED_UPDATE, true);
		}

		/**
		 * Saves the package name, upgrades the database, splits the key into package id, API key
		 * and config URL, then records permissions and reads the advertising id, whose retry loop
		 * can take the longest. Each step catches its own errors, so the result is false only if
		 * an exception escapes them.
		 */
		@Override
		protected Boolean doInBackground(Boolean... arg0) {
			
			boolean isAllDone = true;
			
			try {
				FactoryManager.getInstance().getManager(ManagerData.class).saveAppPackageName(UtilsData.getAppPackageName(this.context));
			    upgradeDatabaseIfNeeded(this.context);
			    initConfigurationData(this.integrationApiKey);
				initApplicationPermission(this.context);
				// inside iteration works while did not get advertising data
				initAdvertisingId();
			} catch (Exception e) {
				isAllDone = false;
			}
			
			return isAllDone;
		}

		/**
		 * Clears the running flag and tries push registration whatever the outcome; only a
		 * successful run requests settings, while a failure goes to the initialization listener
		 * with a null request type.
		 */
		@Override
		protected void onPostExecute(Boolean isSucceed) {
			FactoryManager.getInstance().getManager(ManagerAction.class).sendActionBroadcast("Init task (Finished)", ACTION_KEY_TASKS_FINISHED_UPDATE, true);
			FactoryManager.getInstance().getManager(ManagerData.class).saveInitTaskExecutionStatus(false);
			GcmRegistartion(this.context);
			if(isSucceed){
				initSettings();
			}else {
				Map<String, Object> extraMap = new HashMap<String, Object>();
				extraMap.put(INITIALIZATION, "Failed to initializa SDK");
				reportDataToHostingApplication(EnumInitializationResult.FAIL, EnumResponseType.FAILED, null, extraMap);
			}
		}
	}
	
	/**
	 * Initializes the advertising id
	 */
	class IDsTask extends AsyncTask<Boolean, Void, Boolean> {
		
		private Context context;
		
		public IDsTask(Context context) {
			this.context = context;
		}
		
		/**
		 * Marks the IDs task as running, so executeIDsTask will not start another until
		 * onPostExecute clears it.
		 */
		@Override
		protected void onPreExecute() {
			FactoryManager.getInstance().getManager(ManagerData.class).saveIDsTaskExecutionStatus(true);
			FactoryManager.getInstance().getManager(ManagerAction.class).sendActionBroadcast("ID's task (Executed)", ACTION_KEY_TASKS_EXECUTED_UPDATE, true);
		}

		/**
		 * The lock wraps the advertising-id loop, so IDsTasks started close together on the thread
		 * pool do not fetch at the same time.
		 */
		@Override
		protected Boolean doInBackground(Boolean... arg0) {
			boolean isAllDone = true;
			mIDsTaskLock.lock();
			try {
				initAdvertisingId();
			} catch (Exception e) {
				isAllDone = false;}
			finally {
				mIDsTaskLock.unlock();
			}
			return isAllDone;
		}

		/**
		 * Clears the running flag and tries push registration again now that the advertising id
		 * pass has finished.
		 */
		@Override
        protected void onPostExecute(Boolean isSucceed) {
			FactoryManager.getInstance().getManager(ManagerAction.class).sendActionBroadcast("ID's task (Finished)", ACTION_KEY_TASKS_FINISHED_UPDATE, true);
			FactoryManager.getInstance().getManager(ManagerData.class).saveIDsTaskExecutionStatus(false);
			GcmRegistartion(this.context);
		}
	}
	
	/**
	 * Updates the config server URL
	 */
	class UpdateConfigUrlTask extends AsyncTask<Object, Object, Object> {
		
		public UpdateConfigUrlTask() {}
		
		/**
		 * Broadcasts the start and marks the task as running, so executeUpdateConfigUrlTask skips
		 * further calls until onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			FactoryManager.getInstance().getManager(ManagerAction.class).sendActionBroadcast("UCUrl task (Executed)", ACTION_KEY_TASKS_EXECUTED_UPDATE, true);
			FactoryManager.getInstance().getManager(ManagerData.class).saveUpdateConfigUrlTaskExecutionStatus(true);
		}

		/**
		 * The result is unused; a failure in updateConfigUrl is swallowed, but the lock is still
		 * released in finally.
		 */
		@Override
		protected Object doInBackground(Object... arg0) {
			mUpdateConfigUrlTaskLock.lock();
			try {
				FactoryManager.getInstance().getManager(ManagerData.class).updateConfigUrl();
			} catch (Exception e) {}
			finally {
				mUpdateConfigUrlTaskLock.unlock();
			}
			return null;
		}

		@Override
        protected void onPostExecute(Object result) {
        	FactoryManager.getInstance().getManager(ManagerAction.class).sendActionBroadcast("UCUrl task (Finished)", ACTION_KEY_TASKS_FINISHED_UPDATE, true);
        	FactoryManager.getInstance().getManager(ManagerData.class).saveUpdateConfigUrlTaskExecutionStatus(false);
		}
	}
	
	/**
	 * Checks and validates all data are valid and applicable to be send to server
	 */
	class UserDataTask extends AsyncTask<NetworkHttpRequest, Object, NetworkHttpRequest> {
		
		/**
		 * Properties given by the caller; they are merged into stored user data before anything
		 * else happens.
		 */
		private Map<String, Object> properties;
		private boolean isNewCall;
		
		public UserDataTask(Map<String, Object> properties, boolean isNewCall) {
			this.properties = properties;
			this.isNewCall = isNewCall;
		}
		
		/**
		 * Marks the task as running; onPostExecute clears the mark whatever the outcome.
		 */
		@Override
		protected void onPreExecute() {
			FactoryManager.getInstance().getManager(ManagerData.class).saveUserDataTaskExecutionStatus(true);
		}

		/**
		 * Merges the properties into stored user data first, so data given while ids, network or
		 * settings are missing is kept for a later Hook. A request is built only when a device id
		 * or customer id exists, the device is online and settings carry a data enrichment URL;
		 * every other case returns null after logging.
		 */
		@Override
		protected NetworkHttpRequest doInBackground(NetworkHttpRequest... arg0) {
			mUserDataTaskLock.lock();
			NetworkHttpRequest httpRequest = null;
			try {
				
				FactoryManager.getInstance().getManager(ManagerData.class).updateUserData(this.properties, this.isNewCall);
				
				// Reloads the merged set, so the request carries all stored properties, not only
				// this call's.
				Map<String, Object> properties = FactoryManager.getInstance().getManager(ManagerData.class).loadUserData();
				
				// check if device id and customer user id not registered before, does not make call yet
				if(TextUtils.isEmpty(FactoryManager.getInstance().getManager(ManagerData.class).loadDeviceId()) && TextUtils.isEmpty(FactoryManager.getInstance().getManager(ManagerData.class).loadCustomerUserId())){
					UtilsLogger.e(LOG_TAG, ERROR_SET_USER_DATA_NO_IDS);
					new ExceptionLoggerBase().Log(mContext, new IllegalArgumentException(ERROR_SET_USER_DATA_NO_IDS), ERROR_SET_USER_DATA_NO_IDS, true, false, null);
					return httpRequest;
				}
				
				// check for network connectivity
				if(!UtilsNetwork.isConnected(mContext)){
					UtilsLogger.e(LOG_TAG, ERROR_NO_NETWORK);
					new ExceptionLoggerBase().Log(mContext, new Exception(), ERROR_NO_NETWORK, true, false, null);
					return httpRequest;
				}
				
				// take current project settings
				ModelSettings modelSettings 	= FactoryManager.getInstance().getManager(ManagerData.class).loadSettings();
				if(UtilsGeneral.isEmpty(modelSettings)){
					UtilsLogger.e(LOG_TAG, ERROR_SET_USER_DATA_NO_SETTINGS);
					new ExceptionLoggerBase().Log(mContext, new Exception(), ERROR_SET_USER_DATA_NO_SETTINGS, true, false, null);
					return httpRequest;
				}
				
				// take data enrichment URL
				String dataEnrichmentUrl = modelSettings.getDataEnrichmentUrl(); 
				if(TextUtils.isEmpty(dataEnrichmentUrl)){
					UtilsLogger.e(LOG_TAG, ERROR_SET_USER_DATA_NO_DATA_ENRICHMENT_URL);
					new ExceptionLoggerBase().Log(mContext, new Exception(), ERROR_SET_USER_DATA_NO_DATA_ENRICHMENT_URL, true, false, null);
					return httpRequest;
				}
				
				// build jsonPostBody
				String jsonPostBody	 = buildUserDataPostBody(properties);
				if(TextUtils.isEmpty(jsonPostBody)){
					UtilsLogger.e(LOG_TAG, ERROR_SET_USER_DATA_NO_JSON_POST_BODY);
					new ExceptionLoggerBase().Log(mContext, new Exception(), ERROR_SET_USER_DATA_NO_JSON_POST_BODY, true, false, null);
					return httpRequest;
				}
				
				// Extra data 
				if(properties != null){
					// The JSON body is also added to the properties map handed to the request
					// builder as its extra data.
					properties.put(EnumHttpRequestData.postBodyJson.name(), jsonPostBody);
				}
				
				// build request for execution
				httpRequest = FactoryNetworkRequest.buildUserDataRequest(dataEnrichmentUrl, jsonPostBody, properties);
				if(httpRequest == null){
					UtilsLogger.e(LOG_TAG, ERROR_SET_USER_DATA_BUILD_REQUEST);
					new ExceptionLoggerBase().Log(mContext, new Exception(), ERROR_SET_USER_DATA_BUILD_REQUEST, true, false, null);
					return httpRequest;
				}
				
			} catch (Exception e) {
				new ExceptionLoggerBase().Log(mContext, e, ERROR_EXECUTE_USER_DATA_TASK, true, false, null);
			} finally {
				mUserDataTaskLock.unlock();
			}
			
			return httpRequest;
		}

		/**
		 * Stored user data is deleted only when a request was built, just before sending it;
		 * onResponseFailUserDataAction reports a later failure but does not restore the deleted
		 * data.
		 */
		@Override
        protected void onPostExecute(NetworkHttpRequest httpRequest) {
			if(httpRequest != null){
				FactoryManager.getInstance().getManager(ManagerData.class).deleteUserData();
				FactoryManager.getInstance().getManager(ManagerHttpRequest.class).executeRequest(httpRequest, ManagerGME.this);
			}
			FactoryManager.getInstance().getManager(ManagerData.class).saveUserDataTaskExecutionStatus(false);
		}
	}
}
