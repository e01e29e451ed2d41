/*
 * Turns in-app message payloads into a displayed dialog, a callback to the hosting app, or a
 * deferred action, reporting each failed check through ExceptionLoggerBase instead of throwing.
 * parseInAppMessageData takes a raw JSON payload, keeps it only if it targets the hosting app and
 * carries an iam_url, reports receipt while the app is in the foreground, and, when the message is
 * authorized, asks ManagerGME for the message body. handleInAppMessage takes already-parsed iam
 * data and a display context, detects the message type, checks required keys, and either starts an
 * AdSmarts campaign or builds a message model and dispatches it by type. Internal messages reach
 * the screen through PrepareMessageTask, which builds a GMEMessage off the main thread and then
 * posts a RunnableDisplayMessage on the activity.
 */
package com.talrevan.engagement;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.talrevan.engagement.common.GMEDialog;
import com.talrevan.engagement.common.GMEMessage;
import com.talrevan.engagement.common.RunnableDisplayMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class ManagerInAppMessage extends ModelManager {
    private static final String LOG_TAG = ManagerInAppMessage.class.getSimpleName();

    private static final String ERROR_EXECUTE_PREPARE_MESSAGE_TASK = "Execute prepare message task";
    private static final String ERROR_EXECUTE_IN_APP_MESSAGE_ACTION = "Execute in app message action";
    private static final String ERROR_NON_ACTIVITY_CONTEXT = "Can't display a message with a non-activity context";
    private static final String ERROR_NULLABLE_ACTIVITY_CONTEXT = "Can't display a message with a nullable activity context";
    private static final String ERROR_NO_UI_LIBRARY = "Can't display a message, no UI library";
    private static final String UI_LIBRARY_DOES_NOT_EXSITS = "GME ui library doesn't exsits";
    private static final String ERROR_HANDLE_IN_APP_MESSAGE = "Handle in app message";
    private static final String ERROR_PARSE_IN_APP_MESSAGE_DATA = "Parse in app message data";
    private static final String ERROR_IN_APP_MESSAGE_DATA_MISSING = "In-app message data missing";
    private static final String ERROR_NO_IAM_URL = "No iam URL";
    private static final String ERROR_NO_IAM_DATA = "No iam data";
    private static final String ERROR_NO_IAM_EXTRA_DATA = "No iam extra data";
    private static final String ERROR_NO_IAM_TYPE = "No iam type";
    private static final String ERROR_NO_OPERABLE_DATA = "No operable data";
    private static final String ERROR_NO_OPERABLE_DATA_EXTRAS = "No operable data extras";
    
    /**
     * Context given at construction, used for package lookup, lifecycle checks and error
     * reporting; the display context passed to handleInAppMessage and showInAppMessageDialog is
     * separate and must be an Activity.
     */
    private Context mContext;

    ManagerInAppMessage(Context context) {
        super(EnumManagerType.IN_APP_MESSAGE);

        construct(context);
    }

    @Override
    protected void construct(Context context) {
        mContext = context;
    }

    /**
     * messageData must be a JSON object string. Payloads for another app are dropped with no log,
     * while a missing operable_data or iam_url is logged and reported. Any exception, such as a
     * parse failure or a ClassCastException when operable_data is not a map, is caught and
     * reported here, so callers never see it.
     */
    void parseInAppMessageData(String messageData) {
        try {

            Map<String, Object> inAppMessageDataMap = UtilsJSON.jsonObjectStringToMap(messageData);

            if (UtilsGME.isHostingApplicationMessage(mContext, UtilsData.getAppPackageName(mContext), inAppMessageDataMap)) {
                if (UtilsGeneral.isDataExists(inAppMessageDataMap, "operable_data")) {
                    Map<String, Object> operableDataMap = (Map<String, Object>) inAppMessageDataMap.get("operable_data");

                    if (UtilsGeneral.isDataExists(operableDataMap, "iam_url")) {
                        executeInAppMessageAction(inAppMessageDataMap, operableDataMap);
                    } else {
                        UtilsLogger.e(LOG_TAG, ERROR_NO_IAM_URL);

                        new ExceptionLoggerBase().Log(mContext, new Exception(), ERROR_NO_IAM_URL, true, false, null);
                    }
                } else {
                    UtilsLogger.e(LOG_TAG, ERROR_NO_OPERABLE_DATA);

                    new ExceptionLoggerBase().Log(mContext, new Exception(), ERROR_NO_OPERABLE_DATA, true, false, null);
                }
            }
        } catch (Exception ex) {
            UtilsLogger.i(LOG_TAG, ex != null ? ex.getMessage() : ERROR_PARSE_IN_APP_MESSAGE_DATA);

            new ExceptionLoggerBase().Log(mContext, new Exception(), ERROR_PARSE_IN_APP_MESSAGE_DATA, true, false, null);
        }
    }

    /**
     * Checks run in order: operable data non-empty, iam data non-empty, UI library present, then
     * type detection; the first failing check is logged and reported and processing stops.
     * Exceptions from the whole chain below, including bad casts in executeInAppMessage and
     * initializeInAppMessageObject, are caught by this method.
     */
    void handleInAppMessage(Context context, WeakReference<GMEDialog> currentDialogWeakReference, Map<String, Object> operableDataMap, Map<String, Object> iamData, IGMEMessageListener listener) {
        try {
            if (!UtilsGeneral.isEmpty(operableDataMap)) {
                if (!UtilsGeneral.isEmpty(iamData)) {
                    // Reduces to "no internal_iam, or the UI library exists". Example: a map
                    // holding only external_iam passes without the UI library, but a map holding
                    // internal_iam is rejected when the library is absent, even if it also holds
                    // external_iam.
                    if (!UtilsGeneral.isDataExists(iamData, "internal_iam") || (UtilsGeneral.isDataExists(iamData, "internal_iam") && UtilsGME.isUiLibraryExist(context))) {
                        EnumIAMType iamType = loadIAMType(iamData);

                        // NO_IAM means the map is non-empty but has neither type key.
                        if (!iamType.equals(EnumIAMType.NO_IAM)) {
                            executeInAppMessage(context, currentDialogWeakReference, operableDataMap, iamData, iamType, listener);
                        } else {
                            UtilsLogger.i(LOG_TAG, ERROR_NO_IAM_TYPE);

                            new ExceptionLoggerBase().Log(mContext, new Exception(), ERROR_NO_IAM_TYPE, true, false, null);
                        }
                    } else {
                        UtilsLogger.e(LOG_TAG, UI_LIBRARY_DOES_NOT_EXSITS);

                        new ExceptionLoggerBase().Log(mContext, new IllegalArgumentException(UI_LIBRARY_DOES_NOT_EXSITS), UI_LIBRARY_DOES_NOT_EXSITS, true, false, null);
                    }
                } else {
                    UtilsLogger.i(LOG_TAG, ERROR_NO_IAM_DATA);

                    new ExceptionLoggerBase().Log(mContext, new Exception(), ERROR_NO_IAM_DATA, true, false, null);
                }
            } else {
                UtilsLogger.i(LOG_TAG, ERROR_NO_OPERABLE_DATA_EXTRAS);

                new ExceptionLoggerBase().Log(mContext, new Exception(), ERROR_NO_OPERABLE_DATA_EXTRAS, true, false, null);
            }
        } catch (Exception ex) {
            UtilsLogger.i(LOG_TAG, ex != null ? ex.getMessage() : ERROR_HANDLE_IN_APP_MESSAGE);

            new ExceptionLoggerBase().Log(mContext, new Exception(), ERROR_HANDLE_IN_APP_MESSAGE, true, false, null);
        }
    }

    /**
     * Receipt reporting and the body request are independent: attribution is saved and
     * IAM_RECEIVED is reported only while the app is in the foreground, but the body is requested
     * whenever the message is authorized, so a message received in the background is still fetched
     * without being reported. Empty extra data stops both steps.
     */
    private void executeInAppMessageAction(Map<String, Object> payloadData, Map<String, Object> operableDataExtras) {
        try {
            Map<String, Object> extraData = UtilsGME.initExtraData(payloadData);

            if (!UtilsGeneral.isEmpty(extraData)) {
                if (InfraAppLifeCycle.get(mContext).isForeground()) {
                    FactoryManager.getInstance().getManager(ManagerData.class).saveCommunicationChannelsAttribution(operableDataExtras);

                    FactoryManager.getInstance().getManager(ManagerGME.class).reportSdkEventByType(EnumEventType.IAM_RECEIVED, extraData);
                }

                if (UtilsGME.isMessageAuthorized(mContext, operableDataExtras)) {
                    FactoryManager.getInstance().getManager(ManagerGME.class).performInAppMessageBodyRequest(operableDataExtras);
                }
            } else {
                UtilsLogger.e(LOG_TAG, ERROR_NO_IAM_EXTRA_DATA);

                new ExceptionLoggerBase().Log(mContext, new Exception(), ERROR_NO_IAM_EXTRA_DATA, true, false, null);
            }
        } catch (Exception ex) {
            UtilsLogger.i(LOG_TAG, ex != null ? ex.getMessage() : ERROR_EXECUTE_IN_APP_MESSAGE_ACTION);

            new ExceptionLoggerBase().Log(mContext, new Exception(), ERROR_EXECUTE_IN_APP_MESSAGE_ACTION, true, false, null);
        }
    }

    /**
     * Tests key presence only, and external_iam is checked first, so a map holding both keys is
     * treated as EXTERNAL.
     */
    private EnumIAMType loadIAMType(Map<String, Object> iamData) {
        EnumIAMType iamType;

        if (iamData.containsKey("external_iam")) {
            iamType = EnumIAMType.EXTERNAL;
        } else if (iamData.containsKey("internal_iam")) {
            iamType = EnumIAMType.INTERNAL;
        } else {
            iamType = EnumIAMType.NO_IAM;
        }

        return iamType;
    }

    private void executeInAppMessage(Context context, WeakReference<GMEDialog> currentDialogWeakReference, Map<String, Object> operableDataMap, Map<String, Object> iamData, EnumIAMType iamType, IGMEMessageListener listener) {
        // Maps each type back to the key it was detected under, so the nested map pulled out below
        // matches the detected type; NO_IAM has no entry because handleInAppMessage never passes
        // it.
        Map<EnumIAMType, String> hashMapIamTypeString = new HashMap<EnumIAMType, String>() {
            {
                put(EnumIAMType.EXTERNAL, "external_iam");
                put(EnumIAMType.INTERNAL, "internal_iam");

            }
        };

        // From here on, iamData is the nested message object, not the outer map; a non-map value
        // throws ClassCastException.
        iamData = (Map<String, Object>) iamData.get(hashMapIamTypeString.get(iamType));

        if (!UtilsGeneral.isEmpty(iamData)) {
            // isInAppMessageDataMissing logs and reports the missing keys itself, so nothing more
            // is done here when it returns true.
            if (!isInAppMessageDataMissing(mContext, iamType, iamData)) {
                // A non-empty campaign id sends the message to ManagerAdSmarts instead, and no
                // model is built or shown.
                String adSmartsCampaignId = UtilsGME.isAdSmartsCampaign(mContext, iamData);

                if (!TextUtils.isEmpty(adSmartsCampaignId)) {
                    FactoryManager.getInstance().getManager(ManagerAdSmarts.class).init(adSmartsCampaignId);
                } else {
                    ModelInAppMessageBase inAppMessage = initializeInAppMessageObject(operableDataMap, iamData, iamType, listener);

                    executeInAppMessageAction(context, currentDialogWeakReference, inAppMessage, listener);
                }
            }
        }
    }

    /**
     * Each model gets a fresh GUID. The three attribution ids are set only when all three keys are
     * present, and each value must be a String. A value that is not a valid integer becomes -1.
     * Example: campaign_id "42", experiment_id "x" and variant_id "7" give 42, -1 and 7. If any
     * one key is absent, none of the ids is set.
     */
    private ModelInAppMessageBase initializeInAppMessageObject(Map<String, Object> operableDataMap, Map<String, Object> iamData, EnumIAMType iamType, IGMEMessageListener listener) {
        ModelInAppMessageBase inAppMessage = FactoryMessage.buildInAppMessage(mContext, UtilsData.createGuid(), iamData, iamType, listener);

        if (operableDataMap.containsKey("campaign_id") && operableDataMap.containsKey("variant_id") && operableDataMap.containsKey("experiment_id")) {
            int campaignId, experimentId, variantId;

            campaignId = UtilsFormat.isValidNumber(Integer.class, (String) operableDataMap.get("campaign_id")) ? Integer.parseInt((String) operableDataMap.get("campaign_id")) : -1;
            experimentId = UtilsFormat.isValidNumber(Integer.class, (String) operableDataMap.get("experiment_id")) ? Integer.parseInt((String) operableDataMap.get("experiment_id")) : -1;
            variantId = UtilsFormat.isValidNumber(Integer.class, (String) operableDataMap.get("variant_id")) ? Integer.parseInt((String) operableDataMap.get("variant_id")) : -1;

            inAppMessage.setCampaignId(campaignId);
            inAppMessage.setExperimentId(experimentId);
            inAppMessage.setVariantId(variantId);
        }

        return inAppMessage;
    }

    /**
     * Ignores a null model or empty data. Silent mode suppresses every internal message, including
     * inbox and delayed ones. Otherwise inbox trigger takes precedence over delayed, and only a
     * message that is neither is shown at once. The casts rely on the model's iam type matching
     * its class.
     */
    private void executeInAppMessageAction(final Context context, final WeakReference<GMEDialog> currentDialogWeakReference, ModelInAppMessageBase inAppMessage, IGMEMessageListener listener) {
        if (inAppMessage != null && !UtilsGeneral.isEmpty(inAppMessage.getData())) {
            switch (inAppMessage.getIamType()) {
                case INTERNAL:
                    boolean isSilentModeOn = FactoryManager.getInstance().getManager(ManagerGME.class).isSilentMode();

                    if (!isSilentModeOn) {
                        ModelInAppMessageInternal inAppMessageInternal = (ModelInAppMessageInternal)inAppMessage;

                        if (inAppMessageInternal.isInboxTriggerType()) {
                            inAppMessageInternal.executeInboxTriggerAction();
                        } else {
                            if (inAppMessageInternal.isDelayedType()) {
                                inAppMessageInternal.executeDelayedAction();
                            } else {
                                showInAppMessageDialog(context, currentDialogWeakReference, (ModelInAppMessageInternal) inAppMessage);
                            }
                        }
                    }

                    break;

                case EXTERNAL:
                    sendInAppMessageToEnclosingApplication((ModelInAppMessageExternal)inAppMessage, listener);

                    break;
            }
        }
    }

    /**
     * The app receives the model under the key "iam"; with a null listener the external message is
     * dropped without a log.
     */
    private void sendInAppMessageToEnclosingApplication(ModelInAppMessageExternal inAppMessage, IGMEMessageListener listener) {
        if (listener != null) {
            Map<String, Object> messageData = new HashMap<>();

            messageData.put("iam", inAppMessage);

            listener.onInAppMessage(messageData);
        }
    }

    /**
     * Public entry that needs an Activity: a null or non-Activity context is logged and reported.
     * If the app is in the background, the message is dropped without any report. Foreground state
     * is checked through the application context.
     */
    public void showInAppMessageDialog(Context context, WeakReference<GMEDialog> currentDialogWeakReference, ModelInAppMessageInternal inAppMessage){
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity)context;
                if (InfraAppLifeCycle.get(activity.getApplicationContext()).isForeground()) {
                    if (UtilsGME.isUiLibraryExist(context)) {
                        // Message preparation, including the first background image download, runs
                        // on the AsyncTask worker thread, not the caller's thread.
                        new PrepareMessageTask(activity, currentDialogWeakReference, inAppMessage).execute();
                    } else {
                        UtilsLogger.e(LOG_TAG, ERROR_NO_UI_LIBRARY);

                        new ExceptionLoggerBase().Log(mContext, new IllegalArgumentException(ERROR_NO_UI_LIBRARY), ERROR_NO_UI_LIBRARY, true, false, null);
                    }
                }
            } else {
                UtilsLogger.e(LOG_TAG, ERROR_NON_ACTIVITY_CONTEXT);

                new ExceptionLoggerBase().Log(mContext, new IllegalArgumentException(ERROR_NON_ACTIVITY_CONTEXT), ERROR_NON_ACTIVITY_CONTEXT, true, false, null);
            }
        } else {
            UtilsLogger.e(LOG_TAG, ERROR_NULLABLE_ACTIVITY_CONTEXT);

            new ExceptionLoggerBase().Log(mContext, new IllegalArgumentException(ERROR_NULLABLE_ACTIVITY_CONTEXT), ERROR_NULLABLE_ACTIVITY_CONTEXT, true, false, null);
        }
    }

    /**
     * Inner class, so its error reports use the outer mContext. Arguments passed to execute() are
     * ignored, and every input comes from the constructor.
     */
    class PrepareMessageTask extends AsyncTask<GMEMessage, Void, GMEMessage> {
        private Activity activity;
        private WeakReference<GMEDialog> currentDialogWeakReference;
        private ModelInAppMessageInternal inAppMessageInternal;

        public PrepareMessageTask(Activity activity, WeakReference<GMEDialog> currentDialogWeakReference, ModelInAppMessageInternal inAppMessageInternal) {
            this.activity = activity;
            this.currentDialogWeakReference = currentDialogWeakReference;
            this.inAppMessageInternal = inAppMessageInternal;
        }

        /**
         * Builds the GMEMessage from the model's data, applies the stored font family if one
         * exists, and runs the FIRST image download phase. Any exception is reported and yields
         * null, so onPostExecute shows nothing.
         */
        @Override
        protected GMEMessage doInBackground(GMEMessage... params) {
            GMEMessage preparedMessage = null;

            try {
                preparedMessage = new GMEMessage(activity, inAppMessageInternal.getData(), new ExceptionLoggerRemote());

                if (preparedMessage != null) {
                    if (FactoryManager.getInstance().getManager(ManagerData.class).isFontFamilyExists()) {
                        preparedMessage.setCustomFontFamily(FactoryManager.getInstance().getManager(ManagerData.class).loadFontFamily());
                    }

                    preparedMessage.downloadBgImage(GMEMessage.DownloadType.FIRST, activity, new ExceptionLoggerRemote());
                }
            } catch (Exception ex) {
                UtilsLogger.i(LOG_TAG, ex != null ? ex.getMessage() : ERROR_EXECUTE_PREPARE_MESSAGE_TASK);

                new ExceptionLoggerBase().Log(mContext, ex, ERROR_EXECUTE_PREPARE_MESSAGE_TASK, true, false, null);

                preparedMessage = null;
            }

            return preparedMessage;
        }

        /**
         * Runs on the main thread after doInBackground. It runs the SECOND download phase there,
         * and because Activity.runOnUiThread runs at once when called from the UI thread, the
         * message is displayed right away with the shared dialog reference.
         */
        @Override
        protected void onPostExecute(GMEMessage preparedMessage) {
            if (preparedMessage != null) {
                preparedMessage.downloadBgImage(GMEMessage.DownloadType.SECOND, activity, new ExceptionLoggerRemote());

                activity.runOnUiThread(new RunnableDisplayMessage(activity, preparedMessage, currentDialogWeakReference, true, inAppMessageInternal, new ExceptionLoggerRemote()));
            }
        }
    }

    /**
     * For INTERNAL and EXTERNAL messages, all seven keys are required, and any gap is reported
     * with the list under "missingData". Example: data lacking only "actions" and "appearance"
     * reports ["actions","appearance"] and returns true, so nothing is shown. Any other type
     * counts as not missing.
     */
    private boolean isInAppMessageDataMissing(Context context, EnumIAMType iamType, Map<String, Object> iamData) {
        boolean isInAppMessageDataMissing = true;

        if (iamType.equals(EnumIAMType.INTERNAL) || iamType.equals(EnumIAMType.EXTERNAL)) {
            ArrayList<String> keys = new ArrayList<>();
            keys.add("body");
            keys.add("message");
            keys.add("actions");
            keys.add("inbox_trigger");
            keys.add("close_button");
            keys.add("appearance");
            keys.add("disappearance");

            ArrayList<String> missingKeys = getMissingData(iamData, keys);

            if (!UtilsGeneral.isEmpty(missingKeys)) {
                Map<String, Object> extraData = new HashMap<>();

                extraData.put("missingData", missingKeys);

                UtilsLogger.e(LOG_TAG, ERROR_IN_APP_MESSAGE_DATA_MISSING);

                new ExceptionLoggerBase().Log(mContext, new Exception(), ERROR_IN_APP_MESSAGE_DATA_MISSING, true, false, extraData);
            } else {
                isInAppMessageDataMissing = false;
            }
        } else {
            isInAppMessageDataMissing = false;
        }

        return isInAppMessageDataMissing;
    }

    /**
     * Keeps the order of keys and returns an empty list when every key is present.
     */
    private ArrayList<String> getMissingData(Map<String, Object> iamData, ArrayList<String> keys) {
        ArrayList<String> missingKeys = new ArrayList<>();

        for (String key : keys) {
            if (!UtilsGeneral.isDataExists(iamData, key)) {
                missingKeys.add(key);
            }
        }

        return missingKeys;
    }

    /**
     * Accepts a Bundle or a ModelPushMessage; any other object leaves both strings empty before
     * parsing. Bundle values are cast to String, and a non-String value throws ClassCastException,
     * which is not caught here. The result always holds both "meta_data" and "operable_data"
     * entries.
     */
    public Map<String, Object> initExtraData(Object object) {
        String metaData = "";
        String operableData = "";

        if (object instanceof Bundle) {
            metaData = (String) ((Bundle) object).get("meta_data");
            operableData = (String) ((Bundle) object).get("operable_data");
        } else if (object instanceof ModelPushMessage) {
            metaData = ((ModelPushMessage) object).getMetaData();
            operableData = ((ModelPushMessage) object).getOperableData();
        }

        Map<String, Object> extraData = new HashMap<>();

        extraData.put("meta_data", UtilsJSON.jsonObjectStringToMap(metaData));
        extraData.put("operable_data", UtilsJSON.jsonObjectStringToMap(operableData));

        return extraData;
    }
}
