package com.dravinor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.widget.Switch;

import com.dravinor.OfflineFacebook;
import com.dravinor.services.notification.MLNotificationService;
import com.dravinor.settings.preference.MLGlobalPreferences;
import com.nortemex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MLSettingsActivityTest {

    private MLSettingsActivity mSettings;
    private MLGlobalPreferences mGlobalPref;

    @Before
    public void setUp() {
        OfflineFacebook.set();
        mSettings = Robolectric.buildActivity(MLSettingsActivity.class).setup().get();
        mGlobalPref = MLGlobalPreferences.getInstance(mSettings);
    }

    @After
    public void tearDown() {
        mGlobalPref.setWhatsAppFlag(false);
        mGlobalPref.setAutoDriveInCar(false);
    }

    @Test
    public void whatsAppIsOnOnceNotificationAccessIsGrantedAndAutoDriveFollowsItsSwitch() {
        Switch whatsApp = (Switch) mSettings.getWindow().getDecorView().findViewWithTag(R.string.whatsapp);
        whatsApp.performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(mSettings).getNextStartedActivityForResult().intent.getAction());
        assertFalse(mGlobalPref.getWhatsAppFlag());
        // The person grants the app notification access; the screen sees it within its polling cycle
        Settings.Secure.putString(mSettings.getContentResolver(), "enabled_notification_listeners",
                mSettings.getPackageName() + "/" + MLNotificationService.class.getName());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(mGlobalPref.getWhatsAppFlag());
        assertTrue(whatsApp.isChecked());
        whatsApp.performClick();
        assertFalse(mGlobalPref.getWhatsAppFlag());

        Switch autoDrive = (Switch) mSettings.getWindow().getDecorView().findViewWithTag(R.string.auto_drive_in_car);
        autoDrive.performClick();
        assertTrue(mGlobalPref.getAutoDriveInCar());
        autoDrive.performClick();
        assertFalse(mGlobalPref.getAutoDriveInCar());
    }
}
