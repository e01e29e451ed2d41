package com.dravinor.settings.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import com.dravinor.OfflineFacebook;
import com.dravinor.app.MLDBHelper;
import com.dravinor.common.utility.EmailSettingFunction;
import com.dravinor.services.sms.SmsBroadcast;
import com.dravinor.settings.MLSettingsActivity;
import com.dravinor.settings.preference.MLGlobalPreferences;
import com.nortemex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageFilterSettingsTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final MLGlobalPreferences mGlobalPref = MLGlobalPreferences.getInstance(mContext);

    @Before
    public void setUp() {
        OfflineFacebook.set();
    }

    @After
    public void tearDown() {
        mGlobalPref.setTextBlackListFlag(false);
        mGlobalPref.setTextBlackList("");
        mGlobalPref.setEmailVIPListFlag(false);
        mGlobalPref.setEmailVIPList("");
        mGlobalPref.setEmailBlockListFlag(false);
        mGlobalPref.setEmailBlockList("");
    }

    @Test
    public void aNumberBlacklistedInTheTextSettingsIsNoLongerTaken() throws Exception {
        SmsBroadcast.receive(mContext, "+15551234567", "Hi");
        assertEquals(1, MLDBHelper.getInstance(mContext).getAllTextMessages().size());

        Activity texts = open(Robolectric.buildActivity(MLSettingsActivity.class).setup().get(), R.id.llHandleTheseTexts);
        ((Switch) texts.findViewById(R.id.swBlacklist)).setChecked(true);
        save(open(texts, R.id.llModifyBlackList), R.id.etTextBlackList, "+1-555-123-4567\n555 000 9999");

        SmsBroadcast.receive(mContext, "+15551234567", "Hi again");
        SmsBroadcast.receive(mContext, "+15550009999", "Hi");
        assertEquals(1, MLDBHelper.getInstance(mContext).getAllTextMessages().size());
    }

    @Test
    public void withTheVipListAndBlacklistOnOnlyVipEmailsNotBlacklistedAreKept() throws Exception {
        Activity emails = open(Robolectric.buildActivity(MLSettingsActivity.class).setup().get(), R.id.llHandleTheseEmails);
        ((Switch) emails.findViewById(R.id.swVIPlist)).setChecked(true);
        ((Switch) emails.findViewById(R.id.swBlacklist)).setChecked(true);
        save(open(emails, R.id.llModifyVIPList), R.id.etEmailVIPList, "Boss@example.com\nspam@example.com");
        save(open(emails, R.id.llModifyBlackList), R.id.etEmailBlackList, "spam@example.com");

        EmailSettingFunction filter = new EmailSettingFunction(mContext);
        assertTrue(filter.isPermitt("boss@example.com"));
        assertFalse(filter.isPermitt("friend@example.com"));
        assertFalse(filter.isPermitt("spam@example.com"));
    }

    @Test
    public void anEmailListWithAnEntryThatIsNoAddressIsRefused() {
        mGlobalPref.setEmailVIPListFlag(true);
        Activity vipList = Robolectric.buildActivity(SettingsEmailVIPListActivity.class).setup().get();
        ((EditText) vipList.findViewById(R.id.etEmailVIPList)).setText("boss@example.com\nboss at example");
        vipList.findViewById(R.id.bSave).performClick();

        assertEquals("Entries must be in email format", ShadowToast.getTextOfLatestToast());
        assertFalse(vipList.isFinishing());
        assertEquals("", mGlobalPref.getEmailVIPList());
    }

    // Clicks a row of the screen and opens the screen it starts, as the app would
    private static Activity open(Activity from, int rowId) throws ClassNotFoundException {
        from.findViewById(rowId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void save(Activity list, int entriesId, String entries) {
        EditText entriesView = (EditText) list.findViewById(entriesId);
        assertTrue(entriesView.isEnabled());
        entriesView.setText(entries);
        list.findViewById(R.id.bSave).performClick();
        assertTrue(list.isFinishing());
    }
}
