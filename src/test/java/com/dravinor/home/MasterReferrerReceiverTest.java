package com.dravinor.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dravinor.OfflineFacebook;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.common.MLConstant;
import com.nortemex.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MasterReferrerReceiverTest {

    private static final String REFERRER = "utm_source=newsletter&utm_campaign=spring";

    private final Application mContext = RuntimeEnvironment.getApplication();
    private BackendServer mBackend;

    @Before
    public void setUp() throws Exception {
        OfflineFacebook.set();
        mBackend = new BackendServer(0);
        System.setProperty("dravinor.api.url", mBackend.getBaseUrl());
        MLConstant.init();
        MLAppPreferences.getInstance(mContext).setFirstTimeSetupFlag(true);
    }

    @After
    public void tearDown() {
        System.clearProperty("dravinor.api.url");
        mBackend.stop();
        MasterReferrerReceiver.installerReferrer = "none";
        MLAppPreferences.getInstance(mContext).setUserId(mContext, "");
        MLAppPreferences.getInstance(mContext).setFirstTimeSetupFlag(true);
        MLAppPreferences.getInstance(mContext).setCarBluetoothFeaturePublished(false);
    }

    @Test
    public void installReferrerReachesTheTrackersAndTheFirstRunRegistration() throws Exception {
        // Play sends it on install, before the app's first start
        mContext.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", REFERRER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(REFERRER, referrerKeptBy("com.google.android.gms.analytics.stub"));
        assertEquals(REFERRER, referrerKeptBy("com.kochava.android.tracker.stub"));

        AppStart.run(new ArrayList<Activity>());
        assertEquals(REFERRER, mBackend.users().get(0).get("userinstallerreferrer"));
    }

    private String referrerKeptBy(String tracker) {
        return mContext.getSharedPreferences(tracker, Context.MODE_PRIVATE).getString("referrer", null);
    }
}
