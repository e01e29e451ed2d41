package com.nortemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;

import com.dravinor.OfflineFacebook;
import com.dravinor.app.MLApp;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.app.MLSplashScreen;
import com.dravinor.common.MLConstant;
import com.dravinor.home.MLHomeActivity;
import com.dravinor.home.active.help.MLActiveHelpFragmentActivity;
import com.dravinor.home.drive.help.MLDriveHelpFragmentActivity;
import com.dravinor.home.work.help.MLWorkHelpFragmentActivity;
import com.dravinor.purchase.MLSubscriptionActivity;
import com.dravinor.settings.MLSettingsActivity;
import com.dravinor.setup.MLPermissionActivity;
import com.dravinor.setup.MLPrivacyActivity;
import com.dravinor.setup.MLWelcomeActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Application mContext = RuntimeEnvironment.getApplication();
    private final MLAppPreferences mAppPref = MLAppPreferences.getInstance(mContext);
    private final List<Activity> mScreens = new ArrayList<Activity>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppStart.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        AppStart.stopStandIns();
    }

    @Before
    public void setUp() {
        OfflineFacebook.set();
        mAppPref.setCarBluetoothFeaturePublished(true);
    }

    @After
    public void tearDown() {
        mAppPref.setFirstTimeSetupFlag(true);
        mAppPref.setUserId(mContext, "");
        mAppPref.setCarBluetoothFeaturePublished(false);
    }

    private List<Class<?>> run() throws Exception {
        AppStart.run(mScreens);
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (Activity screen : mScreens) {
            classes.add(screen.getClass());
        }
        return classes;
    }

    @Test
    public void firstRunRegistersTheDeviceAndGoesThroughTheSetUpScreensToHome() throws Exception {
        assertEquals(Arrays.asList(MLSplashScreen.class, MLPrivacyActivity.class, MLWelcomeActivity.class,
                MLPermissionActivity.class, MLHomeActivity.class), run());

        List<Map<String, String>> users = AppStart.backend.users();
        assertEquals(users.get(users.size() - 1).get("userid"), mAppPref.getUserId(mContext));
        assertFalse(mAppPref.getFirstTimeSetupFlag());
    }

    @Test
    public void permissionScreenGoesHomeOnlyOnceContactsAndTextsAreAllowed() {
        Activity screen = Robolectric.buildActivity(MLPermissionActivity.class).setup().get();
        screen.findViewById(R.id.bNext).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Please " + screen.getString(R.string.permission_allow_contacts_texts),
                ShadowToast.getTextOfLatestToast());

        ((CheckBox) screen.findViewById(R.id.cbContactsSMSAllow)).setChecked(true);
        screen.findViewById(R.id.bNext).performClick();
        assertEquals(MLHomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunClosesWhenTheRegistrationGetsNoUserId() throws Exception {
        BackendServer gone = new BackendServer(0);
        gone.stop();
        System.setProperty("dravinor.api.url", gone.getBaseUrl());
        try {
            MLConstant.init();
            assertEquals(Arrays.asList(MLSplashScreen.class), run());
        } finally {
            System.setProperty("dravinor.api.url", AppStart.backend.getBaseUrl());
        }
        assertEquals("Please check your internet connection !", ShadowToast.getTextOfLatestToast());
        assertTrue(mScreens.get(0).isFinishing());
        assertTrue(mAppPref.getFirstTimeSetupFlag());
    }

    @Test
    public void splashClosesWhenAPermissionIsDenied() {
        Activity splash = Robolectric.buildActivity(MLSplashScreen.class).setup().get();
        Intent request = shadowOf(splash).getNextStartedActivity();
        String[] permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] denied = new int[permissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, denied));

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void laterRunGoesHomeWithTheEmailFeatureOffAsTheBackendRefusesIt() throws Exception {
        mAppPref.setFirstTimeSetupFlag(false);
        MLApp.getInstance().setEmailFeatureEnabled(true);
        int users = AppStart.backend.users().size();

        assertEquals(Arrays.asList(MLSplashScreen.class, MLHomeActivity.class), run());
        assertFalse(MLApp.getInstance().emailFeatureEnabled());
        assertEquals(View.VISIBLE, mScreens.get(1).findViewById(R.id.ivEmailAccount).getVisibility());
        assertEquals(users, AppStart.backend.users().size());
    }

    @Test
    public void homeButtonsOpenTheirScreensTheModesWithTheirHelpFirst() throws Exception {
        Activity home = Robolectric.buildActivity(MLHomeActivity.class).setup().get();
        int[] buttons = {R.id.ivDrive, R.id.ivActive, R.id.ivWork, R.id.ivSettings, R.id.ivEmailAccount};
        Class<?>[] screens = {MLDriveHelpFragmentActivity.class, MLActiveHelpFragmentActivity.class,
                MLWorkHelpFragmentActivity.class, MLSettingsActivity.class, MLSubscriptionActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertFalse(screens[i].getName(), AppStart.open(intent).isFinishing());
        }

        home.findViewById(R.id.bSupport).performClick();
        Intent support = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, support.getAction());
        assertEquals("http://www.app-vendor.example/support/", support.getDataString());
    }
}
