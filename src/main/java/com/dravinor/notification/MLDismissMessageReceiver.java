package com.dravinor.notification;

import android.content.Context;

import com.dravinor.model.MLBaseServiceMessage;

public class MLDismissMessageReceiver extends MLBaseMessageNotificationReceiver {

    @Override
    protected void handleMessage(Context context, MLBaseServiceMessage message) {
        message.dismiss(mActionListener);
    }
}
