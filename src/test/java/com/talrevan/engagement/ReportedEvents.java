package com.talrevan.engagement;

import android.content.Context;

/**
 * The engagement SDK started for a test of the app: the events the app reports to it are kept in the SDK's store
 */
public class ReportedEvents {

    public static void start(Context context) {
        FactoryManager.getInstance().init(context);
    }

    /**
     * @return the first event stored, null while there is none (the SDK stores them from a background task)
     */
    public static ReportIAPEvent first() {
        return FactoryManager.getInstance().getManager(ManagerPersistentData.class).getOldestEvent();
    }

    public static void stop() {
        FactoryManager.free();
    }
}
