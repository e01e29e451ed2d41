package com.dravinor.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MLNotificationManager {

    public static final int ONGOING_NOTIFICATION_ID = 1;

    private static MLNotificationManager instance;

    private Context mContext;

    private Set<Integer> mNotificationIds = new HashSet<Integer>();

    public static MLNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new MLNotificationManager();
        }
        instance.mContext = context;
        return instance;
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public synchronized void notify(int id, Notification notification) {
        mNotificationIds.add(id);
        getNotificationManager().notify(id, notification);
    }

    public synchronized void cancel(int id) {
        mNotificationIds.remove(id);
        getNotificationManager().cancel(id);
    }

    /**
     * Cancel the notifications
     *
     * @param keepOngoing true to leave the ongoing notification of the running mode
     */
    public synchronized void cancelAll(boolean keepOngoing) {
        if (keepOngoing) {
            Iterator<Integer> iterator = mNotificationIds.iterator();
            while (iterator.hasNext()) {
                int id = iterator.next();
                if (id != ONGOING_NOTIFICATION_ID) {
                    getNotificationManager().cancel(id);
                    iterator.remove();
                }
            }
        } else {
            mNotificationIds.clear();
            getNotificationManager().cancelAll();
        }
    }
}
