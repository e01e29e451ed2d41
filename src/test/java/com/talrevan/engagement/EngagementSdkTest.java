package com.talrevan.engagement;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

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
    public void aStatisticsBucketSavedAndLoadedBackKeepsItsDayAndState() {
        ModelStat bucket = new ModelStat("2026-12-18");
        bucket.increaseCollected();
        bucket.setActive(true);
        ModelStats stats = new ModelStats();
        stats.getBuckets().add(bucket);

        ModelStat loaded = ModelStats.fromJson(stats.toJson()).getBuckets().get(0);

        assertTrue(loaded.isEqual(bucket));
        assertTrue(loaded.isActive());
    }

    @Test
    public void storedUserDataThatLacksSomeKeysComparesWithoutACrash() {
        String stored = "{\"apiKey\":\"TB1928tb46i&3345264\"}";
        assertTrue(ModelUserData.fromJson(stored).isEqual(ModelUserData.fromJson(stored)));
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
