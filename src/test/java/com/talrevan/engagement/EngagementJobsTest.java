package com.talrevan.engagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.talrevan.engagement.common.GMEDialog;
import com.talrevan.engagement.unity.GMEBinding;
import com.talrevan.engagement.unity.GMEUnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.EngagementServer;

/**
 * The SDK's jobs, called as the app calls them, against the loopback stand-in of the engagement server. The device
 * has Play services (the two shadows below answer as it would).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EngagementJobsTest.ShadowGoogleApiAvailability.class, EngagementJobsTest.ShadowAdvertisingIdClient.class})
public class EngagementJobsTest {

    private static final String API_KEY = "TB1928tb46i&3345264";
    private static final String SENDER_ID = "sender-42";
    private static final String ADVERTISING_ID = "38400000-8cf0-11bd-b23e-10b96e40000d";

    @Implements(GoogleApiAvailability.class)
    public static class ShadowGoogleApiAvailability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Implements(AdvertisingIdClient.class)
    public static class ShadowAdvertisingIdClient {
        @Implementation
        protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            return new AdvertisingIdClient.Info(ADVERTISING_ID, false);
        }
    }

    private EngagementServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new EngagementServer(0);
        System.setProperty("gme.config.url", server.getConfigUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // the SDK ends what it started while its server is there (a request that fails is reported, and so on)
        awaitSdkIdle();
        if (FactoryManager.getInstance().getManager(ManagerIamServer.class) != null) {
            FactoryManager.getInstance().getManager(ManagerIamServer.class).disconnectWebSocket();
            awaitSdkIdle();
        }
        server.stop();
        System.clearProperty("gme.config.url");
        // one process per test: the SDK's singletons start anew
        FactoryManager.free();
        GME.sIsAppLifeCycleListenerInitialized = false;
        ReflectionHelpers.setStaticField(InfraAppLifeCycle.class, "sInstance", null);
    }

    /**
     * Starts the SDK as the app does: GME.init from the first activity's onCreate, Hook in its onResume (once what the
     * Application's onCreate set going in the SDK has ended).
     */
    private Activity launch() throws Exception {
        awaitSdkIdle();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        GME.init(activity, API_KEY, SENDER_ID);
        GME.initLauncherActivity(Activity.class);
        GME.setNotificationSmallIconResource(android.R.drawable.stat_notify_chat);
        GME.setLogging(true);
        controller.start().resume();
        GME.Hook(activity);
        return activity;
    }

    /**
     * Runs the GCM registration service that the SDK starts (as Android would), and waits until the SDK is connected
     * to the IAM server.
     */
    private void awaitConnected() throws Exception {
        await("the server's settings", () -> data().isSettingsExists() && server.getConfigUrl().equals(data().loadSettings().getConfigUrl()));
        Intent registration = null;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(GMEGcmRegistrationIntentService.class.getName())) {
                registration = intent;
            }
        }
        Robolectric.buildIntentService(GMEGcmRegistrationIntentService.class, registration).create().handleIntent();
        await("the connection to the IAM server", () -> data().isInitComplete() && server.openSockets() == 1);
    }

    private static ManagerData data() {
        return FactoryManager.getInstance().getManager(ManagerData.class);
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Names of the events in gme.db's Events table (read as they are, without the SDK's own reads marking them sent);
     * none before the SDK has made the database.
     */
    private List<String> storedEvents() {
        List<String> names = new ArrayList<>();
        if (!app.getDatabasePath("gme.db").exists()) {
            return names;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("gme.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT eventName FROM Events", null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    private static void awaitSdkIdle() throws InterruptedException {
        await("the SDK's threads to end", () -> {
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : thread.getKey() == Thread.currentThread() ? new StackTraceElement[0] : thread.getValue()) {
                    if (frame.getClassName().startsWith("com.talrevan.engagement.")) {
                        return false;
                    }
                }
            }
            return true;
        });
    }

    private JSONObject awaitEvent(String name) throws Exception {
        JSONObject[] found = new JSONObject[1];
        await("the event " + name, () -> {
            for (JSONObject event : server.events()) {
                if (event.optString("event_name").equals(name)) {
                    found[0] = event;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * An internal in-app message with the parts the SDK requires (the named ones left out).
     */
    private static JSONObject internalIam(String title, Object text, String buttonTitle, String... without) throws Exception {
        JSONObject message = new JSONObject()
                .put("body", new JSONObject().put("layout", "interstitial").put("size", 0.8))
                .put("message", new JSONObject()
                        .put("title", new JSONObject().put("text", title).put("font_color", "rgba(0,0,0,1)"))
                        .put("body", new JSONObject().put("text", text)))
                .put("actions", new JSONObject().put("buttons", new JSONArray()
                        .put(new JSONObject().put("title", new JSONObject().put("text", buttonTitle)))))
                .put("inbox_trigger", new JSONObject().put("deeplinks", new JSONObject().put("ios", "drive://mode")))
                .put("close_button", new JSONObject().put("show", true))
                .put("appearance", new JSONObject().put("events", new JSONArray()).put("animation", "fade in"))
                .put("disappearance", new JSONObject().put("events", new JSONArray()).put("animation", "fade out"));
        for (String part : without) {
            message.remove(part);
        }
        return new JSONObject().put("internal_iam", message);
    }

    @Test
    public void initGetsTheSettingsADeviceIdAndAnIamTokenAndThenSendsItsFirstEvents() throws Exception {
        launch();
        awaitConnected();

        assertEquals(server.getConfigUrl(), data().loadConfigUrl().getConfigUrlCurrent());
        assertEquals(Collections.singletonList(GME.getDeviceId()), server.deviceIds());
        JSONObject first = awaitEvent("device_id_initialized");
        assertEquals(GME.getDeviceId(), first.getJSONObject("common").getString("device_id"));
        assertEquals("TB1928tb46i", first.getJSONObject("common").getString("api_key"));
        awaitEvent("register");
        assertEquals("first", awaitEvent("session_start").getString("text_value"));
    }

    @Test
    public void customAndPurchaseEventsAreStoredThenSentToTheEventsEndpoint() throws Exception {
        launch();
        ReportEvent launchEvent = new ReportEvent("Application launch");
        launchEvent.setValueName("driver");
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("appMode", "Drive");
        launchEvent.setAttributes(attributes);
        GME.reportCustomEvent(launchEvent);
        ReportIAPEvent purchase = new ReportIAPEvent("Purchased");
        purchase.setBasketId("pro_monthly");
        purchase.setItemQuantity(1);
        purchase.setTextValue("order-7");
        GME.reportInAppPurchaseEvent(purchase);
        await("the events stored", () -> storedEvents().containsAll(Arrays.asList("Application launch", "Purchased")));

        awaitConnected();

        JSONObject sentLaunch = awaitEvent("Application launch");
        assertEquals("custom", sentLaunch.getString("event_type_name"));
        assertEquals("Drive", sentLaunch.getJSONObject("attributes").getString("appMode"));
        JSONObject sentPurchase = awaitEvent("Purchased");
        assertEquals("iap", sentPurchase.getString("event_type_name"));
        assertEquals("pro_monthly", sentPurchase.getString("basket_id"));
        assertEquals("order-7", sentPurchase.getString("text_value"));
        await("the sent events deleted", () -> storedEvents().isEmpty());
    }

    @Test
    public void anAnnouncedInAppMessageShowsOverTheHookedActivityItsButtonActsAndUnHookRemovesIt() throws Exception {
        Activity activity = launch();
        awaitConnected();

        String msgId = server.announceInAppMessage(internalIam("Drive safely", "Drive mode is on", "Got it"), 11);
        await("the message dialog", () -> ShadowDialog.getLatestDialog() instanceof GMEDialog && ShadowDialog.getLatestDialog().isShowing());
        await("the message acknowledged", () -> server.acknowledged().contains(msgId));
        GMEDialog dialog = (GMEDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        dialog.findViewById(com.talrevan.engagement.common.R.id.button_internal_iam_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Got it", awaitEvent("iam_action").getString("text_value"));

        server.announceInAppMessage(internalIam("Rate us", "Five stars?", "Rate"), 12);
        await("the second message dialog", () -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        GME.UnHook(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aGcmPushBecomesANotificationWhoseActionTheReceiverHandles() throws Exception {
        launch();
        awaitConnected();
        String deeplink = GMEUnityPlayerActivity.class.getName();
        JSONObject operableData = new JSONObject()
                .put("campaign_id", "21").put("experiment_id", "1").put("variant_id", "1").put("min_time_between_comm", "3600")
                .put("push", new JSONObject().put("title", "Weekly summary").put("message", "You drove 42 km in Drive mode")
                        .put("buttons", new JSONArray().put(new JSONObject().put("title", "Open").put("deeplink", deeplink)
                                .put("action_icon", "com_gme_common_ic_done_white"))));
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", SENDER_ID)
                .putExtra("touchbeam_identifier", app.getPackageName())
                .putExtra("operable_data", operableData.toString())
                .putExtra("meta_data", new JSONObject().put("msg_id", "push-1").toString());

        Robolectric.buildService(GMEGcmListenerService.class, gcm).create().startCommand(0, 1);

        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notificationManager).getAllNotifications().size());
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals("Weekly summary", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Open", notification.actions[0].title.toString());
        awaitEvent("push_received");

        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(deeplink, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
        assertEquals(deeplink, awaitEvent("push_action").getString("text_value"));
    }

    @Test
    public void anIncompleteInAppMessageIsNotShownAndIsReportedToTheErrorsEndpoint() throws Exception {
        launch();
        awaitConnected();

        server.announceInAppMessage(internalIam("Drive safely", "Drive mode is on", "Got it", "actions"), 31);

        JSONObject report = awaitErrorReport("In-app message data missing");
        assertEquals("[\"actions\"]", report.getJSONArray("missingData").toString());
        assertEquals("TB1928tb46i", report.getString("api_key"));
        assertEquals("3345264", report.getString("app_package_id"));
        assertTrue(report.getJSONObject("exception_data").has("stack_trace"));
        assertNull(ShadowDialog.getLatestDialog());

        // an error that the caller has thrown back on the main thread is reported all the same
        new ExceptionLoggerBase().Log(app, new IllegalStateException(), "Rethrown error", true, true, null);
        IllegalArgumentException rethrown = null;
        for (long deadline = System.currentTimeMillis() + 15000; rethrown == null && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (IllegalArgumentException e) {
                rethrown = e;
            }
        }
        assertEquals("Rethrown error", rethrown.getMessage());
        awaitErrorReport("Rethrown error");
    }

    private JSONObject awaitErrorReport(String category) throws Exception {
        JSONObject[] report = new JSONObject[1];
        await("the error report " + category, () -> {
            for (JSONObject errorReport : server.errorReports()) {
                if (errorReport.optString("category").equals(category)) {
                    report[0] = errorReport;
                    return true;
                }
            }
            return false;
        });
        return report[0];
    }

    @Test
    public void anAdSmartsCampaignFromTheServerDecidesWhichAdsToShow() throws Exception {
        // the app was installed two days ago
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L;
        launch();
        awaitConnected();
        JSONObject logic = new JSONObject()
                .put("ad_types", new JSONArray().put("interstitial").put("video"))
                .put("user_age_in_minutes", 24 * 60)
                .put("max_ads_per_session", 2)
                .put("max_ads_per_hour", 10)
                .put("max_ads_per_day", 20)
                .put("min_time_spent_in_app_in_seconds", -1)
                .put("min_time_in_session_in_seconds", -1)
                .put("min_time_since_last_ad_of_type_in_seconds", new JSONObject().put("video", 3600))
                .put("placements_config", new JSONObject().put("main_menu",
                        new JSONObject().put("pattern", new JSONArray().put("interstitial").put("null").put("video"))));

        server.announceInAppMessage(internalIam("adsmartscampaign", logic, "Ok"), 41);
        await("the AdSmarts logic", GME::isAdSmartsLogicExist);

        ArrayList<String> adTypes = new ArrayList<>(Arrays.asList("interstitial", "video"));
        Map<String, Object> first = GME.shouldShowAd("main_menu", adTypes);
        assertEquals(GMEAdSmartReturnType.SHOW, first.get("GmeAdSmartReturnKey"));
        assertEquals("interstitial", first.get("GmeAdSmartTypeKey"));
        assertEquals(GMEAdSmartReturnType.NONE, GME.shouldShowAd("main_menu", adTypes).get("GmeAdSmartReturnKey"));
        Map<String, Object> third = GME.shouldShowAd("main_menu", adTypes);
        assertEquals(GMEAdSmartReturnType.SHOW, third.get("GmeAdSmartReturnKey"));
        assertEquals("video", third.get("GmeAdSmartTypeKey"));
        assertEquals("Max ads per session criteria not satisfied.", GME.shouldShowAd("main_menu", adTypes).get("GmeAdSmartMessageKey"));
        assertEquals(GMEAdSmartReturnType.NOT_SUPPORTED, GME.shouldShowAd("settings", adTypes).get("GmeAdSmartReturnKey"));

        GME.reportAdImpressionEvent("main_menu", "video");
        await("the ad events stored", () -> storedEvents().containsAll(Arrays.asList("ad_show_recommended", "ad_impression")));
    }

    @Test
    public void unityBindingCallsReachTheSdkAndTheServerAndMessagesShowOverTheUnityActivity() throws Exception {
        // started as GMEApplication starts it in a Unity game, with Unity's player activity (the SDK's own) on screen
        awaitSdkIdle();
        GME.init(app, API_KEY, SENDER_ID);
        GME.setLogging(true);
        GME.initLauncherActivity(GMEUnityPlayerActivity.class);
        Activity player = Robolectric.buildActivity(GMEUnityPlayerActivity.class).setup().get();
        awaitConnected();
        GMEBinding binding = GMEBinding.getInstance();

        assertEquals(server.deviceIds().get(0), binding.getDeviceId());
        binding.setUserData("{\"tier\":\"gold\"}");
        await("the user data", () -> !server.userData().isEmpty());
        JSONObject userData = server.userData().get(0);
        assertEquals("gold", userData.getJSONObject("properties").getString("tier"));
        assertEquals(binding.getDeviceId(), userData.getString("device_id"));

        binding.reportCustomEvent("Drive started", "trip", "distance", "km", 12.5, "highway");
        binding.reportInAppPurchaseEvent("Purchased", "store", "price", "USD", "order-9", "pro_yearly", 2, 4.5, null);
        await("the events stored", () -> storedEvents().containsAll(Arrays.asList("Drive started", "Purchased")));
        assertEquals("0&none&AdSmarts logic does not exist in SDK.", binding.shouldShowAd("main_menu", "interstitial&video"));

        server.announceInAppMessage(internalIam("Level up", "New track unlocked", "Play"), 51);
        await("the message dialog", () -> ShadowDialog.getLatestDialog() instanceof GMEDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(player, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }
}
