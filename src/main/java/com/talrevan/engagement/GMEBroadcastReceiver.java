/*
 * Routes local broadcasts for notification clicks, button clicks, notification deletions and
 * connectivity changes into the GME managers obtained from FactoryManager. onReceive first checks
 * the intent, its action and GME initialization. For the four notification actions it loads the
 * stored push message by the intent's notification_id and hands it to a handler. For a
 * connectivity change it either re-runs GME.init, when no settings are stored, or flushes queued
 * events, and then reconnects the iam server. A single lazily created instance is registered with
 * LocalBroadcastManager, and static flags track registration and gate the flush and reconnect
 * work.
 */
package com.talrevan.engagement;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/****************************************************************************************
 * Class name: com.talrevan.engagement.GMEBroadcastReceiver                           *
 *                                                                                      *
 ****************************************************************************************/
public class GMEBroadcastReceiver extends BroadcastReceiver {

    /* constants ********************************************************************** */
    public static final String ACTION_NOTIFICATION_CLICKED = "com.talrevan.engagement.action_notification_clicked";
    public static final String ACTION_NOTIFICATION_ACTION_0_CLICKED = "com.talrevan.engagement.action_notification_action_0_clicked";
    public static final String ACTION_NOTIFICATION_ACTION_1_CLICKED = "com.talrevan.engagement.action_notification_action_1_clicked";
    /**
     * The filter built below includes this platform action string, so onReceive handles it
     * alongside the notification actions.
     */
    public static final String ACTION_ANDROID_NET_CONN_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String ACTION_NOTIFICATION_DELETED = "com.talrevan.engagement.action_notification_deleted";
    /**
     * Error labels passed to UtilsGME.isGMEClassesInitialized; isGMEInitialized chooses one
     * according to the action group.
     */
    private static final String ERROR_GME_RECEIVER_NO_CONNECTIVITY_ACTION = "GME receiver no connectivity action";
    private static final String ERROR_GME_RECEIVER_NOTIFICATION_ACTION = "GME receiver notification action";
    private static final String ERROR_GME_RECEIVER_UNKNOWN_ACTION = "GME receiver unknown action";
    /* singleton *********************************************************************** */
    private static volatile GMEBroadcastReceiver sInstance = null;
    /* static fields ******************************************************************* */
    private static boolean sIsRegistered = false;
    /**
     * These flags make reconnectIamServer and flushEvents act once per change to online. Each is
     * set true when its work is started while online, and reset to false by the next event that
     * finds the device offline.
     */
    private static boolean sIsReconnectIamServerBlocked = false;
    private static boolean sIsFlushBlocked = false;
    /* fields ************************************************************************** */
    private static final String LOG_TAG = GMEBroadcastReceiver.class.getSimpleName();

    /**
     * Double-checked locking on a volatile field. The outer check skips the lock once the instance
     * exists, and the inner check stops two threads that both saw null from each creating an
     * instance.
     */
    public static GMEBroadcastReceiver getInstance() {
        if (sInstance == null) {
            synchronized (GMEBroadcastReceiver.class) {
                if (sInstance == null) {
                    sInstance = new GMEBroadcastReceiver();
                }
            }
        }
        return sInstance;
    }

    /**
     * Guards run in order: missing intent, empty action, then initialization. Only after all three
     * pass is the package name read and the action dispatched; an action outside the five known
     * ones does nothing further.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent == null) {
                UtilsLogger.i(LOG_TAG, " error ");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                UtilsLogger.i(LOG_TAG, " error ");
                return;
            }
            if (!isGMEInitialized(context, action)) {
                UtilsLogger.i(LOG_TAG, " error ");
            } else {
                String packageName = UtilsData.getAppPackageName(context);
                if (action.equals(ACTION_NOTIFICATION_CLICKED) || action.equals(ACTION_NOTIFICATION_ACTION_0_CLICKED)
                        || action.equals(ACTION_NOTIFICATION_ACTION_1_CLICKED) || action.equals(ACTION_NOTIFICATION_DELETED)) {
                    // A notification action proceeds only if UtilsGME accepts the intent as this
                    // app's message, the id is not the -1 default used when the extra is absent,
                    // and a stored push message exists for that id. Otherwise it is dropped
                    // without a log.
                    if (UtilsGME.isHostingApplicationMessage(context, packageName, intent)) {
                        int notificationId = intent.getIntExtra("notification_id", -1);
                        if (notificationId != -1) {
                            ManagerData managerData = FactoryManager.getInstance().getManager(ManagerData.class);
                            ModelPushMessage pushMessage = managerData.loadPushMessage(notificationId);
                            if (!UtilsGeneral.isEmpty(pushMessage)) {
                                if (action.equals(ACTION_NOTIFICATION_CLICKED)) {
                                    executeActionNotificationClicked(context, pushMessage, notificationId);
                                } else if (action.equals(ACTION_NOTIFICATION_ACTION_0_CLICKED) || action.equals(ACTION_NOTIFICATION_ACTION_1_CLICKED)) {
                                    executeActionNotificationActionClicked(context, intent, pushMessage, notificationId);
                                } else if (action.equals(ACTION_NOTIFICATION_DELETED)) {
                                    executeActionNotificationDeleted(context, intent, pushMessage, notificationId);
                                }
                            }
                        }
                    }
                } else if (action.equals(ACTION_ANDROID_NET_CONN_CONNECTIVITY_CHANGE)) {
                    // Connectivity changes skip the host-message and notification-id checks
                    // entirely.
                    executeActionConnectivityChange(context, packageName);
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Maps the action to one of three labels: notification for the four notification actions,
     * connectivity for the connectivity action, and unknown for anything else. It then returns
     * UtilsGME's initialization check made with that label.
     */
    private boolean isGMEInitialized(Context context, String action) {
        String errorMsg = ERROR_GME_RECEIVER_UNKNOWN_ACTION;
        if (action.equals(ACTION_NOTIFICATION_CLICKED) || action.equals(ACTION_NOTIFICATION_ACTION_0_CLICKED)
                || action.equals(ACTION_NOTIFICATION_ACTION_1_CLICKED) || action.equals(ACTION_NOTIFICATION_DELETED)) {
            errorMsg = ERROR_GME_RECEIVER_NOTIFICATION_ACTION;
        } else if (action.equals(ACTION_ANDROID_NET_CONN_CONNECTIVITY_CHANGE)) {
            errorMsg = ERROR_GME_RECEIVER_NO_CONNECTIVITY_ACTION;
        }
        return (UtilsGME.isGMEClassesInitialized(context, errorMsg));
    }

    /**
     * A plain click carries no button data, so null is passed as the push action data.
     */
    private void executeActionNotificationClicked(Context context, ModelPushMessage pushMessage, int notificationId) {
        UtilsLogger.i(LOG_TAG, "Notification clicked!");
        executePushAction(context, pushMessage, notificationId, null);
    }

    /**
     * Button clicks collapse the notification panel and cancel the notification here. The button's
     * title and deeplink extras are then packed into a JSON string, keyed by
     * GMEMessageKey.BUTTON_TITLE and BUTTON_DEEPLINK, for executePushAction.
     */
    private void executeActionNotificationActionClicked(Context context, Intent intent, ModelPushMessage pushMessage, int notificationId) {
        UtilsLogger.i(LOG_TAG, "Notification action " + intent.getStringExtra(GMEMessageKey.BUTTON_TITLE)
                + " with deeplink " + intent.getStringExtra(GMEMessageKey.BUTTON_DEEPLINK) + " clicked!");
        UtilsGeneral.collapsePanels(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
        Map<String, Object> pushActionData = new HashMap<>();
        pushActionData.put(GMEMessageKey.BUTTON_TITLE, intent.getStringExtra(GMEMessageKey.BUTTON_TITLE));
        pushActionData.put(GMEMessageKey.BUTTON_DEEPLINK, intent.getStringExtra(GMEMessageKey.BUTTON_DEEPLINK));
        executePushAction(context, pushMessage, notificationId, UtilsJSON.mapToJSONObject(new JSONObject(), pushActionData).toString());
    }


    /**
     * Reports a PUSH_DELETED event for the message, then removes the stored copy, so a later
     * broadcast with the same id finds no message and is ignored.
     */
    private void executeActionNotificationDeleted(Context context, Intent intent, ModelPushMessage pushMessage, int notificationId) {
        UtilsLogger.i(LOG_TAG, "Notification deleted!");
        FactoryManager.getInstance().getManager(ManagerGME.class).executePushMessageAction(
                ManagerPushMessage.ActionType.REPORT, pushMessage, EnumEventType.PUSH_DELETED);
        FactoryManager.getInstance().getManager(ManagerData.class).deletePushMessage(notificationId);
    }

    /**
     * Saves the button data first (null for a plain click), then branches on whether the app is in
     * the foreground. In the foreground, the CLICKED action runs at once and the stored message is
     * deleted. In the background, the launcher activity is started and a PUSH_LAUNCHED report is
     * sent. The message's operable data is then saved as attribution and the notification id is
     * stored; the message itself is not deleted in this branch.
     */
    private void executePushAction(Context context, ModelPushMessage pushMessage, int notificationId, String pushActionData) {
        FactoryManager.getInstance().getManager(ManagerData.class).savePushActionData(pushActionData);
        if (InfraAppLifeCycle.get(context.getApplicationContext()).isForeground()) {
            FactoryManager.getInstance().getManager(ManagerGME.class).executePushMessageAction(
                    ManagerPushMessage.ActionType.CLICKED, pushMessage, null);
            FactoryManager.getInstance().getManager(ManagerData.class).deletePushMessage(notificationId);
        } else {
            launchApplication(context);
            FactoryManager.getInstance().getManager(ManagerGME.class).executePushMessageAction(
                    ManagerPushMessage.ActionType.REPORT, pushMessage, EnumEventType.PUSH_LAUNCHED);
            Map<String, Object> operableDataExtras = UtilsJSON.jsonObjectStringToMap(pushMessage.getOperableData());
            FactoryManager.getInstance().getManager(ManagerData.class).saveCommunicationChannelsAttribution(operableDataExtras);
            FactoryManager.getInstance().getManager(ManagerData.class).saveNotificationId(notificationId);
        }
    }

    /**
     * Starts the launcher activity supplied by ManagerGME as a MAIN/LAUNCHER intent. NEW_TASK is
     * needed because a receiver's context has no activity task. REORDER_TO_FRONT brings an
     * existing instance of that activity forward instead of stacking a new one.
     */
    private void launchApplication(Context context) {
        Class<?> launcherActivity = FactoryManager.getInstance().getManager(ManagerGME.class).getLauncherActivity();
        Intent launcher = new Intent(context, launcherActivity);
        launcher.setAction(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launcher.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(launcher);

    }

    /**
     * When no settings are stored, the SDK is initialized again from the saved API key and sender
     * id; otherwise queued events are flushed. The iam server reconnect runs in both cases.
     */
    private void executeActionConnectivityChange(Context context, String packageName) {
        boolean isSettingsExists = FactoryManager.getInstance().getManager(ManagerData.class).isSettingsExists();
        if (!isSettingsExists) {
            GME.init(context.getApplicationContext(), FactoryManager.getInstance().getManager(ManagerData.class).loadIntegrationApiKey(),
                    FactoryManager.getInstance().getManager(ManagerData.class).loadSenderId());
        } else {
            flushEvents(context, packageName);
        }
        reconnectIamServer(context);
    }

    /**
     * Example: an online event with the flag false calls handleIamServerAction and sets the flag
     * true. A second online event then does nothing. An offline event resets the flag, so the next
     * online event reconnects again.
     */
    private void reconnectIamServer(Context context) {
        boolean deviceIsOnLine = UtilsNetwork.isConnected(context);
        if (deviceIsOnLine) {
            if (!sIsReconnectIamServerBlocked) {
                UtilsLogger.i(LOG_TAG, "Device in On-Line, reconnect to iam server!");
                sIsReconnectIamServerBlocked = true;
                FactoryManager.getInstance().getManager(ManagerGME.class).handleIamServerAction();
            }
        } else {
            if (sIsReconnectIamServerBlocked) {
                UtilsLogger.i(LOG_TAG, "Device in Off-Line, reconnect to iam server when connection returns!");
                sIsReconnectIamServerBlocked = false;
            }
        }
    }

    /**
     * Flushes only when the stored package name and the current one are both non-empty and equal;
     * an empty or differing name returns early. The flush, with report type CONNECTIVITY_CHANGES,
     * uses the same once-per-online-change gating as reconnectIamServer.
     */
    private void flushEvents(Context context, String packageName) {
        String savedAppPackgeName = FactoryManager.getInstance().getManager(ManagerData.class).loadAppPackageName();
        if (!TextUtils.isEmpty(savedAppPackgeName) && !TextUtils.isEmpty(packageName)) {
            if (savedAppPackgeName.compareTo(packageName) != 0) {
                return;
            }
        } else {
            return;
        }
        boolean deviceIsOnLine = UtilsNetwork.isConnected(context);
        if (deviceIsOnLine) {
            if (!sIsFlushBlocked) {
                UtilsLogger.i(LOG_TAG, "Device in On-Line, flush existing events!");
                sIsFlushBlocked = true;
                FactoryManager.getInstance().getManager(ManagerGME.class).flushEvents(ManagerEvent.ReportType.CONNECTIVITY_CHANGES);
            }
        } else {
            if (sIsFlushBlocked) {
                UtilsLogger.i(LOG_TAG, "Device in Off-Line, events will flushed when connection returns!");
                sIsFlushBlocked = false;
            }
        }
    }

    /**
     * The static flag makes repeated calls register this receiver with LocalBroadcastManager only
     * once.
     */
    public void registerGMEBroadcastReceiver(Context context) {
        if (!sIsRegistered) {
            IntentFilter filter = initializeReciverFilters();
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
            sIsRegistered = true;
        }
    }

    /**
     * Unregisters without checking the flag and always clears it, so a later register call
     * registers again.
     */
    public void unregisterGMEBroadcastReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        sIsRegistered = false;
    }

    /**
     * Lists the four notification actions and the connectivity action, which are the same five
     * actions that onReceive dispatches.
     */
    private IntentFilter initializeReciverFilters() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NOTIFICATION_CLICKED);
        filter.addAction(ACTION_NOTIFICATION_ACTION_0_CLICKED);
        filter.addAction(ACTION_NOTIFICATION_ACTION_1_CLICKED);
        filter.addAction(ACTION_NOTIFICATION_DELETED);
        filter.addAction(ACTION_ANDROID_NET_CONN_CONNECTIVITY_CHANGE);
        return filter;
    }

}
