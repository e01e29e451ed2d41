package com.dravinor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravinor.OfflineFacebook;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.app.MLDBHelper;
import com.dravinor.common.MLConstant;
import com.dravinor.home.active.MLActiveActivity;
import com.dravinor.home.active.MLActiveIdealActivity;
import com.dravinor.home.drive.MLDriveActivity;
import com.dravinor.home.drive.MLDriveIdealActivity;
import com.dravinor.home.drive.help.MLDriveHelpFragmentActivity;
import com.dravinor.home.work.MLWorkActivity;
import com.dravinor.home.work.MLWorkIdealActivity;
import com.dravinor.model.MLTextServiceMessage;
import com.dravinor.notification.MLNotificationManager;
import com.dravinor.services.sms.SmsBroadcast;
import com.dravinor.settings.preference.MLDrivePreferences;
import com.dravinor.settings.preference.MLWorkPreferences;
import com.dravinor.speech.MLSpeechManager;
import com.dravinor.speech.MLUtteranceId;
import com.nortemex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IncomingTextModesTest {

    private static final String NUMBER = "+15559876543";
    private static final String OTHER_NUMBER = "+15551112222";
    private static final String SPOKEN_NUMBER = "You have a new text from + 1 5 5 5 9 8 7 6 5 4 3 ";

    private static final ComponentName SMS_APP = new ComponentName("com.android.messaging", "com.android.messaging.Compose");

    private final Application mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        OfflineFacebook.set();
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        SmsBroadcast.installSmsService();
    }

    @After
    public void tearDown() {
        MLDrivePreferences.getInstance(mContext).setEmailVoiceAnnouncement(true);
        MLWorkPreferences.getInstance(mContext).setWorkPause(false);
        MLAppPreferences.getInstance(mContext).setAppMode(MLConstant.APP_HOME_MODE);
    }

    @Test
    public void driveReadsATextAloudTapPausesAndResumesThenTheAutoReplyIsSent() throws InterruptedException {
        // emails are not announced in Drive, texts are
        MLDrivePreferences.getInstance(mContext).setEmailVoiceAnnouncement(false);
        Activity help = Robolectric.buildActivity(MLDriveHelpFragmentActivity.class).setup().get();
        help.findViewById(R.id.ibGotIt).performClick();
        Activity ideal = Robolectric.buildActivity(MLDriveIdealActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Drive LOUD", engine().getLastSpokenText());

        Activity drive = receiveAndOpenReader(ideal, MLDriveActivity.class);
        assertEquals(SPOKEN_NUMBER, engine().getLastSpokenText());
        tap(drive);
        assertTrue(engine().isStopped());
        tap(drive);
        assertEquals(SPOKEN_NUMBER, engine().getLastSpokenText());

        done("announcement_brief");
        assertEquals("Hello there", engine().getLastSpokenText());
        done("message");
        assertEquals("To call the sender back, please swipe up the screen now", engine().getLastSpokenText());
        done("announcement_call_sender");
        assertEquals(mContext.getString(R.string.no_more_message), engine().getLastSpokenText());
        assertTrue(drive.isFinishing());
        assertTrue(MLDBHelper.getInstance(mContext).getAllTextMessages().isEmpty());
        assertEquals(NUMBER, sentText().getDestinationAddress());
        assertEquals(mContext.getString(R.string.drive_autoresponder_text), sentText().getParts().get(0));
    }

    @Test
    public void driveDoubleTapDismissesAndSwipeUpCallsTheNextSender() {
        Activity ideal = Robolectric.buildActivity(MLDriveIdealActivity.class).setup().get();
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Activity drive = receiveAndOpenReader(ideal, MLDriveActivity.class);
        SmsBroadcast.receive(mContext, OTHER_NUMBER, "Call me");

        long down = SystemClock.uptimeMillis();
        touch(drive, MotionEvent.ACTION_DOWN, down, down, 300);
        touch(drive, MotionEvent.ACTION_UP, down, down + 50, 300);
        touch(drive, MotionEvent.ACTION_DOWN, down + 150, down + 150, 300);
        touch(drive, MotionEvent.ACTION_UP, down + 150, down + 200, 300);
        assertEquals("Text Dismissed", engine().getLastSpokenText());
        done("announcement_dismissed");
        assertTrue(engine().getLastSpokenText().startsWith("You have a new text from + 1 5 5 5 1 1 1"));

        down = SystemClock.uptimeMillis();
        touch(drive, MotionEvent.ACTION_DOWN, down, down, 400);
        touch(drive, MotionEvent.ACTION_MOVE, down, down + 20, 300);
        touch(drive, MotionEvent.ACTION_MOVE, down, down + 40, 200);
        touch(drive, MotionEvent.ACTION_UP, down, down + 60, 100);
        Intent call = shadowOf(mContext).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + OTHER_NUMBER, call.getDataString());
    }

    @Test
    public void activeInTheBackgroundNotifiesTheTextAndItsReadButtonOpensTheReader() {
        ActivityController<MLActiveIdealActivity> ideal = Robolectric.buildActivity(MLActiveIdealActivity.class).setup();
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ideal.pause().stop();

        SmsBroadcast.receive(mContext, NUMBER, "Hello there");
        // the stopped idle screen still listens for new messages and asks for the reader as well
        shadowOf(mContext).clearNextStartedActivities();
        Notification notification = getMessageNotification();
        assertEquals(mContext.getString(R.string.expand_sms_notification), shadowOf(notification).getContentTitle());
        View bigView = notification.bigContentView.apply(mContext, new FrameLayout(mContext));
        assertEquals(NUMBER, ((TextView) bigView.findViewById(R.id.tvFrom)).getText().toString());
        assertEquals("Hello there", ((TextView) bigView.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(View.VISIBLE, bigView.findViewById(R.id.ivDismiss).getVisibility());
        assertEquals(View.GONE, bigView.findViewById(R.id.ivDelete).getVisibility());
        // a second text gets a notification of its own
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        int shown = manager.getActiveNotifications().length;
        SmsBroadcast.receive(mContext, OTHER_NUMBER, "See you");
        shadowOf(mContext).clearNextStartedActivities();
        assertEquals(shown + 1, manager.getActiveNotifications().length);

        bigView.findViewById(R.id.ivRead).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent reader = shadowOf(mContext).getNextStartedActivity();
        assertEquals(MLActiveActivity.class.getName(), reader.getComponent().getClassName());
        Robolectric.buildActivity(MLActiveActivity.class, reader).setup();
        assertEquals(SPOKEN_NUMBER, engine().getLastSpokenText());
    }

    @Test
    public void workShowsTheTextOnACardWithReplyReadDismissAndCall() {
        Settings.Secure.putString(mContext.getContentResolver(), MLTextServiceMessage.SMS_DEFAULT_APPLICATION, SMS_APP.getPackageName());
        shadowOf(mContext.getPackageManager()).addActivityIfNotPresent(SMS_APP);
        IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
        sendTo.addCategory(Intent.CATEGORY_DEFAULT);
        sendTo.addDataScheme("sms");
        shadowOf(mContext.getPackageManager()).addIntentFilterForActivity(SMS_APP, sendTo);
        Activity ideal = Robolectric.buildActivity(MLWorkIdealActivity.class).setup().get();
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Activity work = receiveAndOpenReader(ideal, MLWorkActivity.class);
        SmsBroadcast.receive(mContext, OTHER_NUMBER, "Call me");
        assertEquals("From: " + NUMBER, ((TextView) work.findViewById(R.id.tvFrom)).getText().toString());
        assertEquals("Subject: Hello there", ((TextView) work.findViewById(R.id.tvSubject)).getText().toString());

        work.findViewById(R.id.ivReply).performClick();
        Intent reply = shadowOf(work).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("sms:" + NUMBER, reply.getDataString());
        assertEquals(SMS_APP.getPackageName(), reply.getPackage());

        // Work does not read aloud by itself: Read reads, and pauses while reading
        work.findViewById(R.id.ivReadPause).performClick();
        assertEquals("Hello there", engine().getLastSpokenText());
        work.findViewById(R.id.ivReadPause).performClick();
        assertTrue(engine().isStopped());

        work.findViewById(R.id.ivDismiss).performClick();
        done("announcement_dismissed");
        assertEquals(1, MLDBHelper.getInstance(mContext).getAllTextMessages().size());
        assertEquals("From: " + OTHER_NUMBER, ((TextView) work.findViewById(R.id.tvFrom)).getText().toString());

        work.findViewById(R.id.ivReadPause).performClick();
        done("message");
        assertEquals("Would you like me to call sender ?", engine().getLastSpokenText());
        assertEquals(View.VISIBLE, work.findViewById(R.id.ivCallSender).getVisibility());
        work.findViewById(R.id.ivCallSender).performClick();
        Intent call = shadowOf(mContext).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + OTHER_NUMBER, call.getDataString());
    }

    @Test
    public void workPausedHoldsTextsUntilResumed() {
        ActivityController<MLWorkIdealActivity> paused = Robolectric.buildActivity(MLWorkIdealActivity.class).setup();
        paused.get().findViewById(R.id.ivPause).performClick();
        paused.pause().stop().destroy();
        // opened again, the screen still offers to resume
        Activity ideal = Robolectric.buildActivity(MLWorkIdealActivity.class).setup().get();
        assertEquals(View.VISIBLE, ideal.findViewById(R.id.vgResume).getVisibility());

        SmsBroadcast.receive(mContext, NUMBER, "Hello there");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(ideal).getNextStartedActivity());

        ideal.findViewById(R.id.ivResumeWork).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(MLWorkActivity.class.getName(), shadowOf(ideal).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void workClosesTheCardAfterTwoMinutesWithoutTouch() {
        Activity ideal = Robolectric.buildActivity(MLWorkIdealActivity.class).setup().get();
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Activity work = receiveAndOpenReader(ideal, MLWorkActivity.class);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        touch(work, MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertFalse(work.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(work.isFinishing());
        assertTrue(MLDBHelper.getInstance(mContext).getAllTextMessages().isEmpty());
    }

    @Test
    public void homeLeavesTextsAlone() {
        MLAppPreferences.getInstance(mContext).setAppMode(MLConstant.APP_HOME_MODE);
        SmsBroadcast.receive(mContext, NUMBER, "Hello there");
        for (Intent broadcast : shadowOf(mContext).getBroadcastIntents()) {
            assertEquals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION, broadcast.getAction());
        }
        assertNull(shadowOf(mContext).getNextStartedActivity());
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, manager.getActiveNotifications().length);
    }

    private Notification getMessageNotification() {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            if (notification.getId() != MLNotificationManager.ONGOING_NOTIFICATION_ID) {
                return notification.getNotification();
            }
        }
        throw new AssertionError("no message notification");
    }

    // A text arrives while the mode's idle screen is shown: it opens the mode's reader
    private Activity receiveAndOpenReader(Activity ideal, Class<? extends Activity> readerClass) {
        SmsBroadcast.receive(mContext, NUMBER, "Hello there");
        Intent reader = shadowOf(ideal).getNextStartedActivity();
        assertEquals(readerClass.getName(), reader.getComponent().getClassName());
        return Robolectric.buildActivity(readerClass, reader).setup().get();
    }

    // A single tap, confirmed once the double-tap time has passed
    private void tap(Activity activity) {
        long down = SystemClock.uptimeMillis();
        touch(activity, MotionEvent.ACTION_DOWN, down, down, 300);
        touch(activity, MotionEvent.ACTION_UP, down, down + 50, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void touch(Activity activity, int action, long downTime, long eventTime, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, 150, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The app keeps one speech engine for the whole process (MLSpeechManager)
    private ShadowTextToSpeech engine() {
        TextToSpeech tts = ReflectionHelpers.getField(MLSpeechManager.getInstance(), "mSpeechEngine");
        return shadowOf(tts);
    }

    // The engine reports the end of an utterance the reader asked for: Robolectric's reports the end of spoken text
    // only, and the reader ends most of its utterances with a silence
    private void done(String utteranceId) {
        engine().getUtteranceProgressListener().onDone(new MLUtteranceId(utteranceId, false).toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The auto-reply is sent from a background task
    private ShadowSmsManager.TextMultipartParams sentText() throws InterruptedException {
        for (int i = 0; i < 500 && shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() == null; i++) {
            Thread.sleep(10);
        }
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }
}
