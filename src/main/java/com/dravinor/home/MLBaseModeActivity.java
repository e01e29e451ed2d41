/*
 * Base class for the mode screens. On creation it lifts StrictMode thread limits and starts a
 * Chronometer as the mode's session clock, then logs the mode's start to the app tracker and to
 * Facebook. On destroy it reads that clock and posts the session length to a web API and to
 * several analytics trackers. getAppMode() names the mode in every report, and initAnalytics
 * asserts that it is not the home mode. Resuming applies the saved brightness and enables the SMS
 * receiver, while goHome and MLGoHomeTask return to MLHomeActivity.
 */
package com.dravinor.home;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.speech.tts.TextToSpeech;
import android.view.WindowManager;
import android.widget.Chronometer;

import com.facebook.appevents.AppEventsLogger;
import com.peldaro.android.logger.RemoteLogger;
import com.dravinor.analytics.MLTalreVanManager;
import com.dravinor.app.MLApp;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.common.MLConstant;
import com.dravinor.common.ui.MLBaseActivity;
import com.dravinor.common.utility.MLUtility;
import com.dravinor.services.sms.MLSMSTextReceiver;
import com.norvivia.VolleyCallback;
import com.norvivia.VolleyJsonParser;

import java.util.HashMap;
import java.util.TimerTask;

import junit.framework.Assert;

public abstract class MLBaseModeActivity extends MLBaseActivity implements
		TextToSpeech.OnInitListener, VolleyCallback {

	protected MLApp mApp;
	protected Chronometer mChronMeter;
	protected AppEventsLogger mFBLogger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mApp = MLApp.getInstance();

		// permitAll lifts StrictMode checks on this thread, so later disk or network calls on the
		// main thread are not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		initAnalytics();
	}

	private void initAnalytics() {
		// The Chronometer is never shown. It only counts from here, and postAnalyticsToServer
		// reads it through MLUtility.getModeTime as the session length.
		mChronMeter = new Chronometer(this);
		mChronMeter.start();

		mApp.trackScreenView(getAppMode());

		mApp.checkInitFbAnalytics();
		mFBLogger = AppEventsLogger.newLogger(this);
		// Throws AssertionFailedError if a subclass reports the home mode, before any start time
		// is tracked.
		Assert.assertTrue(!getAppMode().equals(MLConstant.APP_HOME_MODE));
		mApp.fbTrackStartTime(mFBLogger, getAppMode());
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// mModePref is inherited, and while it is null the window brightness is left as it is.
		if (mModePref != null) {
			applyScreenBrightness(mModePref.getScreenBrightness());
		}

		// The receiver is re-enabled on every resume, and DONT_KILL_APP keeps the process alive
		// while the component state changes.
		ComponentName mReceiver = new ComponentName(this,
				MLSMSTextReceiver.class);
		getPackageManager().setComponentEnabledSetting(
				mReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);

	}

	@Override
	protected void onDestroy() {
		postAnalyticsToServer();

		MLUtility.deleteDirectory();

		// When no activity is visible, the stored mode falls back to home mode.
		if (com.dravinor.app.MLApp.getInstance().getCurrentVisibleActivity() == null) {
			MLAppPreferences.getInstance(this).setAppMode(
					MLConstant.APP_HOME_MODE);
		}

		super.onDestroy();
	}

	protected float getScreenBrightness() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		float oldBrightness = lp.screenBrightness;
		return oldBrightness;
	}

	protected float applyScreenBrightness(float value) {
		float oldBrightness = getScreenBrightness();

		// A negative value leaves the window untouched. Otherwise the 0-100 scale is mapped to the
		// window's 0-1 scale, so 75 becomes 0.75. The previous brightness is returned either way.
		if (value >= 0) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();

			lp.screenBrightness = (float) value / 100f;
			getWindow().setAttributes(lp);
		}
		return oldBrightness;
	}

	private void postAnalyticsToServer() {
		MLApp app = MLApp.getInstance();
		String appMode = getAppMode();
		if (appMode != MLConstant.APP_HOME_MODE) {
			String spentTime = MLUtility.getModeTime(mChronMeter);
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("api", "InsertModeDuration");
			param.put(
					"getDeviceId",
					android.provider.Settings.Secure.getString(
							getContentResolver(),
							android.provider.Settings.Secure.ANDROID_ID));
			param.put("getUserId", mAppPref.getUserId(this));
			param.put("getMode", appMode);
			param.put("getSecs", spentTime);

			// The reply arrives in onSuccess or onFailure below, and both only log it.
			VolleyJsonParser parser = new VolleyJsonParser(this);
			parser.makeStringReq(MLConstant.WEB_API_BASE_URL, param, this);

			// spentTime holds integer seconds. For example, "90" goes out as 90000 ms to
			// trackTimeDuration and as 1.5 minutes to Facebook.
			int seconds = Integer.parseInt(spentTime);
			app.trackTimeDuration(appMode, seconds * 1000, "Session Time",
					"Duration");

			app.fbTrackSessionDuration(mFBLogger, appMode, ((double) seconds) / 60);

			MLTalreVanManager.getInstance(this).postModeDurationTimeEvent(
					appMode, seconds);
		}
	}

	@Override
	public void onSuccess(String result) {
		RemoteLogger.d(TAG, "Post Analytics Success: " + result);
	}

	@Override
	public void onFailure(String jsonResponse) {
		RemoteLogger.d(TAG, "Post Analytics Failed: " + jsonResponse);

	}

	protected void goHome() {
		Intent iHome = new Intent(this, MLHomeActivity.class);
		startActivity(iHome);
		finish();
	}

	/**
	 * Lets a Timer return to the home screen: run calls goHome, which starts MLHomeActivity and
	 * finishes this activity.
	 */
	public class MLGoHomeTask extends TimerTask {
		@Override
		public void run() {
			goHome();
		}

	}

}
