package com.dravinor.notification;

import android.content.Context;

import com.dravinor.model.MLBaseServiceMessage;

public class MLDeleteMessageReceiver extends MLBaseMessageNotificationReceiver {

    @Override
    protected void handleMessage(Context context, MLBaseServiceMessage message) {
        message.delete(mActionListener);
    }
}
