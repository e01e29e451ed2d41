/*
 * Drives an internally rendered in-app message: the dialog reports its lifecycle through the
 * IGMEInAppMessageListener callbacks, which map onto the base class's report methods.
 * onInitializeInAppMessageData must run first to store the dialog and parsed message. The
 * disappearance receiver needs them: it is registered when the message is displayed, unregistered
 * on dismissal, and closes the dialog when a local broadcast names one of the message's
 * disappearance events. Two deferred modes are detected from the raw data: delayed messages are
 * stored once per appearance event, and inbox-trigger messages go into a bounded stored queue and
 * are announced to the listener at once. Both detections write a subtype onto the message type,
 * which deleteInAppMessage later uses to decide what to remove from storage.
 */
package com.talrevan.engagement;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.talrevan.engagement.common.GMEDialog;
import com.talrevan.engagement.common.GMEMessage;
import com.talrevan.engagement.common.IGMEInAppMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Internal in-app message model
 */
class ModelInAppMessageInternal extends ModelInAppMessageBase implements IGMEInAppMessageListener {

    private static final String LOG_TAG = ModelInAppMessageInternal.class.getSimpleName();
    /**
     * A sender that broadcasts this action locally, with the event name in the extra below, closes
     * a showing message whose disappearance events list that name.
     */
    public static final String ACTION_INTERNAL_IAM_DISAPPEARANCE = "com.talrevan.engagement.action_internal_iam_disappearance";
    public static final String EXTRA_INTERNAL_IAM_EVENT_NAME = "com.talrevan.engagement.extra_internal_iam_event_name";
    private static final String SUB_TYPE_DELAYED = "delayed";
    private static final String SUB_TYPE_INBOX_TRIGGER = "inboxTrigger";
    private Dialog containerDialog;
    private GMEMessage message;
    private ArrayList<String> appearanceEvents;
    private String inboxTriggerDeeplink;
    /**
     * Kept here because the base class's context field is private; the receiver and deep link
     * parsing need it.
     */
    private Context context;

    /**
     * BroadcastReceiver for internal IAM disappearance action (listen intent filter "com.talrevan.engagement.action_internal_iam_disappearance")
     */
    private BroadcastReceiver disappearanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals(ACTION_INTERNAL_IAM_DISAPPEARANCE)) {
                        String eventName = intent.getStringExtra(EXTRA_INTERNAL_IAM_EVENT_NAME);
                        if (!TextUtils.isEmpty(eventName)) {
                            if (message != null && message.getDisappearance() != null) {
                                ArrayList<String> events = message.getDisappearance().getEvents();
                                // The dialog is dismissed only if the event is listed and the
                                // dialog is showing; any exception in this handler is swallowed.
                                if (!UtilsGeneral.isEmpty(events) && events.contains(eventName) && containerDialog.isShowing()) {
                                    UtilsLogger.i(LOG_TAG, "Disappearance receiver executed.");
                                    containerDialog.dismiss();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Secondary constructor
     *
     * @param context  - application context
     * @param id       - message identifier
     * @param data     - message data
     * @param iamType  - message type
     * @param listener - message listener
     */
    ModelInAppMessageInternal(Context context, String id, Map<String, Object> data, EnumIAMType iamType, IGMEMessageListener listener) {
        super(context, id, data, iamType, listener);
        this.context = context;
    }

    public Dialog getContainerDialog() {
        return containerDialog;
    }

    public void setContainerDialog(Dialog containerDialog) {
        this.containerDialog = containerDialog;
    }

    public GMEMessage getMessage() {
        return message;
    }

    public void setMessage(GMEMessage message) {
        this.message = message;
    }

    public ArrayList<String> getAppearanceEvents() {
        return appearanceEvents;
    }

    public void setAppearanceEvents(ArrayList<String> appearanceEvents) {
        this.appearanceEvents = appearanceEvents;
    }

    public String getInboxTriggerDeeplink() {
        return inboxTriggerDeeplink;
    }

    public void setInboxTriggerDeeplink(String inboxTriggerDeeplink) {
        this.inboxTriggerDeeplink = inboxTriggerDeeplink;
    }

    @Override
    public void onReportInAppMessageAction(com.talrevan.engagement.common.EnumActionType eventType, String value) {
        switch (eventType) {
            case DISPLAYED:
                reportIamDisplayed();
                // As soon as the message is displayed, its stored copies are deleted and the
                // listener is told to drop it from its inbox.
                deleteInAppMessage(getMessageId());
                // The receiver is registered only on display, and only DISMISSED unregisters it;
                // the timed-out, triggered-out and action paths leave it registered.
                registerDisappearanceReceiver();
                break;
            case DISMISSED:
                reportIamDismissed();
                unregisterDisappearanceReceiver();
                break;
            case TIMED_OUT:
                reportIamTimedOut();
                break;
            case TRIGGERED_OUT:
                reportIamTriggeredOut(value);
                break;
            case ACTION_REGULAR:
                reportIamAction(value);
                break;
            case ACTION_DEEPLINK:
                if (context != null) {
                    // UtilsGME turns the deep link string into the map that the base method checks
                    // for gme_part and hosting_application_part; with a null context nothing is
                    // reported.
                    reportIamAction(UtilsGME.parseDeeplink(context, value));
                }
                break;
        }
    }

    @Override
    public void onInitializeInAppMessageData(Dialog dialog, GMEMessage message) {
        setContainerDialog(dialog);
        setMessage(message);
        // The cast requires the dialog to be a GMEDialog, which ManagerGME then tracks as the
        // current dialog.
        FactoryManager.getInstance().getManager(ManagerGME.class).setCurrentDialog((GMEDialog) dialog);
    }

    /**
     * Determine delayed type for message processing
     *
     * @return - flag indicating delayed type (true - delayed type, false - default)
     */
    public boolean isDelayedType() {
        // Besides answering, a true result marks the type with the delayed subtype and caches the
        // appearance events that executeDelayedAction needs, so call this first. The type is an
        // enum constant, so the subtype is set on the constant shared by every message of that
        // type. A failed cast yields false.
        boolean result = false;
        try {
            Map<String, Object> data = getData();
            if (!UtilsGeneral.isEmpty(data)) {
                if (UtilsGeneral.isDataExists(data, "appearance")) {
                    Map<String, Object> appearance = (Map<String, Object>) data.get("appearance");
                    if (UtilsGeneral.isDataExists(appearance, "events")) {
                        ArrayList<String> appearanceEvents = (ArrayList<String>) appearance.get("events");
                        if (!UtilsGeneral.isEmpty(appearanceEvents)) {
                            getIamType().setSubType(SUB_TYPE_DELAYED);
                            setAppearanceEvents(appearanceEvents);
                            result = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Execute delayed action. Save delayed appearance data to persistent data in order to further start message
     */
    public void executeDelayedAction() {
        try {
            if (!UtilsGeneral.isEmpty(appearanceEvents)) {
                for (String event : appearanceEvents) {
                    // For each event, an existing stored entry for this message and event is
                    // updated, and a new one is added only when the update touched zero rows.
                    int updates = FactoryManager.getInstance().getManager(ManagerPersistentData.class).updateInAppMessage(this, event);
                    if (updates == 0) {
                        FactoryManager.getInstance().getManager(ManagerPersistentData.class).addInAppMessage(this, event);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Determine inbox trigger type for message processing
     *
     * @return - flag indicating inbox trigger type (true - inbox trigger type, false - default)
     */
    public boolean isInboxTriggerType() {
        // Requires data.inbox_trigger.deeplinks.android to be a non-empty string; on success it
        // sets the inbox-trigger subtype and caches the link for executeInboxTriggerAction.
        boolean result = false;
        try {
            Map<String, Object> data = getData();
            if (!UtilsGeneral.isEmpty(data)) {
                if (UtilsGeneral.isDataExists(data, "inbox_trigger")) {
                    Map<String, Object> inboxTrigger = (Map<String, Object>) data.get("inbox_trigger");
                    if (UtilsGeneral.isDataExists(inboxTrigger, "deeplinks")) {
                        Map<String, Object> deepLinks = (Map<String, Object>) inboxTrigger.get("deeplinks");
                        if (UtilsGeneral.isDataExists(deepLinks, "android")) {
                            String deeplink = (String) deepLinks.get("android");
                            if (!TextUtils.isEmpty(deeplink)) {
                                getIamType().setSubType(SUB_TYPE_INBOX_TRIGGER);
                                setInboxTriggerDeeplink(deeplink);
                                result = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Execute inbox trigger action. Save inbox trigger action data to persistent data and report its content to application instantly.
     */
    public void executeInboxTriggerAction() {
        try {
            // Loads stored messages of this message's subtype, so isInboxTriggerType must already
            // have set it.
            ArrayList<ModelInAppMessageBase> messages = FactoryManager.getInstance().getManager(ManagerPersistentData.class).
                    loadAllInAppMessage(getIamType().getSubType());
            if (!UtilsGeneral.isEmpty(messages)) {
                // The queue limit is 10 unless settings load, in which case the settings value
                // replaces it.
                int allowableLimit = 10;
                ModelSettings modelSettings = FactoryManager.getInstance().getManager(ManagerData.class).loadSettings();
                if (!UtilsGeneral.isEmpty(modelSettings)) {
                    allowableLimit = modelSettings.getInboxTriggerQueueSize();
                }
                // Eviction happens only when the stored count equals the limit exactly: with limit
                // 10 and 10 stored, the oldest is deleted and reported as expired, and adding this
                // message brings the count back to 10.
                if (messages.size() == allowableLimit) {
                    ModelInAppMessageBase modelInAppMessageBase = FactoryManager.getInstance().getManager(ManagerPersistentData.class).
                            getOldestInAppMessage(getIamType().getSubType());
                    FactoryManager.getInstance().getManager(ManagerPersistentData.class).deleteOldestInAppMessage(getIamType().getSubType());
                    // The evicted message, rebuilt from storage, gets this message's listener so
                    // that its expiry reaches the host.
                    modelInAppMessageBase.setListener(getListener());
                    modelInAppMessageBase.reportIamExpired();
                }
            }
            // Stored with an empty event name, unlike delayed messages, which are stored once per
            // appearance event.
            FactoryManager.getInstance().getManager(ManagerPersistentData.class).addInAppMessage(this, "");
            Map<String, Object> inboxTriggerData = new HashMap<String, Object>() {{
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("deep_link", getInboxTriggerDeeplink());
                data.put("iam_id", getMessageId());
                put("inbox_trigger", data);
            }};
            // The host receives inbox_trigger holding deep_link and iam_id right away; a null
            // listener throws here, the exception is swallowed, and the message stays stored.
            getListener().onInAppMessage(inboxTriggerData);
        } catch (Exception e) {
        }
    }

    /**
     * Delete in-app message
     *
     * @param messageId - message identifier
     */
    private void deleteInAppMessage(String messageId) {
        try {
            if (!TextUtils.isEmpty(messageId)) {
                String subType = getIamType().getSubType();
                if (!TextUtils.isEmpty(subType)) {
                    // Inbox-trigger messages are removed by id alone; delayed messages are removed
                    // by subtype and id, which covers the entry stored per appearance event. Other
                    // subtypes delete nothing, yet the listener is still told to remove the inbox
                    // message.
                    if (subType.compareTo(SUB_TYPE_INBOX_TRIGGER) == 0) {
                        FactoryManager.getInstance().getManager(ManagerPersistentData.class).deleteInAppMessage(messageId);
                    } else if (subType.compareTo(SUB_TYPE_DELAYED) == 0) {
                        FactoryManager.getInstance().getManager(ManagerPersistentData.class).deleteAllInAppMessages(subType, messageId);
                    }
                }
                getListener().onRemoveInboxMessage(messageId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Register disappearance receiver
     */
    public void registerDisappearanceReceiver() {
        if (context != null) {
            // Registered on the application context's LocalBroadcastManager, so only broadcasts
            // sent within this process through that manager reach it.
            LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(disappearanceReceiver,
                    new IntentFilter(ACTION_INTERNAL_IAM_DISAPPEARANCE));
        }
    }

    /**
     * Unregister disappearance receiver
     */
    public void unregisterDisappearanceReceiver() {
        if (context != null) {
            // Uses the same application-context manager as registration, so the same receiver
            // instance is removed.
            LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(disappearanceReceiver);
        }
    }
}
