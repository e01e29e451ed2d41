package com.talrevan.engagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EngagementSdkTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // offline, so that nothing the SDK does here reaches its servers; tasks run in the calling thread
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FactoryManager.getInstance().init(context);
    }

    @After
    public void tearDown() {
        FactoryManager.free();
    }

    @Test
    public void dataSavedThroughManagerDataIsKeptForTheNextProcess() throws Exception {
        ManagerData data = FactoryManager.getInstance().getManager(ManagerData.class);
        assertTrue(data.isFirstRun());
        data.saveFirstRun(false);
        data.saveDeviceId("device-7");
        data.saveInitTaskExecutionStatus(true);
        data.saveCampaign("12", "{\"campaign_id\":12,\"min_time_between_comm\":60,\"last_appearance\":1000}");
        data.saveCampaign("13", "{\"campaign_id\":13,\"min_time_between_comm\":90,\"last_appearance\":2000}");
        JSONObject permissions = new JSONObject().put(EnumFactoryPermissionData.requestedPermissions.name(),
                new org.json.JSONArray().put("android.permission.WAKE_LOCK"));
        data.saveAppPermissions(permissions.toString());

        FactoryManager.free();
        FactoryManager.getInstance().init(context);
        data = FactoryManager.getInstance().getManager(ManagerData.class);

        assertFalse(data.isFirstRun());
        assertEquals("device-7", data.loadDeviceId());
        assertFalse("a task cannot be running in a new process", data.isInitTaskExecuted());
        assertEquals(60, data.loadCampaign("12").getMinTimeBetweenComm());
        assertEquals(2000, data.loadCampaign("13").getLastAppearance());
        assertTrue(data.isAppPermissionNameExists("android.permission.WAKE_LOCK"));
        assertFalse(data.isAppPermissionNameExists("android.permission.BLUETOOTH"));
    }

    @Test
    public void aCallToAnSdkThatNeverStartedIsReportedOnceNotOverAndOver() {
        // the app's placeholder key keeps the SDK from starting, and every screen still hooks it
        FactoryManager.free();
        ArrayList<Runnable> tasks = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        GME.Hook(context);
        for (int i = 0; i < 10 && !tasks.isEmpty(); i++) {
            tasks.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(tasks.isEmpty());
    }

    @Test
    public void onlyAnApiKeyWithANumericAppIdIsAccepted() {
        assertFalse(UtilsGME.validateGMEApiKey(context, "YOUR_PUBLISHER_ID&YOUR_PARTNER_COMPANY_ID"));
        assertFalse(UtilsGME.validateGMEApiKey(context, "TB1928tb46i"));
        assertFalse(UtilsGME.validateGMEApiKey(context, "TB1928tb46i&"));
        assertTrue(UtilsGME.validateGMEApiKey(context, "TB1928tb46i&3345264"));
    }

    @Test
    public void aReportedEventIsStoredAndBuiltWithWhatWasReported() throws Exception {
        ReportEvent reportEvent = new ReportEvent("Application launch");
        reportEvent.setValueName("driver");
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("appMode", "Drive");
        attributes.put("durationSeconds", 42);
        reportEvent.setAttributes(attributes);

        FactoryManager.getInstance().getManager(ManagerGME.class).reportCustomEvent(reportEvent);
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<ModelEvent> events = FactoryManager.getInstance().getManager(ManagerPersistentData.class).loadAllEvents();
        assertEquals(1, events.size());
        JSONObject event = new JSONObject(FactoryEvent.buildEventJson(events.get(0), new ModelUserProfile(context)));
        assertEquals("Application launch", event.getString("event_name"));
        assertEquals("custom", event.getString("event_type_name"));
        assertEquals("driver", event.getString("numeric_value_name"));
        assertEquals("Drive", event.getJSONObject("attributes").getString("appMode"));
        assertEquals(42, event.getJSONObject("attributes").getInt("durationSeconds"));
        assertEquals(-1, event.getJSONObject("sdk_properties").getInt("campaign_id"));
    }

    @Test
    public void aCampaignReachesTheUserAtMostOnceInItsMinimumTimeBetweenMessages() throws Exception {
        Map<String, Object> campaign = new HashMap<>();
        campaign.put("campaign_id", "12");
        campaign.put("min_time_between_comm", "60");
        Map<String, Object> otherCampaign = new HashMap<>(campaign);
        otherCampaign.put("campaign_id", "13");

        assertTrue(UtilsGME.isMessageAuthorized(context, campaign));
        assertFalse(UtilsGME.isMessageAuthorized(context, campaign));
        assertTrue(UtilsGME.isMessageAuthorized(context, otherCampaign));

        long aMinuteAgo = System.currentTimeMillis() - 61 * 1000;
        FactoryManager.getInstance().getManager(ManagerData.class).updateCampaign("12",
                "{\"campaign_id\":12,\"min_time_between_comm\":60,\"last_appearance\":" + aMinuteAgo + "}");
        assertTrue(UtilsGME.isMessageAuthorized(context, campaign));
    }
}
