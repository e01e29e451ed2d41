package com.dravinor.app;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.peldaro.android.logger.RemoteLogger;
import com.dravinor.common.MLConstant;
import com.dravinor.home.MLBaseMessageHandleActivity;
import com.dravinor.home.drive.detector.MLDriveDetector;
import com.dravinor.notification.MLNotificationManager;
import com.dravinor.settings.preference.MLGlobalPreferences;
import com.nortemex.R;

import net.ralphpina.permissionsmanager.PermissionsManager;

public class MLApp extends Application {
    private static final String TAG = MLApp.class.getSimpleName();

    private static MLApp instance;

    private Activity mCurrentVisibleActivity;
    private boolean mEmailFeatureEnabled;
    private RequestQueue mRequestQueue;

    public static MLApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        MLConstant.init();
        PermissionsManager.init(this);

        // The purchase is kept in the preferences; the backend check may enable the feature later
        mEmailFeatureEnabled = MLGlobalPreferences.getInstance(this).getEmailInAppPurchased();

        // Automatic drive mode listens from the start of the process
        MLDriveDetector.getInstance();
    }

    public MLDBHelper getDBHelper() {
        return MLDBHelper.getInstance(this);
    }

    public void initRemoteLogger() {
        RemoteLogger.init(this);
    }

    /* --- Analytics --- */

    public void initFbAnalytics() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }

    public void checkInitFbAnalytics() {
        if (!FacebookSdk.isInitialized()) {
            initFbAnalytics();
        }
    }

    public void fbTrackStartTime(AppEventsLogger logger, String mode) {
        Bundle params = new Bundle();
        params.putString("mode", mode);
        logger.logEvent("Mode Started", params);
    }

    public void fbTrackSessionDuration(AppEventsLogger logger, String mode, double minutes) {
        Bundle params = new Bundle();
        params.putString("mode", mode);
        logger.logEvent("Mode Session Duration", minutes, params);
    }

    public void trackEvent(String category, String action, String label) {
        RemoteLogger.i(TAG, "Event: category = " + category + ", action = " + action + ", label = " + label);
    }

    public void trackScreenView(String screenName) {
        RemoteLogger.i(TAG, "Screen view: " + screenName);
    }

    public void trackTimeDuration(String category, long millis, String name, String label) {
        RemoteLogger.i(TAG, "Timing: category = " + category + ", " + millis + " ms, name = " + name + ", label = " + label);
    }

    /* --- Notifications --- */

    public int getAppNotificationIcon() {
        return R.drawable.ic_launcher;
    }

    /**
     * Show the ongoing notification of the running mode; it brings back the mode's screen
     */
    public void showOngoingNotification() {
        String mode = MLAppPreferences.getInstance(this).getAppMode();
        if (mode.equals(MLConstant.APP_HOME_MODE)) {
            return;
        }

        Intent intent = new Intent(this, MLBaseMessageHandleActivity.getHandleIdealClass(mode))
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.ongoing_notification_text, mode))
                .setSmallIcon(getAppNotificationIcon())
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
        MLNotificationManager.getInstance(this).notify(MLNotificationManager.ONGOING_NOTIFICATION_ID, notification);
    }

    public void hideOngoingNotification() {
        MLNotificationManager.getInstance(this).cancel(MLNotificationManager.ONGOING_NOTIFICATION_ID);
    }

    /**
     * Remove the message notifications
     *
     * @param keepOngoing true to leave the ongoing notification of the running mode
     */
    public void removeAllMessageNotification(boolean keepOngoing) {
        MLNotificationManager.getInstance(this).cancelAll(keepOngoing);
    }

    /* --- State --- */

    public boolean isPhoneCalling() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    public void setCurrentVisibleActivity(Activity activity) {
        mCurrentVisibleActivity = activity;
    }

    public Activity getCurrentVisibleActivity() {
        return mCurrentVisibleActivity;
    }

    public boolean isScreenVisible(String className) {
        return mCurrentVisibleActivity != null && mCurrentVisibleActivity.getClass().getName().equals(className);
    }

    public boolean isScreenVisible(Class<?> cls) {
        return isScreenVisible(cls.getName());
    }

    public boolean emailFeatureEnabled() {
        return mEmailFeatureEnabled;
    }

    public void setEmailFeatureEnabled(boolean enabled) {
        mEmailFeatureEnabled = enabled;
    }

    /* --- Volley --- */

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(request);
    }
}
