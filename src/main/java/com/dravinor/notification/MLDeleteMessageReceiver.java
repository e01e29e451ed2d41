package com.dravinor.notification;

import android.content.Context;

import com.dravinor.model.MLBaseServiceMessage;

/**
 * "Delete" button: deletes the message
 */
public class MLDeleteMessageReceiver extends MLBaseMessageNotificationReceiver {

    @Override
    protected void handleMessage(Context context, MLBaseServiceMessage message) {
        message.delete(mActionListener);
    }
}
