package com.dravinor.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldaro.android.logger.RemoteLogger;
import com.dravinor.model.MLBaseServiceMessage;
import com.dravinor.model.OnServiceActionListener;

public abstract class MLBaseMessageNotificationReceiver extends BroadcastReceiver {

    public static final String INTENT_PARAM_KEY_MESSAGE = "message";
    public static final String INTENT_PARAM_KEY_NOTIFICATION_ID = "notification_id";

    protected String TAG = getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        int notificationId = intent.getIntExtra(INTENT_PARAM_KEY_NOTIFICATION_ID, 0);
        MLNotificationManager.getInstance(context).cancel(notificationId);

        MLBaseServiceMessage message = (MLBaseServiceMessage) intent.getSerializableExtra(INTENT_PARAM_KEY_MESSAGE);
        if (message != null) {
            RemoteLogger.d(TAG, "Message notification action: " + message);
            handleMessage(context, message);
        }
    }

    protected abstract void handleMessage(Context context, MLBaseServiceMessage message);

    /**
     * Logs how the message's action ended
     */
    protected OnServiceActionListener mActionListener = new OnServiceActionListener() {
        @Override
        public void onCompleted(MLBaseServiceMessage message) {
            RemoteLogger.d(TAG, "Done on " + message);
        }

        @Override
        public void onFailed(MLBaseServiceMessage message, String errorMessage) {
            RemoteLogger.e(TAG, "Failed on " + message + ": " + errorMessage);
        }
    };
}
