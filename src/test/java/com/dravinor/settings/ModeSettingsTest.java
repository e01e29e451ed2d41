package com.dravinor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import com.dravinor.OfflineFacebook;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.common.MLConstant;
import com.dravinor.settings.preference.MLWorkPreferences;
import com.dravinor.settings.work.MLSettingsWorkActivity;
import com.dravinor.settings.work.MLSettingsWorkAutoResponderActivity;
import com.nortemex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModeSettingsTest {

    private final MLWorkPreferences mWorkPref = MLWorkPreferences.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        OfflineFacebook.set();
    }

    @After
    public void tearDown() {
        mWorkPref.setReadAloudAutomatically(false);
        mWorkPref.setEmailPing(true);
        mWorkPref.setIsActiveAutoResponder(false);
        mWorkPref.setAutoResponderText("");
        MLAppPreferences.getInstance(RuntimeEnvironment.getApplication()).setAppMode(MLConstant.APP_HOME_MODE);
    }

    @Test
    public void workSettingsAndItsAutoResponderWriteTheWorkPreferences() {
        Activity settings = Robolectric.buildActivity(MLSettingsWorkActivity.class).setup().get();
        Switch readAloud = (Switch) settings.findViewById(R.id.swReadAloudAutomatically);
        Switch emailPing = (Switch) settings.findViewById(R.id.swEmailPing);
        assertFalse(readAloud.isChecked());
        assertTrue(emailPing.isChecked());

        readAloud.setChecked(true);
        emailPing.setChecked(false);
        assertTrue(mWorkPref.getReadAloudAutomatically());
        assertFalse(mWorkPref.getEmailPing());

        settings.findViewById(R.id.llAutoResponder).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(MLSettingsWorkAutoResponderActivity.class.getName(), intent.getComponent().getClassName());

        Activity autoResponder = Robolectric.buildActivity(MLSettingsWorkAutoResponderActivity.class, intent).setup().get();
        ((Switch) autoResponder.findViewById(R.id.swAutoResponder)).setChecked(true);
        ((EditText) autoResponder.findViewById(R.id.etAutoResponderText)).setText("In a meeting ");
        autoResponder.findViewById(R.id.bSave).performClick();
        assertTrue(mWorkPref.getIsAutoResponder());
        assertEquals("In a meeting", mWorkPref.getAutoResponderText());
        assertTrue(autoResponder.isFinishing());
    }
}
