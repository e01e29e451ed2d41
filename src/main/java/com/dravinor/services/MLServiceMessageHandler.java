/*
 * Entry point for an incoming message. It reads the current app mode, picks that mode's handler
 * singleton, delegates the message to it and logs whether it was handled.
 */
package com.dravinor.services;

import android.content.Context;

import com.peldaro.android.logger.RemoteLogger;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.common.MLConstant;
import com.dravinor.model.MLBaseServiceMessage;

import junit.framework.Assert;

public class MLServiceMessageHandler {

    public static String TAG = MLServiceMessageHandler.class.getSimpleName();

    private static MLServiceMessageHandler instance;

    private Context mContext;

    /**
     * One shared instance, whose context is replaced on each call and passed on to the mode
     * handlers it fetches.
     */
    public static MLServiceMessageHandler getInstance(Context context) {

        if (instance == null) {
            instance = new MLServiceMessageHandler(context);
        }

        instance.mContext = context;

        return instance;
    }

    protected MLServiceMessageHandler(Context context) {
        mContext = context;
    }

    /**
     * Returns the mode handler's answer. Home mode always answers false, as does any mode whose
     * filter or common step rejects the message.
     */
    public boolean handleMessage(MLBaseServiceMessage serviceMessage) {

        MLBaseMessageHandler messageHandler = getMessageHandler();
        if (messageHandler.handleMessage(serviceMessage) == true) {
            RemoteLogger.v(TAG, "Got new service message: " + serviceMessage);
            return true;
        }

        RemoteLogger.v(TAG, "Failed to handle service message: " + serviceMessage);

        return false;
    }


    /**
     * The mode is read here and again inside the base handleMessage. The handler accepts the
     * message only if both reads match its own mode.
     */
    private MLBaseMessageHandler getMessageHandler() {

        String appMode = MLAppPreferences.getInstance(mContext).getAppMode();

        // junit Assert throws AssertionFailedError when false, so a missing mode stops here
        // instead of causing a null dereference.
        Assert.assertTrue(appMode != null);
        MLBaseMessageHandler messageHandler = null;

        if (appMode.equals(MLConstant.APP_HOME_MODE)) {
            messageHandler = MLHomeMessageHandler.getInstance(mContext);
        } else if (appMode.equals(MLConstant.APP_DRIVE_MODE)) {
            messageHandler = MLDriveMessageHandler.getInstance(mContext);
        } else if (appMode.equals(MLConstant.APP_ACTIVE_MODE)) {
            messageHandler = MLActiveMessageHandler.getInstance(mContext);
        } else {
            // Any mode outside the four known strings fails this assertion instead of falling back
            // to work mode.
            Assert.assertTrue(appMode.equals(MLConstant.APP_WORK_MODE));
            messageHandler = MLWorkMessageHandler.getInstance(mContext);
        }

        Assert.assertTrue(messageHandler != null);

        return messageHandler;
    }

}
