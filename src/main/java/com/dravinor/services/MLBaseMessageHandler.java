package com.dravinor.services;

import android.content.Context;
import android.content.Intent;

import com.dravinor.app.MLApp;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.common.MLConstant;
import com.dravinor.common.utility.MLUtility;
import com.dravinor.home.MLBaseIdealActivity;
import com.dravinor.home.MLBaseMessageHandleActivity;
import com.dravinor.model.MLBaseServiceMessage;
import com.dravinor.settings.preference.MLBaseModePreferences;

/**
 * Per-mode message handling. A message is processed only when this handler's mode is the running
 * mode. It then goes through the filter and the common handling, then foreground or background
 * handling.
 */
public abstract class MLBaseMessageHandler {

    public static String TAG = MLBaseMessageHandler.class.getSimpleName();

    protected Context mContext;

    protected String mAppMode;

    protected MLBaseModePreferences mModePref;

    protected MLAppPreferences mAppPref;

    protected boolean mIsPing;


    protected boolean mIsVibrate;

    protected MLBaseServiceMessage mServiceMessage;

    protected MLBaseMessageHandler(Context context, String appMode) {
        mContext = context;
        mAppMode = appMode;
        mAppPref = MLAppPreferences.getInstance(mContext);
        mModePref = MLBaseModePreferences.getPreferences(context, mAppMode);
    }

    /**
     * Handle the message if this handler's mode is the running mode
     *
     * @param serviceMessage message for handle
     * @return true if the message was handled
     */
    public boolean handleMessage(MLBaseServiceMessage serviceMessage) {

        String runningMode = mAppPref.getAppMode();


        // runningMode must not be null, since equals is called on it.
        if (runningMode.equals(mAppMode) == false) {
            return false;
        }

        // Stored before the hooks run, because loadConfiguration, handleCommonMessage and the
        // background handling all read mServiceMessage.
        mServiceMessage = serviceMessage;

        // Check for filter condition
        if (filterMessage(mContext) == false) {
            return false;
        }

        if (handleCommonMessage(mContext) == false) {
            return false;
        }

        // check handle activity in foreground
        Class<? extends MLBaseMessageHandleActivity> handleClass = MLBaseMessageHandleActivity.getHandleClass(mAppMode);
        Class<? extends MLBaseIdealActivity> handleIdealClass = MLBaseMessageHandleActivity.getHandleIdealClass(mAppMode);


        boolean isMessageHandled = false;

        // The mode counts as foreground if either of its activity classes is visible.
        if (MLApp.getInstance().isScreenVisible(handleClass) ||
                MLApp.getInstance().isScreenVisible(handleIdealClass)) {
            // Mode activity is in foreground
            // So call foreground common event
            if (handleForegroundMessage(mContext) == true) {
                isMessageHandled = true;
            }
        } else {
            if (handleBackgroundMessage(mContext) == true) {
                isMessageHandled = true;
            }
        }
        return isMessageHandled;
    }

    /**
     * This method should be overridden
     * to do filter work
     *
     * @return true if the message passes the filter
     */
    protected boolean filterMessage(Context context) {
        return true;
    }

    /**
     * Email messages use the email settings, and every other type uses the text settings. If
     * mModePref is null, mIsPing and mIsVibrate keep their previous values.
     */
    protected void loadConfiguration() {
        if (mModePref != null) {
            boolean isEmail = mServiceMessage.getServiceType().isEmail();
            mIsPing = isEmail ? mModePref.getEmailPing() : mModePref.getTextPing();
            mIsVibrate = isEmail ? mModePref.getEmailVibration() : mModePref.getTextVibration();
        }
    }

    /**
     * Returning false stops handleMessage. During a call there is no ping, no broadcast and no
     * notification.
     */
    protected boolean handleCommonMessage(Context context) {
        // Skip ringing or vibration if phone is calling
        if (MLApp.getInstance().isPhoneCalling() == true) {
            return false;
        }

        // Load the configuration for ping and vibrate
        loadConfiguration();

        // Handle common event here
        // Handle ping and vibrate here
        loadConfiguration();
        MLUtility.pingAndSoundEnable(context, mIsPing, mIsVibrate);

        // Callback Message Receiver listener so the mode activity can handle it
        Intent i = new Intent(MLConstant.INTENT_ACTION_SERVICE_RECEIVE_NEW_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(MLConstant.INTENT_PARAM_NEW_MESSAGE,
                        mServiceMessage);
        // Sent before the foreground or background branch, so the broadcast goes out in both
        // cases.
        context.sendBroadcast(i);

        return true;
    }


    /**
     * The default background handling posts the subclass's notification and always reports the
     * message as handled.
     */
    protected boolean handleBackgroundMessage(Context context) {
        // Show status bar notification
        showNotification(context, mServiceMessage);
        return true;
    }


    protected boolean handleForegroundMessage(Context context) {
        return true;
    }



    protected abstract void showNotification(Context context, MLBaseServiceMessage message);


}
