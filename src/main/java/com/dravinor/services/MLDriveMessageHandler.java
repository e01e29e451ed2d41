/*
 * Handles messages in drive mode by opening the drive activity with the message instead of posting
 * a notification.
 */
package com.dravinor.services;

import android.content.Context;
import android.content.Intent;

import com.dravinor.common.MLConstant;
import com.dravinor.home.drive.MLDriveActivity;
import com.dravinor.model.MLBaseServiceMessage;

public class MLDriveMessageHandler extends MLBaseMessageHandler {

    public static String TAG = MLDriveMessageHandler.class.getSimpleName();

    private static MLDriveMessageHandler instance;

    public static MLDriveMessageHandler getInstance(Context context) {

        if (instance == null) {
            instance = new MLDriveMessageHandler(context);
        }
        instance.mContext = context;
        return instance;
    }

    /**
     * Used by getInstance above, which keeps one shared instance and gives it the latest context
     * on each call.
     */
    protected MLDriveMessageHandler(Context context) {
        super(context, MLConstant.APP_DRIVE_MODE);
    }

    /**
     * Left empty because handleBackgroundMessage below is overridden and never calls it.
     */
    @Override
    protected void showNotification(Context context, MLBaseServiceMessage message) {

        // Do nothing
    }


    @Override
    protected boolean handleBackgroundMessage(Context context) {

        // FLAG_ACTIVITY_NEW_TASK is needed when starting from a non-activity context. CLEAR_TOP
        // brings an existing drive activity forward and drops the activities above it. When the
        // drive screen is already visible, the base class takes the foreground branch instead and
        // no activity is started.
        Intent contentIntent = new Intent(context, MLDriveActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(MLConstant.INTENT_PARAM_NEW_MESSAGE,
                        mServiceMessage);

        context.startActivity(contentIntent);
        return true;
    }

}
