package com.dravinor.services.mail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.vending.billing.InAppBilling;
import com.dravinor.OfflineFacebook;
import com.dravinor.app.MLApp;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.common.MLConstant;
import com.dravinor.purchase.MLSubscriptionActivity;
import com.dravinor.settings.MLSettingsActivity;
import com.dravinor.settings.preference.MLGlobalPreferences;
import com.dravinor.setup.account.SignInWithActivity;
import com.dravinor.speech.MLSpeechManager;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.nortemex.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * The email tests' account on GreenMail (IMAPS and SMTP on loopback, which the dravinor.mail.* settings point the
 * app at), signed in through the app's screens after buying the email feature. Tests that use it need
 * {@code @ConscryptMode(ConscryptMode.Mode.OFF)} for IMAPS.
 */
public class EmailTestAccount {

    public static final String EMAIL = "me@example.com";
    public static final String PASSWORD = "secret";

    public final GreenMail greenMail = new GreenMail(new ServerSetup[]{
            new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAPS),
            new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP)});
    public final GreenMailUser user;
    private ServiceController<MLSyncEmailService> mSyncService;
    private int mStartId;

    public EmailTestAccount() {
        greenMail.start();
        user = greenMail.setUser(EMAIL, EMAIL, PASSWORD);
        System.setProperty("dravinor.mail.imap.host", "127.0.0.1");
        System.setProperty("dravinor.mail.imap.port", String.valueOf(greenMail.getImaps().getPort()));
        System.setProperty("dravinor.mail.smtp.host", "127.0.0.1");
        System.setProperty("dravinor.mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
        System.setProperty("mail.imaps.ssl.trust", "*");
        // GreenMail sets \Seen on mail fetched from an inbox opened read-only, which servers do not (RFC 3501):
        // fetching with IMAP's PEEK keeps the mail unseen as a mail server would
        System.setProperty("mail.imaps.peek", "true");
        OfflineFacebook.set();
        // The reader speaks through a speech engine made in this test
        ReflectionHelpers.setStaticField(MLSpeechManager.class, "instance", null);
    }

    public void stop() {
        if (mSyncService != null) {
            mSyncService.destroy();
        }
        greenMail.stop();
        for (String key : new String[]{"dravinor.mail.imap.host", "dravinor.mail.imap.port", "dravinor.mail.smtp.host",
                "dravinor.mail.smtp.port", "mail.imaps.ssl.trust", "mail.imaps.peek"}) {
            System.clearProperty(key);
        }
        InAppBilling.setPaid(MLSubscriptionActivity.PRODUCT_ID_EMAIL_FEATURE, null);
        MLGlobalPreferences.getInstance(MLApp.getInstance()).setEmailInAppPurchased(false);
        MLApp.getInstance().setEmailFeatureEnabled(false);
        MLAppPreferences.getInstance(MLApp.getInstance()).setAppMode(MLConstant.APP_HOME_MODE);
    }

    /**
     * Settings' "add an email account" leads to the purchase first; once the feature is bought it opens the sign-in
     */
    public SignInWithActivity openSignIn() {
        MLSettingsActivity settings = Robolectric.buildActivity(MLSettingsActivity.class).setup().get();
        settings.findViewById(R.id.vgAddNewEmailAccount).performClick();
        Intent purchase = shadowOf(settings).getNextStartedActivity();
        assertEquals(MLSubscriptionActivity.class.getName(), purchase.getComponent().getClassName());

        InAppBilling.setPaid(MLSubscriptionActivity.PRODUCT_ID_EMAIL_FEATURE, "GPA.0001");
        Robolectric.buildActivity(MLSubscriptionActivity.class, purchase).setup().get().findViewById(R.id.bPurchase).performClick();

        settings.findViewById(R.id.vgAddNewEmailAccount).performClick();
        Intent signIn = shadowOf(settings).getNextStartedActivity();
        assertEquals(SignInWithActivity.class.getName(), signIn.getComponent().getClassName());
        return Robolectric.buildActivity(SignInWithActivity.class, signIn).setup().get();
    }

    /**
     * Sign in with the password and wait for the sign-in to end
     */
    public static void signIn(SignInWithActivity signIn, String password) throws Exception {
        ((EditText) signIn.findViewById(R.id.etEmail)).setText(EMAIL);
        ((EditText) signIn.findViewById(R.id.etPassword)).setText(password);
        signIn.findViewById(R.id.bSignIn).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
    }

    public void signIn() throws Exception {
        signIn(openSignIn(), PASSWORD);
    }

    /**
     * Open a mode's idle screen, which starts the mode and asks for a sync; mail delivered after it is new
     */
    public <T extends Activity> ActivityController<T> startMode(Class<T> idleScreen) throws InterruptedException {
        ActivityController<T> controller = Robolectric.buildActivity(idleScreen).setup();
        // The server keeps a mail's arrival time to the second
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        return controller;
    }

    public void deliver(String from, String subject, String body) throws Exception {
        MimeMessage message = new MimeMessage((javax.mail.Session) null);
        message.setFrom(new InternetAddress(from));
        message.setRecipient(MimeMessage.RecipientType.TO, new InternetAddress(EMAIL));
        message.setSubject(subject);
        message.setText(body);
        user.deliver(message);
    }

    public MailFolder inbox() throws Exception {
        return greenMail.getManagers().getImapHostManager().getInbox(user);
    }

    /**
     * Run the sync the mode asked for (again for each later call) and hand what it read to the mode
     */
    public void sync() throws Exception {
        if (mSyncService == null) {
            Intent intent;
            do {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (!MLSyncEmailService.ACTION_SYNC.equals(intent.getAction()));
            mSyncService = Robolectric.buildService(MLSyncEmailService.class, intent).create();
        }
        mSyncService.startCommand(0, ++mStartId);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals(MLSyncEmailService.class.getSimpleName()) && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Wait up to 10 s for the condition, running the main thread's tasks meanwhile
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }
}
