package com.dravinor.settings.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dravinor.common.MLConstant;
import com.nortemex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MLModePreferencesTest {

    // The preference instance outlives the test: put back the defaults
    @After
    public void tearDown() {
        Context context = RuntimeEnvironment.getApplication();
        MLDrivePreferences drive = MLDrivePreferences.getInstance(context);
        drive.setAutoResponderText(context.getString(R.string.drive_autoresponder_text));
        drive.setScreenBrightness(75);
        drive.setTextPing(false);
        drive.setVocalInstruction(true);
    }

    @Test
    public void modePreferenceGivesItsDefaultsUntilSetAndTheSetValueAfter() {
        Context context = RuntimeEnvironment.getApplication();
        MLBaseModePreferences drive = MLBaseModePreferences.getPreferences(context, MLConstant.APP_DRIVE_MODE);

        assertEquals(context.getString(R.string.drive_autoresponder_text), drive.getAutoResponderText());
        assertEquals(75, drive.getScreenBrightness());
        assertEquals(MLBaseModePreferences.VALUE_READ_ALOUD_TIME_45_SECONDS, drive.getReadAloudTimeLimit());
        assertFalse(drive.getTextPing());
        assertTrue(drive.getVocalInstruction());

        drive.setAutoResponderText("On the road");
        drive.setScreenBrightness(20);
        drive.setTextPing(true);
        drive.setVocalInstruction(false);

        MLBaseModePreferences again = MLDrivePreferences.getInstance(context);
        assertEquals("On the road", again.getAutoResponderText());
        assertEquals(20, again.getScreenBrightness());
        assertTrue(again.getTextPing());
        assertFalse(again.getVocalInstruction());
    }
}
