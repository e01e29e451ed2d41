/*
 * Work mode reuses active-mode notifications but treats messages as unhandled while work pause is
 * on.
 */
package com.dravinor.services;

import android.content.Context;

import com.dravinor.common.MLConstant;
import com.dravinor.settings.preference.MLWorkPreferences;

public class MLWorkMessageHandler extends MLActiveMessageHandler {

    public static String TAG = MLWorkMessageHandler.class.getSimpleName();

    private static MLWorkMessageHandler instance;

    public static MLWorkMessageHandler getInstance(Context context) {

        if (instance == null) {
            instance = new MLWorkMessageHandler(context);
        }
        instance.mContext = context;
        return instance;
    }

    protected MLWorkMessageHandler(Context context) {
        // Passes the work mode string through the active handler's protected constructor. This
        // instance is kept apart from the active handler's own singleton.
        super(context, MLConstant.APP_WORK_MODE);
    }

    @Override
    protected boolean handleCommonMessage(Context context) {

        // Ping, vibration and the new-message broadcast already happened in super, even if pause
        // then returns false.
        if (super.handleCommonMessage(context) == false) {
            return false;
        }

        // If work pause is on
        // do nothing
        return !((MLWorkPreferences) mModePref).getWorkPause();
    }

}
