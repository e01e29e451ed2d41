/*
 * Reports app events to the engagement SDK behind GME through one shared manager. getInstance
 * creates the manager once, and that runs init a single time to register the publisher and sender
 * identifiers, launcher activity, notification icon and logging level. Later calls only swap in
 * the newest Context. Each post method builds a ReportEvent or ReportIAPEvent and hands it
 * straight to GME, so init must run first, which getInstance ensures.
 */
package com.dravinor.analytics;

import android.content.Context;

import com.peldaro.android.logger.RemoteLogger;
import com.talrevan.engagement.GME;
import com.talrevan.engagement.ReportEvent;
import com.talrevan.engagement.ReportIAPEvent;
import com.dravinor.app.MLApp;
import com.dravinor.common.MLConstant;
import com.dravinor.home.MLHomeActivity;

import java.util.HashMap;
import java.util.Map;

public class MLTalreVanManager {
    private final static String TAG = MLTalreVanManager.class.getSimpleName();

    private static MLTalreVanManager instance = null;

    private Context mContext;

    public static MLTalreVanManager getInstance(Context context) {
        if (instance == null) {
            instance = new MLTalreVanManager(context);
        }
        // The context is replaced on every call, even when the instance already exists, so
        // mContext holds whichever caller came last; init never runs again with it.
        instance.mContext = context;
        return instance;
    }

    private MLTalreVanManager(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // Publisher ID & partner company ID, then sender ID
        GME.init(mContext, "YOUR_PUBLISHER_ID&YOUR_PARTNER_COMPANY_ID","YOUR_SENDER_ID");
        // Launcher Activity of the app
        GME.initLauncherActivity(MLHomeActivity.class);
        GME.setNotificationSmallIconResource(MLApp.getInstance().getAppNotificationIcon());
        // SDK logging follows the app's development-mode flag.
        GME.setLogging(MLConstant.DEV_MODE_ON);
    }

    public void postRegistrationEvent() {
        ReportEvent reportEvent = new ReportEvent("Registration");
        reportEvent.setValueName(RemoteLogger.getUserName());
        GME.reportCustomEvent(reportEvent);
    }

    public void postLaunchEvent() {
        ReportEvent reportEvent = new ReportEvent ("Application launch");
        reportEvent.setValueName(RemoteLogger.getUserName());
        GME.reportCustomEvent(reportEvent);
    }

    public void postModeDurationTimeEvent(final String appMode, final int durationSeconds) {
        ReportEvent reportEvent = new ReportEvent ("Mode duration time");
        // Double-brace initialisation builds an anonymous HashMap subclass, and its body can read
        // the parameters only because they are final.
        Map<String, Object> ATTRIBUTES = new HashMap<String, Object>() {{
            put("appMode", appMode);
            put("durationSeconds", durationSeconds);
        }};
        reportEvent.setAttributes(ATTRIBUTES);
        GME.reportCustomEvent(reportEvent);
    }

    public void postPaymentEvent(String productId, String orderID) {
        ReportIAPEvent reportIAPEvent = new ReportIAPEvent("Purchased");
        reportIAPEvent.setBasketId(productId);
        // Every purchase is reported as a single unit, and the order id goes in the text value.
        reportIAPEvent.setItemQuantity(1);
        reportIAPEvent.setTextValue(orderID);
        GME.reportInAppPurchaseEvent(reportIAPEvent);
    }
}
