package com.dravinor.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.dravinor.app.MLApp;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.app.MLDBHelper;
import com.dravinor.common.MLConstant;
import com.dravinor.home.active.MLActiveActivity;
import com.dravinor.model.MLTextServiceMessage;
import com.dravinor.services.MLServiceMessageHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageNotificationTest {

    private final Application mContext = RuntimeEnvironment.getApplication();
    private final NotificationManager mNotificationManager =
            (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    private MLTextServiceMessage mText;

    @Before
    public void setUp() {
        // Active mode runs in the background and a text arrives
        MLAppPreferences.getInstance(mContext).setAppMode(MLConstant.APP_ACTIVE_MODE);
        MLApp.getInstance().showOngoingNotification();

        long dbId = MLDBHelper.getInstance(mContext).insertTextMessage("Alex", "Running late", "05-03-2024 14:30",
                System.currentTimeMillis(), "+15551234567");
        mText = MLDBHelper.getInstance(mContext).getAllTextMessages().get(0);
        assertEquals(String.valueOf(dbId), mText.getDBId());
        assertTrue(MLServiceMessageHandler.getInstance(mContext).handleMessage(mText));
        assertEquals(2, mNotificationManager.getActiveNotifications().length);
    }

    @After
    public void tearDown() {
        MLAppPreferences.getInstance(mContext).setAppMode(MLConstant.APP_HOME_MODE);
    }

    @Test
    public void readerKeepsTheOngoingNotificationAndHomeRemovesAll() {
        MLApp.getInstance().removeAllMessageNotification(true);
        StatusBarNotification[] notifications = mNotificationManager.getActiveNotifications();
        assertEquals(1, notifications.length);
        assertEquals(MLNotificationManager.ONGOING_NOTIFICATION_ID, notifications[0].getId());

        MLApp.getInstance().removeAllMessageNotification(false);
        assertEquals(0, mNotificationManager.getActiveNotifications().length);
    }

    @Test
    public void notificationButtonsDismissTheTextAndOpenTheReader() {
        int notificationId = getMessageNotificationId();

        send(MLDismissMessageReceiver.class, notificationId);
        assertTrue(MLDBHelper.getInstance(mContext).getAllTextMessages().isEmpty());
        assertEquals(1, mNotificationManager.getActiveNotifications().length);

        send(MLReadMessageReceiver.class, notificationId);
        Intent reader = shadowOf(mContext).getNextStartedActivity();
        assertEquals(MLActiveActivity.class.getName(), reader.getComponent().getClassName());
        assertNotNull(reader.getSerializableExtra(MLConstant.INTENT_PARAM_NEW_MESSAGE));
    }

    private int getMessageNotificationId() {
        for (StatusBarNotification notification : mNotificationManager.getActiveNotifications()) {
            if (notification.getId() != MLNotificationManager.ONGOING_NOTIFICATION_ID) {
                return notification.getId();
            }
        }
        throw new AssertionError("no message notification");
    }

    // What a button of the message notification sends (MLActiveMessageHandler.showNotification)
    private void send(Class<?> receiver, int notificationId) {
        Intent intent = new Intent(receiver.getName())
                .setPackage(mContext.getPackageName())
                .putExtra(MLBaseMessageNotificationReceiver.INTENT_PARAM_KEY_MESSAGE, mText)
                .putExtra(MLBaseMessageNotificationReceiver.INTENT_PARAM_KEY_NOTIFICATION_ID, notificationId);
        mContext.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
