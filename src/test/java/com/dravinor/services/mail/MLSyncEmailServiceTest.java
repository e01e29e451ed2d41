package com.dravinor.services.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;

import com.dravinor.AddressBook;
import com.dravinor.app.MLApp;
import com.dravinor.app.MLDBHelper;
import com.dravinor.home.active.MLActiveIdealActivity;
import com.dravinor.home.drive.MLDriveActivity;
import com.dravinor.home.drive.MLDriveIdealActivity;
import com.dravinor.model.MLEmailServiceMessage;
import com.dravinor.notification.MLDeleteMessageReceiver;
import com.dravinor.notification.MLDismissMessageReceiver;
import com.dravinor.notification.MLNotificationManager;
import com.dravinor.settings.preference.MLGlobalPreferences;
import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.store.MailFolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.mail.Flags;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MLSyncEmailServiceTest {

    private final Context mContext = MLApp.getInstance();
    private final MLDBHelper mDBHelper = MLDBHelper.getInstance(mContext);
    private final MLGlobalPreferences mGlobalPref = MLGlobalPreferences.getInstance(mContext);
    private EmailTestAccount mAccount;

    @Before
    public void setUp() throws Exception {
        mAccount = new EmailTestAccount();
        mAccount.signIn();
    }

    @After
    public void tearDown() {
        mAccount.stop();
        mGlobalPref.setEmailAddressBookListFlag(false);
    }

    @Test
    public void driveModeReadsTheSenderSubjectAndNewTextOfAnEmailAloud() throws Exception {
        Activity idle = mAccount.startMode(MLDriveIdealActivity.class).get();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        mAccount.deliver("Jane Doe <jane@example.org>", "Lunch", "See you at noon.\n\n"
                + "On Mon, Jan 4, 2016 at 9:00 AM, Bob <bob@example.com> wrote:\n> Are we still on?\n");
        mAccount.sync();

        // The idle screen opens the reader, which announces the email and reads it once the announcement ends: the
        // test's speech engine never ends the pause after it, so it ends at Drive mode's read-aloud time limit
        Intent reader = shadowOf(idle).getNextStartedActivity();
        assertEquals(MLDriveActivity.class.getName(), reader.getComponent().getClassName());
        Robolectric.buildActivity(MLDriveActivity.class, reader).setup();
        assertTrue(speech.getSpokenTextList().contains("You have a new email from Jane Doe."));
        ShadowLooper.idleMainLooper(45, TimeUnit.SECONDS);

        List<String> spoken = speech.getSpokenTextList();
        assertTrue(spoken.contains("Subject: Lunch"));
        assertTrue(spoken.contains("See you at noon.\n"));
        assertFalse(spoken.toString().contains("Are we still on"));
    }

    @Test
    public void withTheAddressBookFilterOnOnlyMailFromContactsIsKept() throws Exception {
        AddressBook.install();
        mAccount.startMode(MLActiveIdealActivity.class);
        mAccount.deliver("Boss <boss@example.org>", "Report", "Due today");
        mAccount.deliver("friend@example.org", "Hi", "How are you?");

        mGlobalPref.setEmailAddressBookListFlag(true);
        assertEquals("[friend@example.org]", syncedSenders());
    }

    @Test
    public void notificationDismissMarksTheEmailSeenAndDeleteMovesItToTheTrashOnTheServer() throws Exception {
        greenMailTrash();
        // Active mode runs in the background: each email gets a notification with Dismiss and Delete buttons
        mAccount.startMode(MLActiveIdealActivity.class).pause().stop();

        mAccount.deliver("jane@example.org", "Lunch", "At noon?");
        mAccount.sync();
        assertFalse(mAccount.inbox().getMessages().get(0).isSet(Flags.Flag.SEEN));
        press(MLDismissMessageReceiver.class);
        EmailTestAccount.await(() -> mAccount.inbox().getMessages().get(0).isSet(Flags.Flag.SEEN));
        EmailTestAccount.await(() -> mDBHelper.getAllEmailsDetails().isEmpty());

        mAccount.deliver("shop@example.org", "Offer", "Buy now");
        mAccount.sync();
        // another account's stored email with the same server UID is not this one
        MLEmailServiceMessage otherAccounts = mDBHelper.getAllEmailsDetails().get(0);
        otherAccounts.setRecipientName("other@example.org");
        mDBHelper.insertEmail(otherAccounts);
        press(MLDeleteMessageReceiver.class);
        EmailTestAccount.await(() -> mAccount.inbox().getMessageCount() == 1);
        assertEquals("Lunch", mAccount.inbox().getMessages().get(0).getMimeMessage().getSubject());
        assertEquals(1, greenMailTrash().getMessageCount());
        assertEquals(1, mDBHelper.getAllEmailsDetails().size());
        assertEquals("other@example.org", mDBHelper.getAllEmailsDetails().get(0).getRecipientName());
    }

    // Sync again and list the senders of the stored mail
    private String syncedSenders() throws Exception {
        mDBHelper.deleteAllEmails();
        mAccount.sync();
        List<String> senders = new ArrayList<String>();
        for (MLEmailServiceMessage email : mDBHelper.getAllEmailsDetails()) {
            senders.add(email.getSenderEmail());
        }
        return senders.toString();
    }

    // Gmail's trash, where a deleted Gmail email is copied
    private MailFolder greenMailTrash() throws Exception {
        ImapHostManager manager = mAccount.greenMail.getManagers().getImapHostManager();
        MailFolder trash = manager.getFolder(mAccount.user, "[Gmail]/Trash");
        return trash != null ? trash : manager.createMailbox(mAccount.user, "[Gmail]/Trash");
    }

    // Press the button of the email's notification (MLActiveMessageHandler.showNotification)
    private void press(Class<?> button) throws Exception {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            if (notification.getId() != MLNotificationManager.ONGOING_NOTIFICATION_ID) {
                Intent intent = new Intent(button.getName()).setPackage(mContext.getPackageName());
                PendingIntent.getBroadcast(mContext, notification.getId(), intent, PendingIntent.FLAG_NO_CREATE).send();
                return;
            }
        }
        throw new AssertionError("no email notification");
    }
}
