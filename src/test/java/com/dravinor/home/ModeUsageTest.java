package com.dravinor.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.dravinor.OfflineFacebook;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.common.MLConstant;
import com.dravinor.home.drive.MLDriveIdealActivity;
import com.norvivia.VolleyCallback;
import com.norvivia.VolleyJsonParser;
import com.talrevan.engagement.GME;
import com.talrevan.engagement.ReportEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ModeUsageTest.ShadowGME.class)
public class ModeUsageTest {

    /** Keeps the events the app hands to the engagement SDK (whose own delivery EngagementJobsTest covers) */
    @Implements(GME.class)
    public static class ShadowGME {
        static final List<ReportEvent> sEvents = new ArrayList<ReportEvent>();

        @Implementation
        protected static void reportCustomEvent(ReportEvent event) {
            sEvents.add(event);
        }
    }

    private final Application mContext = RuntimeEnvironment.getApplication();
    private BackendServer mBackend;

    @Before
    public void setUp() throws Exception {
        OfflineFacebook.set();
        mBackend = new BackendServer(0);
        System.setProperty("dravinor.api.url", mBackend.getBaseUrl());
        MLConstant.init();
        Settings.Secure.putString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        MLAppPreferences.getInstance(mContext).setUserId(mContext, "7");
        ShadowGME.sEvents.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("dravinor.api.url");
        mBackend.stop();
        MLAppPreferences.getInstance(mContext).setUserId(mContext, "");
    }

    @Test
    public void leavingDriveModeReportsItsDurationToTheBackendAndTheEngagementSdk() throws Exception {
        ActivityController<MLDriveIdealActivity> drive = Robolectric.buildActivity(MLDriveIdealActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        drive.pause().stop().destroy();

        await(() -> !mBackend.modeDurations().isEmpty());
        Map<String, String> report = mBackend.modeDurations().get(0);
        assertEquals(MLConstant.APP_DRIVE_MODE, report.get("getMode"));
        assertEquals("90", report.get("getSecs"));
        assertEquals("7", report.get("getUserId"));
        assertEquals("9774d56d682e549c", report.get("getDeviceId"));

        assertEquals(1, ShadowGME.sEvents.size());
        assertEquals("Mode duration time", ShadowGME.sEvents.get(0).getEventName());
        assertEquals(MLConstant.APP_DRIVE_MODE, ShadowGME.sEvents.get(0).getAttributes().get("appMode"));
        assertEquals(90, ShadowGME.sEvents.get(0).getAttributes().get("durationSeconds"));
    }

    /** Keeps what each request answers, in order: the server's reply, or "failed" */
    private static class Answers implements VolleyCallback {
        final List<String> results = new ArrayList<String>();

        public void onSuccess(String result) {
            results.add(result);
        }

        public void onFailure(String result) {
            results.add("failed");
        }
    }

    @Test
    public void eachRequestOfOneParserSendsItsOwnFormAndAnswersItsOwnCallbackFailuresIncluded() throws Exception {
        HashMap<String, String> duration = new HashMap<String, String>();
        duration.put("api", "InsertModeDuration");
        duration.put("getMode", MLConstant.APP_WORK_MODE);
        HashMap<String, String> unknown = new HashMap<String, String>();
        unknown.put("api", "Unknown");
        Answers first = new Answers();
        Answers second = new Answers();
        Answers refused = new Answers();

        VolleyJsonParser parser = new VolleyJsonParser(mContext);
        parser.makeStringReq(mBackend.getBaseUrl(), duration, first);
        parser.makeStringReq(mBackend.getBaseUrl(), unknown, second);
        parser.makeStringReq(mBackend.getBaseUrl().replace("frmAPI.php", "missing.php"), duration, refused);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return first.results.size() + second.results.size() + refused.results.size() == 3;
        });

        assertEquals(1, mBackend.modeDurations().size());
        assertEquals("[{\"result\":\"1\"}]", first.results.toString());
        assertEquals("[{\"result\":\"0\"}]", second.results.toString());
        assertEquals("[failed]", refused.results.toString());

        // an array request is a GET: its params reach the backend in the url
        parser.getObjectRequest(null, mBackend.getBaseUrl(), duration);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return mBackend.modeDurations().size() == 2;
        });
        assertEquals(2, mBackend.modeDurations().size());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }
}
