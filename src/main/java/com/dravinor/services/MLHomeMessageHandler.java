/*
 * Handles messages in home mode by refusing every one, so no ping, broadcast or notification
 * happens.
 */
package com.dravinor.services;

import android.content.Context;

import com.dravinor.common.MLConstant;
import com.dravinor.model.MLBaseServiceMessage;

public class MLHomeMessageHandler extends MLBaseMessageHandler {

    public static String TAG = MLHomeMessageHandler.class.getSimpleName();

    private static MLHomeMessageHandler instance;

    public static MLHomeMessageHandler getInstance(Context context) {

        if (instance == null) {
            instance = new MLHomeMessageHandler(context);
        }
        instance.mContext = context;
        return instance;
    }

    protected MLHomeMessageHandler(Context context) {
        super(context, MLConstant.APP_HOME_MODE);
    }

    @Override
    protected boolean handleCommonMessage(Context context) {
        // Returning false makes the base handleMessage return false straight after the filter. The
        // service-level handler then logs each home-mode message as failed to handle.
        return false;
    }


    @Override
    protected void showNotification(Context context, MLBaseServiceMessage message) {
        // Do nothing
    }

}
