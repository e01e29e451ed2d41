/*
 * Handles push message events by dispatching REPORT, CLICKED and LIFE_CYCLE actions through
 * executePushMessageAction. A click resolves a deep link, first from stored action-button data and
 * otherwise from the push body in the message's operable_data. It hands the hosting-application
 * part to ManagerDeeplink, then re-enters the dispatcher with REPORT to log a PUSH_ACTION event. A
 * report sends the event to ManagerGME and then gives a flattened map to the caller's listener.
 * The lifecycle path replays a click for a push message stored under a saved notification id and
 * then deletes it.
 */
package com.talrevan.engagement;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

class ManagerPushMessage extends ModelManager {
    private static final String ERROR_PUSH_LAUNCHED_ACTION = "Push launched action";

    enum ActionType {
        REPORT,
        CLICKED,
        LIFE_CYCLE
    }

    private static final String LOG_TAG = ManagerPushMessage.class.getSimpleName();

    /**
     * Set once by construct and used when parsing deep links and when logging failures.
     */
    private Context mContext;

    ManagerPushMessage(Context context) {
        super(EnumManagerType.PUSH_MESSAGE);
        construct(context);
    }

    @Override
    protected void construct(Context context) {
        mContext = context;
    }

    /**
     * Entry point for all three actions; parameters the chosen action does not use are ignored,
     * e.g. CLICKED reads only inputData and listener, and LIFE_CYCLE only listener. Any exception
     * thrown below is caught here, so the caller gets no signal of failure.
     */
    public void executePushMessageAction(ActionType actionType,
                                         Object inputData,
                                         String inputText,
                                         Map<String, Object> extraTextData,
                                         EnumEventType enumEventType,
                                         IGMEMessageListener listener) {
        try {
            switch (actionType) {
                case REPORT:
                    executePushMessageReport(inputData, enumEventType, inputText, extraTextData, listener);
                    break;
                case CLICKED:
                    executePushMessageClicked(inputData, listener);
                    break;
                case LIFE_CYCLE:
                    executePushMessageLifeCycle(listener);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the event payload from inputData, reports it, then passes that payload's
     * operable_data to the listener. For PUSH_ACTION the pushMessage marker and inputText are
     * added only when the payload is non-empty.
     */
    private void executePushMessageReport(Object inputData,
                                          EnumEventType enumEventType,
                                          String inputText,
                                          Map<String, Object> extraTextData,
                                          IGMEMessageListener listener) {
        try {
            Map<String, Object> extraData = UtilsGME.initExtraData(inputData);
            switch (enumEventType) {
                case PUSH_ACTION:
                    if (!UtilsGeneral.isEmpty(extraData)) {
                        extraData.put("pushMessage", "pushMessage");
                        extraData.put("textValue", inputText);
                    }
                    break;
                default:
                    break;
            }
            // Reporting comes before the listener callback, so the SDK event is sent even when no
            // listener is given.
            FactoryManager.getInstance().getManager(ManagerGME.class).
                    reportSdkEventByType(enumEventType, extraData);
            // Only the operable_data sub-map reaches the listener; the pushMessage and textValue
            // entries added above are not part of it.
            sendPushMessageDataToEnclosingApplication(enumEventType, extraTextData, (Map<String, Object>) extraData.get("operable_data"), listener);
        } catch (Exception e) {
        }
    }

    /**
     * Resolves at most one deep link in a fixed priority: stored action-button data wins over the
     * push body's deep_link. inputData can also be a ModelPushMessage, as passed from the
     * lifecycle path.
     */
    private void executePushMessageClicked(Object inputData, IGMEMessageListener listener) {
        try {
            String deeplinkSource = null;
            Map<String, Object> deeplinkData = null;
            Map<String, Object> extraData = UtilsGME.initExtraData(inputData);
            Map<String, Object> operableData = (Map<String, Object>) extraData.get("operable_data");
            String actionsJsonStr = FactoryManager.getInstance().getManager(ManagerData.class).loadPushActionData();
            if (!TextUtils.isEmpty(actionsJsonStr)) { // deeplink from a pressed action button
                Map<String, Object> actionsMap = UtilsJSON.jsonObjectStringToMap(actionsJsonStr);
                if (UtilsGeneral.isDataExists(actionsMap, "deeplink")) {
                    deeplinkSource = "action_button";
                    deeplinkData = UtilsGME.parseDeeplink(mContext, (String) actionsMap.get("deeplink"));
                }
                // Stored action data is deleted whether or not it held a deeplink, so it is
                // consumed by this click and cannot be picked up by the next one.
                FactoryManager.getInstance().getManager(ManagerData.class).deletePushActionData();
            }
            if (deeplinkSource == null) { // get deeplink from operable_data
                if (UtilsGeneral.isDataExists(operableData, "push")) {
                    Map<String, Object> pushData = (Map<String, Object>) operableData.get("push");
                    if (UtilsGeneral.isDataExists(pushData, "deep_link")) {
                        deeplinkSource = "push_body";
                        deeplinkData = UtilsGME.parseDeeplink(mContext, (String) pushData.get("deep_link"));
                    }
                }
            }
            // Called even when no deep link was found; then source and data are both null and only
            // the report is made.
            executeDeeplinkDataIfNeeded(inputData, deeplinkSource, deeplinkData, operableData, listener);
        } catch (Exception e) {
        }
    }

    /**
     * Both gme_part and hosting_application_part must be present for the deep link to be handled.
     * With either one missing, pushText and extraTextData stay null, and the PUSH_ACTION report
     * that always follows carries no text.
     */
    private void executeDeeplinkDataIfNeeded(Object inputData,
                                             String deeplinkSource,
                                             Map<String, Object> deeplinkData,
                                             Map<String, Object> operableData,
                                             IGMEMessageListener listener) {
        try {
            String pushText;
            Map<String, Object> extraTextData;
            pushText = null;
            extraTextData = null;
            if (UtilsGeneral.isDataExists(deeplinkData, "gme_part") &&
                    UtilsGeneral.isDataExists(deeplinkData, "hosting_application_part")) {
                pushText = (String) deeplinkData.get("gme_part");
                // These entries are later merged into the listener map, so deep_link_source and
                // deep_link become keys the application sees on PUSH_ACTION.
                extraTextData = new HashMap<String, Object>();
                extraTextData.put("deep_link_source", deeplinkSource);
                extraTextData.put("deep_link", (String) deeplinkData.get("hosting_application_part"));
                // pass the hosting application part to the deeplink handler
                FactoryManager.getInstance().getManager(ManagerDeeplink.class).
                        handleDeepLink(ManagerDeeplink.MessageType.PUSH,
                                operableData,
                                (String) deeplinkData.get("hosting_application_part"),
                                listener);
            }
            // report push action
            executePushMessageAction(ActionType.REPORT,
                    inputData,
                    pushText,
                    extraTextData,
                    EnumEventType.PUSH_ACTION,
                    listener);
        } catch (Exception e) {
        }
    }

    private void executePushMessageLifeCycle(IGMEMessageListener listener) {
        try {
            boolean isNotificationIdExists = FactoryManager.getInstance().getManager(ManagerData.class).isNotificationIdExists();
            // With no saved notification id the method does nothing.
            if (isNotificationIdExists) {
                // get notification id
                int notificationId = FactoryManager.getInstance().getManager(ManagerData.class).loadNotificationId();
                // get push message from data store
                ModelPushMessage pushMessage = FactoryManager.getInstance().getManager(ManagerData.class).loadPushMessage(notificationId);
                // execute only if there is data
                if (!UtilsGeneral.isEmpty(pushMessage)) {
                    // execute push select action
                    try {
                        // A failed replay is logged under ERROR_PUSH_LAUNCHED_ACTION instead of
                        // ending the method, so the stored message is still deleted below.
                        executePushMessageClicked(pushMessage, listener);
                    } catch (Exception e) {
                        new ExceptionLoggerBase().Log(mContext, e, ERROR_PUSH_LAUNCHED_ACTION, true, false, null);
                    }
                }
                // cleanup
                FactoryManager.getInstance().getManager(ManagerData.class).deletePushMessage(notificationId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Flattens operable_data into one map: campaign_id first, then every user_data entry, then
     * every push entry, so a key found in several sources keeps the later value. Does nothing when
     * listener or pushAction is null.
     */
    private void sendPushMessageDataToEnclosingApplication(EnumEventType pushAction, Map<String, Object> textData, Map<String, Object> operableData, IGMEMessageListener listener) {
        if (listener != null && pushAction != null) {
            try {
                Map<String, Object> pushData = new HashMap<String, Object>();
                if (UtilsGeneral.isDataExists(operableData, "campaign_id")) {
                    pushData.put("campaign_id", (String)operableData.get("campaign_id"));
                }
                if (UtilsGeneral.isDataExists(operableData, "user_data")) {
                    pushData.putAll((Map<String, Object>) operableData.get("user_data"));
                }
                if (UtilsGeneral.isDataExists(operableData, "push")) {
                    pushData.putAll((Map<String, Object>) operableData.get("push"));
                }
                // The typed callback fires only for these four event types; any other type skips
                // it but still reaches the generic callback below.
                switch (pushAction) {
                    case PUSH_ACTION:
                        // Click text data is merged last, so its deep_link and deep_link_source
                        // override same-named keys from the push map.
                        if (!UtilsGeneral.isEmpty(textData)) {
                            pushData.putAll(textData);
                        }
                        listener.onPushMessage(pushData, GMEPushEventType.PUSH_ACTION);
                        break;
                    case PUSH_RECEIVED:
                        listener.onPushMessage(pushData, GMEPushEventType.PUSH_RECEIVED);
                        break;
                    case PUSH_LAUNCHED:
                        listener.onPushMessage(pushData, GMEPushEventType.PUSH_LAUNCHED);
                        break;
                    case PUSH_DELETED:
                        listener.onPushMessage(pushData, GMEPushEventType.PUSH_DELETED);
                        break;
                    default:
                        break;
                }
                // push_event is added after the typed callback has been called, just before the
                // generic onPushMessage call.
                pushData.put("push_event", pushAction.getEventName());
                listener.onPushMessage(pushData);
            } catch (Exception e) {
            }
        }
    }
}
