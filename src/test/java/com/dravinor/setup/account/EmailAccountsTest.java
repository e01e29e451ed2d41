package com.dravinor.setup.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.widget.Switch;
import android.widget.TextView;

import com.dravinor.api.MLAddUserDetailsTask;
import com.dravinor.app.MLApp;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.app.MLDBHelper;
import com.dravinor.common.MLConstant;
import com.dravinor.home.active.MLActiveIdealActivity;
import com.dravinor.model.MLEmailAccount;
import com.dravinor.services.mail.EmailTestAccount;
import com.dravinor.settings.MLSettingsActivity;
import com.nortemex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class EmailAccountsTest {

    private final MLDBHelper mDBHelper = MLDBHelper.getInstance(MLApp.getInstance());
    private EmailTestAccount mAccount;
    private BackendServer mBackend;

    @Before
    public void setUp() throws Exception {
        mAccount = new EmailTestAccount();
        mBackend = new BackendServer(0);
        System.setProperty("dravinor.api.url", mBackend.getBaseUrl());
        MLConstant.init();
    }

    @After
    public void tearDown() {
        mAccount.stop();
        mBackend.stop();
        System.clearProperty("dravinor.api.url");
        MLConstant.init();
        MLAppPreferences.getInstance(MLApp.getInstance()).setUserId(MLApp.getInstance(), "");
    }

    @Test
    public void signInAddsTheAccountOnlyWhenItsServerAcceptsThePassword() throws Exception {
        SignInWithActivity signIn = mAccount.openSignIn();

        EmailTestAccount.signIn(signIn, "wrong");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sign in failed"));
        assertTrue(mDBHelper.getEmailAccount().isEmpty());
        assertFalse(signIn.isFinishing());

        ShadowToast.reset();
        EmailTestAccount.signIn(signIn, EmailTestAccount.PASSWORD);
        List<MLEmailAccount> accounts = mDBHelper.getEmailAccount();
        assertEquals(1, accounts.size());
        assertEquals(EmailTestAccount.EMAIL, accounts.get(0).getEmail());
        assertEquals("gmail", accounts.get(0).getProvider());
        assertEquals(MLConstant.TAG_EMAIL_ON, accounts.get(0).getActiveStatus());
        assertEquals(MLSettingsActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void anAccountSwitchedOffInSettingsIsNotPolledAndDeletingItRemovesItFromTheBackend() throws Exception {
        mAccount.signIn();
        Settings.Secure.putString(MLApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        new MLAddUserDetailsTask(MLApp.getInstance(), MLAppPreferences.getInstance(MLApp.getInstance()))
                .execute(EmailTestAccount.EMAIL, "gmail", "N");
        EmailTestAccount.await(() -> !mBackend.users().isEmpty());

        final MLSettingsActivity settings = Robolectric.buildActivity(MLSettingsActivity.class).setup().get();
        // Each account's row: its address, switch and delete icon take the ids 200, 300 and 400 + its index
        assertEquals(EmailTestAccount.EMAIL, ((TextView) settings.findViewById(200)).getText().toString());
        ((Switch) settings.findViewById(300)).setChecked(false);
        mAccount.startMode(MLActiveIdealActivity.class);
        mAccount.deliver("jane@example.org", "Lunch", "At noon?");
        mAccount.sync();
        assertTrue(mDBHelper.getAllEmailsDetails().isEmpty());

        settings.findViewById(400).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bYes).performClick();
        EmailTestAccount.await(settings::isFinishing);
        assertTrue(mDBHelper.getEmailAccount().isEmpty());
        assertTrue(mBackend.users().isEmpty());
    }
}
