package com.dravinor.notification;

import android.content.Context;
import android.content.Intent;

import com.dravinor.app.MLAppPreferences;
import com.dravinor.common.MLConstant;
import com.dravinor.home.MLBaseMessageHandleActivity;
import com.dravinor.model.MLBaseServiceMessage;

public class MLReadMessageReceiver extends MLBaseMessageNotificationReceiver {

    @Override
    protected void handleMessage(Context context, MLBaseServiceMessage message) {
        String mode = MLAppPreferences.getInstance(context).getAppMode();
        if (mode.equals(MLConstant.APP_HOME_MODE)) {
            return;
        }

        Intent intent = new Intent(context, MLBaseMessageHandleActivity.getHandleClass(mode))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(MLConstant.INTENT_PARAM_NEW_MESSAGE, message);
        context.startActivity(intent);
    }
}
