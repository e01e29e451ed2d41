package com.dravinor.services.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;

import com.dravinor.NewProcess;
import com.dravinor.OfflineFacebook;
import com.dravinor.app.MLApp;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.common.MLConstant;
import com.dravinor.home.MLHomeActivity;
import com.dravinor.home.drive.MLDriveActivity;
import com.dravinor.services.MLMessageServiceManager;
import com.dravinor.settings.preference.MLGlobalPreferences;
import com.dravinor.speech.MLSpeechManager;
import com.nortemex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppNotificationTest {

    private final MLApp mApp = MLApp.getInstance();

    @Before
    public void setUp() {
        OfflineFacebook.set();
        NewProcess.start(MLSpeechManager.class, MLMessageServiceManager.class, MLNotificationHandler.class);
        MLGlobalPreferences.getInstance(mApp).setWhatsAppFlag(true);
    }

    @After
    public void tearDown() {
        MLGlobalPreferences.getInstance(mApp).setWhatsAppFlag(false);
        MLAppPreferences.getInstance(mApp).setAppMode(MLConstant.APP_HOME_MODE);
        MLAppPreferences.getInstance(mApp).setCarBluetoothFeaturePublished(false);
        MLAppPreferences.getInstance(mApp).setFirstTimeSetupFlag(true);
    }

    @Test
    public void whatsAppMessageInDriveModeIsReadAloud() {
        MLAppPreferences.getInstance(mApp).setAppMode(MLConstant.APP_DRIVE_MODE);
        MLAppPreferences.getInstance(mApp).setLastIncomingCheckedTimestamp(System.currentTimeMillis());

        Notification notification = new Notification.Builder(mApp).setContentTitle("Dana").setContentText("On my way")
                .setTicker("Dana: On my way").setWhen(System.currentTimeMillis()).build();
        MLNotificationService listener = Robolectric.buildService(MLNotificationService.class).create().get();
        listener.onNotificationPosted(new StatusBarNotification("com.whatsapp", "com.whatsapp", 7, "15551234567@s.whatsapp.net",
                Process.myUid(), 0, 0, notification, Process.myUserHandle(), System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();

        Intent reader = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MLDriveActivity.class.getName(), reader.getComponent().getClassName());
        Robolectric.buildActivity(MLDriveActivity.class, reader).setup();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Robolectric's engine never ends the silence after the announcement: the read-aloud time limit does
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        String spoken = shadowOf(tts).getSpokenTextList().toString();
        assertTrue(spoken, spoken.contains("You have a new whatsapp message from Dana"));
        assertTrue(spoken, spoken.contains("On my way"));
    }

    @Test
    public void aCrashedListenerMakesTheScreenOfferToReconnectWhatsApp() {
        MLHomeActivity home = Robolectric.buildActivity(MLHomeActivity.class).setup().get();
        ActivityManager.RunningServiceInfo listener = new ActivityManager.RunningServiceInfo();
        listener.service = new ComponentName(mApp, MLNotificationService.class);
        listener.crashCount = 1;
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(listener));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.reconnect_whatsapp), shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.getAction());

        // the user comes back without allowing notification access: the WhatsApp option is turned off, once
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertFalse(MLGlobalPreferences.getInstance(mApp).getWhatsAppFlag());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(home.getString(R.string.whatsapp_option_disabled), ShadowToast.getTextOfLatestToast());
    }
}
