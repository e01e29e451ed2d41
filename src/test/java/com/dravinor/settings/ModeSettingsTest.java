package com.dravinor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.dravinor.NewProcess;
import com.dravinor.OfflineFacebook;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.common.MLConstant;
import com.dravinor.home.drive.MLDriveActivity;
import com.dravinor.services.sms.SmsBroadcast;
import com.dravinor.settings.drive.MLSettingsDriveActivity;
import com.dravinor.settings.drive.MLSettingsDriveAutoResponderActivity;
import com.dravinor.settings.preference.MLBaseModePreferences;
import com.dravinor.settings.preference.MLDrivePreferences;
import com.dravinor.speech.MLSpeechManager;
import com.nortemex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ModeSettingsTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final MLDrivePreferences mDrivePref = MLDrivePreferences.getInstance(mContext);

    @Before
    public void setUp() {
        OfflineFacebook.set();
    }

    @After
    public void tearDown() {
        mDrivePref.setReadAloudTimeLimit(MLBaseModePreferences.VALUE_READ_ALOUD_TIME_45_SECONDS);
        mDrivePref.setEmailVoiceAnnouncement(true);
        mDrivePref.setTextVibration(false);
        mDrivePref.setAutoResponderText(mContext.getString(R.string.drive_autoresponder_text));
        MLAppPreferences.getInstance(mContext).setAppMode(MLConstant.APP_HOME_MODE);
    }

    @Test
    public void driveSettingsOpenedFromSettingsChangeHowDriveModeTakesAText() throws InterruptedException {
        NewProcess.start(MLSpeechManager.class);
        Activity hub = Robolectric.buildActivity(MLSettingsActivity.class).setup().get();
        hub.findViewById(R.id.llDriveSettings).performClick();
        ActivityController<MLSettingsDriveActivity> settingsScreen = Robolectric.buildActivity(MLSettingsDriveActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup();
        Activity settings = settingsScreen.get();
        Spinner timeLimit = (Spinner) settings.findViewById(R.id.spReadAloudTimeLimit);
        assertEquals(5, timeLimit.getCount());
        timeLimit.setSelection(0);
        ShadowLooper.idleMainLooper();
        assertEquals("15 seconds", mDrivePref.getReadAloudTimeLimit());
        ((Switch) settings.findViewById(R.id.swEmailVoiceAnnouncement)).setChecked(false);
        ((Switch) settings.findViewById(R.id.swTextVibration)).setChecked(true);
        settings.findViewById(R.id.llAutoResponder).performClick();
        Activity autoResponder = Robolectric.buildActivity(MLSettingsDriveAutoResponderActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) autoResponder.findViewById(R.id.etAutoResponderText)).setText("Driving, I will call back");
        autoResponder.findViewById(R.id.bSave).performClick();
        settingsScreen.pause().resume();

        SmsBroadcast.installSmsService();
        // While the Drive settings screen is open a text arrives, which Drive mode takes: it vibrates, the reader
        // opens and announces it (only the email announcement is off), reads it and auto-replies
        SmsBroadcast.receive(mContext, "+15551234567", "Are you coming");
        assertEquals(500, shadowOf((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        Intent reader = shadowOf(settings).getNextStartedActivity();
        assertEquals(MLDriveActivity.class.getName(), reader.getComponent().getClassName());
        Robolectric.buildActivity(MLDriveActivity.class, reader).setup();
        TextToSpeech tts = ReflectionHelpers.getField(MLSpeechManager.getInstance(), "mSpeechEngine");
        int spokenBefore = shadowOf(tts).getSpokenTextList().size();
        // the speech engine is ready
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(shadowOf(tts).getSpokenTextList().subList(spokenBefore, shadowOf(tts).getSpokenTextList().size())
                .stream().anyMatch(t -> t.startsWith("You have a new text from")));

        // Here no utterance that ends in a pause reports its end: the time limit ends each one, so the announcement,
        // the text and the call-back prompt take 3 x 15 s (the default 45 s would take 135 s)
        ShadowLooper.idleMainLooper(46, TimeUnit.SECONDS);
        assertTrue(shadowOf(tts).getSpokenTextList().contains("Are you coming"));

        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // the auto-reply is sent from a background task
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (sms.getLastSentMultipartTextMessageParams() == null && System.nanoTime() < end) {
            Thread.sleep(20);
        }
        ShadowSmsManager.TextMultipartParams reply = sms.getLastSentMultipartTextMessageParams();
        assertEquals("+15551234567", reply.getDestinationAddress());
        assertEquals("Driving, I will call back", reply.getParts().get(0));
    }

}
