/*
 * Holds the app-wide constants: the web API base URLs and app-type query fragment, sync cycle
 * lengths, app mode names and broadcast action strings. init() fills the logger and crash-report
 * tokens inherited from BaseConst, fixes the dev-mode flag, chooses WEB_API_BASE_URL and then
 * calls BaseConst.init(). WEB_API_BASE_URL stays null until init() runs, so init() must come
 * before any code builds an API request from it.
 */
package com.dravinor.common;

import com.peldaro.android.app.BaseConst;
import com.peldaro.android.logger.RemoteLogger;

public class MLConstant extends BaseConst {
	
	private static String TAG = MLConstant.class.getSimpleName ();
	
	/**
	 * No initializer; init() is the only place that assigns it, choosing between the dev and
	 * production URLs.
	 */
	public static String WEB_API_BASE_URL; 
	public static String PRODUCT_WEB_API_BASE_URL = "https://app.appvendor.example/admin/main/frmAPI.php?";
	public static String DEV_WEB_API_BASE_URL     = "https://dev.appvendor.example/admin/main/frmAPI.php?";
	/**
	 * Starts with '&', so it goes after at least one other query parameter that follows the '?' at
	 * the end of the base URLs.
	 */
	public static final String WEB_API_APP_TYPE  = "&apptype=2";
	
	/**
	 * Each value is seconds times 1000, so 5 * 1000 gives 5000. The long read cycle, 50000, is
	 * five times the normal read cycle of 10000.
	 */
	public static final int SYNC_CHECK_CYCLE = 5 * 1000;
	public static final int SYNC_LONG_CHECK_CYCLE = 10 * 1000;
	public static final int SYNC_READ_CYCLE = 10 * 1000;
	public static final int SYNC_LONG_READ_CYCLE = 50 * 1000;
	
	public static final int EMAIL_FEATURE = 1;
	public static final String TAG_MS_EXCHANGE = "ms_exchange";
	
	
	public static String TAG_EMAIL_ON = "ON";
	public static String TAG_EMAIL_OFF = "OFF";
	
	public static final String GOOGLE_TWO_STEP = "https://support.google.com/accounts/answer/185833?hl=en";
	public static final String SUPPPORT_LINK = "http://www.appvendor.example/support/";
	
	public static String TAG_VIP_STATUS_YES = "YES";
	public static String TAG_VIP_STATUS_NO = "NO";
	

	/* --- Third party products --- */
	public static String KOCHAVA_APP_ID = "YOUR_KOCHAVA_APP_ID";

	
	/* --- Application's mode --- */
	public static String APP_HOME_MODE = "Home";
	/**
	 * Mode names stored through setAppMode; the base activities' getAppMode() returns the Home
	 * mode unless a subclass overrides it.
	 */
	public static String APP_DRIVE_MODE = "Drive";
	public static String APP_ACTIVE_MODE = "Active";
	public static String APP_WORK_MODE = "Work";
	
	
	
	/* --- Broadcast intent action --- */
	public static String INTENT_ACTION_APP_MODE_CHANGED = "com.dravinor.app.mode_changed";
	
	/**
	 * A receiver of this action reads the message from the extra keyed by
	 * INTENT_PARAM_NEW_MESSAGE.
	 */
	public static String INTENT_ACTION_SERVICE_RECEIVE_NEW_MESSAGE = "com.dravinor.service.new_message";
	public static String INTENT_PARAM_NEW_MESSAGE = "new_message";
	
	public static String INTENT_ACTION_SERVICE_TEXT_SENT = "com.dravinor.services.text.sent";
	public static String INTENT_ACTION_SERVICE_TEXT_DELIVERED = "com.dravinor.services.text.delivered";
	
	
	/* --- Functions --- */
	public static void init () {
		RemoteLogger.d (TAG, "Init constant");
		
		// These inherited fields are set before BaseConst.init() runs at the end of this method.
		DEV_REMOTE_LOGGER_TOKEN = "YOUR_DEV_REMOTE_LOGGER_TOKEN";
		PRODUCTION_REMOTE_LOGGER_TOKEN = "YOUR_PRODUCTION_REMOTE_LOGGER_TOKEN";
		PRODUCTION_REMOTE_LOGGER_LOGGING_LEVEL = LogLevel.LOG_LEVEL_DEBUG;
		
		DEV_MINT_TOKEN = "YOUR_DEV_MINT_TOKEN";
		PRODUCTION_MINT_TOKEN = "YOUR_PRODUCTION_MINT_TOKEN";
		
		// The flag is forced to false here, so the production branch below is the one this method
		// takes.
		DEV_MODE_ON = false;
		
		if (DEV_MODE_ON) {
			WEB_API_BASE_URL = DEV_WEB_API_BASE_URL;
		}
		else {//Production
			// A "dravinor.api.url" system property overrides the production URL; when it is unset,
			// PRODUCT_WEB_API_BASE_URL is used.
			WEB_API_BASE_URL = System.getProperty ("dravinor.api.url", PRODUCT_WEB_API_BASE_URL);
		}
		
		// Called last, so the parent's init sees the tokens and flag assigned above.
		BaseConst.init ();
	}
}
