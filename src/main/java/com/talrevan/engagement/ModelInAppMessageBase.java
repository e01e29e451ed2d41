/*
 * Holds one in-app message's id, raw data map, type, listener and campaign, experiment and variant
 * ids, and turns its lifecycle moments (displayed, dismissed, timed out, triggered out, action,
 * expired) into reports. Except for expiry, each report method first sends an SDK event through
 * ManagerGME via validateBeforeReport, with extra data built by getExtraData. It then forwards an
 * iam_id, iam_event and iam_description map to the listener through sendIamEventData, which does
 * so only for INTERNAL messages. Building a message with data also rewrites the body's background
 * image name into portrait and landscape URLs, built from the loaded settings' background base URL
 * and the display density.
 */
package com.talrevan.engagement;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * InApp message base model
 */
class ModelInAppMessageBase {

    private static final String LOG_TAG = ModelInAppMessageBase.class.getSimpleName();
    private Context context;
    private String messageId;
    private Map<String, Object> data;
    private EnumIAMType iamType;
    private IGMEMessageListener listener;
    /**
     * Campaign, experiment and variant ids start at -1 and stay there until a setter runs;
     * getExtraData and handleDeepLink send them as strings, so an unset id goes out as "-1".
     */
    private int campaignId = -1;
    private int experimentId = -1;
    private int variantId = -1;

    private static final String ERROR_REPORT_IAM_DISPLAYED_SDK_NOT_INITIALIZED = "Report iam displayed - SDK not initialized";
    private static final String ERROR_REPORT_IAM_DISMISSED_SDK_NOT_INITIALIZED = "Report iam dismissed - SDK not initialized";
    private static final String ERROR_REPORT_IAM_TIMED_OUT_SDK_NOT_INITIALIZED = "Report iam timed out - SDK not initialized";
    private static final String ERROR_REPORT_IAM_TRIGGERED_OUT_SDK_NOT_INITIALIZED = "Report iam triggered out - SDK not initialized";
    private static final String ERROR_REPORT_IAM_ACTION_SDK_NOT_INITIALIZED = "Report iam action - SDK not initialized";
    private static final String ERROR_REPORT_IAM_DISPLAYED = "Report iam displayed";
    private static final String ERROR_REPORT_IAM_DISMISSED = "Report iam dismissed";
    private static final String ERROR_REPORT_IAM_TIMED_OUT = "Report iam timed out";
    private static final String ERROR_REPORT_IAM_TRIGGERED_OUT = "Report iam triggered out";
    private static final String ERROR_REPORT_IAM_ACTION = "Report iam action";
    private static final String IAM_EVENT_IAM_EXPIRED = "iam_expired";
    private static final String IAM_DESCRIPTION_DISMISS = "dismiss";
    private static final String IAM_DESCRIPTION_TIME_OUT = "time out";

    /**
     * Default constructor
     */
    public ModelInAppMessageBase() {
    }

    /**
     * Secondary constructor
     *
     * @param context  - application context
     * @param id       - message identifier
     * @param data     - message data
     * @param iamType  - message type
     * @param listener - message listener
     */
    public ModelInAppMessageBase(Context context, String id, Map<String, Object> data, EnumIAMType iamType, IGMEMessageListener listener) {
        this.context = context;
        this.messageId = id;
        this.data = data;
        this.iamType = iamType;
        this.listener = listener;
        // This runs after this.data is assigned because injectBodyBgImageURLs writes back through
        // this.data. The caller's map is changed in place, so whoever passed it afterwards sees
        // the URL map instead of the image name. The no-argument constructor skips this step and
        // leaves data null.
        injectBodyBgImageURLs(context, data);
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public EnumIAMType getIamType() {
        return iamType;
    }

    public void setIamType(EnumIAMType iamType) {
        this.iamType = iamType;
    }

    public IGMEMessageListener getListener() {
        return listener;
    }

    public void setListener(IGMEMessageListener listener) {
        this.listener = listener;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public int getExperimentId() {
        return experimentId;
    }

    public void setExperimentId(int experimentId) {
        this.experimentId = experimentId;
    }

    public int getVariantId() {
        return variantId;
    }

    public void setVariantId(int variantId) {
        this.variantId = variantId;
    }

    /**
     * Report in-app message displayed notification
     */
    public void reportIamDisplayed() {
        // Passing null as text keeps textValue out of the extra data, so the launch event carries
        // only the marker and the three ids.
        validateBeforeReport(EnumEventType.IAM_LAUNCHED, getExtraData(null), ERROR_REPORT_IAM_DISPLAYED_SDK_NOT_INITIALIZED,
                ERROR_REPORT_IAM_DISPLAYED);
        // The listener is notified whatever the SDK report's outcome, because validateBeforeReport
        // catches and logs its own failures.
        sendIamEventData(EnumEventType.IAM_LAUNCHED.getEventName(), null);
    }

    /**
     * Report in-app message dismissed notification
     */
    public void reportIamDismissed() {
        // Dismissal and time-out share the IAM_CLOSED event and differ only by the description
        // "dismiss" or "time out", which goes both into textValue and into iam_description.
        validateBeforeReport(EnumEventType.IAM_CLOSED, getExtraData(IAM_DESCRIPTION_DISMISS), ERROR_REPORT_IAM_DISMISSED_SDK_NOT_INITIALIZED,
                ERROR_REPORT_IAM_DISMISSED);
        sendIamEventData(EnumEventType.IAM_CLOSED.getEventName(), IAM_DESCRIPTION_DISMISS);
    }

    /**
     * Report in-app message timed out notification
     */
    public void reportIamTimedOut() {
        validateBeforeReport(EnumEventType.IAM_CLOSED, getExtraData(IAM_DESCRIPTION_TIME_OUT), ERROR_REPORT_IAM_TIMED_OUT_SDK_NOT_INITIALIZED,
                ERROR_REPORT_IAM_TIMED_OUT);
        sendIamEventData(EnumEventType.IAM_CLOSED.getEventName(), IAM_DESCRIPTION_TIME_OUT);
    }

    /**
     * Report in-app message triggered out (triggered by some event) notification
     */
    public void reportIamTriggeredOut(String triggeredEventName) {
        // The name of the event that closed the message serves as the description; a null or empty
        // name is left out of the SDK extra data but still reaches the listener as it is.
        validateBeforeReport(EnumEventType.IAM_CLOSED, getExtraData(triggeredEventName), ERROR_REPORT_IAM_TRIGGERED_OUT_SDK_NOT_INITIALIZED,
                ERROR_REPORT_IAM_TRIGGERED_OUT);
        sendIamEventData(EnumEventType.IAM_CLOSED.getEventName(), triggeredEventName);
    }

    /**
     * Report in-app message action notification by action string value.
     *
     * @param actionText - action string value.
     */
    public void reportIamAction(String actionText) {
        // The action text goes to the SDK as textValue and to the listener as iam_description.
        validateBeforeReport(EnumEventType.IAM_ACTION, getExtraData(actionText), ERROR_REPORT_IAM_ACTION_SDK_NOT_INITIALIZED,
                ERROR_REPORT_IAM_ACTION);
        sendIamEventData(EnumEventType.IAM_ACTION.getEventName(), actionText);
    }

    /**
     * Report in-app message action notification by action data (type of deep link).
     *
     * @param deepLinkData - deep link data
     */
    public void reportIamAction(Map<String, Object> deepLinkData) {
        // Both parts must be present or the call does nothing: no SDK report, no listener event
        // and no deep link handling. The gme_part value is what the SDK sees, while
        // hosting_application_part is what the listener and the deep link manager receive; both
        // values are cast to String.
        if (UtilsGeneral.isDataExists(deepLinkData, "gme_part") &&
                UtilsGeneral.isDataExists(deepLinkData, "hosting_application_part")) {
            validateBeforeReport(EnumEventType.IAM_ACTION, getExtraData((String) deepLinkData.get("gme_part")),
                    ERROR_REPORT_IAM_ACTION_SDK_NOT_INITIALIZED, ERROR_REPORT_IAM_ACTION);
            sendIamEventData(EnumEventType.IAM_ACTION.getEventName(), (String) deepLinkData.get("hosting_application_part"));
            handleDeepLink((String) deepLinkData.get("hosting_application_part"));
        }
    }

    /**
     * Report in-app message expired notification
     */
    public void reportIamExpired() {
        // Expiry bypasses validateBeforeReport, so no SDK event is sent; only an INTERNAL message
        // with a listener has any effect, and its description is null.
        sendIamEventData(IAM_EVENT_IAM_EXPIRED, null);
    }

    /**
     * Send in-app message event data
     *
     * @param iamEvent       - in-app message event
     * @param iamDescription - in-app message event description
     */
    private void sendIamEventData(String iamEvent, String iamDescription) {
        // Only INTERNAL messages with a non-null listener emit listener events; for any other
        // type, or with no listener, the reports reach only the SDK.
        switch (iamType) {
            case INTERNAL:
                if (listener != null) {
                    // This local map shadows the data field; the message's own data is not sent to
                    // the listener.
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("iam_id", messageId);
                    data.put("iam_event", iamEvent);
                    data.put("iam_description", iamDescription);
                    listener.onIamEvent(data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handle deep link for in-app message
     *
     * @param deepLinkData - deep link data
     */
    private void handleDeepLink(String deepLinkData) {
        Map<String, Object> operableDataExtras = new HashMap<String, Object>();
        // The deep link manager receives the campaign id as a string, "-1" when it was never set,
        // together with the listener so it can reach the host application.
        operableDataExtras.put("campaign_id", Integer.toString(campaignId));
        FactoryManager.getInstance().getManager(ManagerDeeplink.class).handleDeepLink(ManagerDeeplink.MessageType.IN_APP_MESSAGE, operableDataExtras,
                deepLinkData, listener);
    }

    /**
     * Validate before report
     *
     * @param eventType        - trace event type
     * @param extraData        - extra data certain for type
     * @param initErrorMessage - error message (not initialized)
     * @param errorMessage     - error message
     */
    private void validateBeforeReport(EnumEventType eventType, Map<String, Object> extraData, String initErrorMessage, String errorMessage) {
        try {
            // The report is sent only when UtilsGME confirms the SDK classes are initialized;
            // initErrorMessage is handed to that check, and otherwise nothing is sent.
            if (UtilsGME.isGMEClassesInitialized(context, initErrorMessage)) {
                FactoryManager.getInstance().getManager(ManagerGME.class).reportSdkEventByType(eventType, extraData);
            }
        } catch (Exception e) {
            // A failure is logged at info level and passed to ExceptionLoggerBase, not rethrown,
            // so the calling report method still goes on to notify the listener.
            UtilsLogger.i(LOG_TAG, errorMessage);
            new ExceptionLoggerBase().Log(context, e, errorMessage, true, false, null);
        }
    }

    /**
     * Get extra data
     *
     * @return - extra data certain for type
     */
    private Map<String, Object> getExtraData(String textValue) {
        // Example: campaign 12, experiment -1, variant 3 and text "buy" give
        // inAppMessage="inAppMessage", campaign_id="12", experiment_id="-1", variant_id="3",
        // textValue="buy". On an exception the method returns null rather than a partial map.
        Map<String, Object> extraData = null;
        try {
            extraData = new HashMap<String, Object>();
            extraData.put("inAppMessage", "inAppMessage");
            extraData.put("campaign_id", Integer.toString(campaignId));
            extraData.put("experiment_id", Integer.toString(experimentId));
            extraData.put("variant_id", Integer.toString(variantId));
            // TextUtils.isEmpty treats null and "" alike, so both leave textValue out.
            if (!TextUtils.isEmpty(textValue)) {
                extraData.put("textValue", textValue);
            }
        } catch (Exception e) {
            UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Exception");
            extraData = null;
        }
        return extraData;
    }

    /**
     * Inject portrait/landscape background image URL's in IAM data.
     *
     * @param context - context object.
     * @param data    - data object.
     */
    private void injectBodyBgImageURLs(Context context, Map<String, Object> data) {
        try {
            // The expected shape is data.body.background.image_url holding an image name string;
            // if any level is missing, data is left untouched. Afterwards image_url holds a map
            // with portrait_image_url and landscape_image_url.
            if (UtilsGeneral.isDataExists(data, "body")) {
                Map<String, Object> body = (Map<String, Object>) data.get("body");
                if (UtilsGeneral.isDataExists(body, "background")) {
                    Map<String, Object> bgObject = (Map<String, Object>) body.get("background");
                    if (UtilsGeneral.isDataExists(bgObject, "image_url")) {
                        // The cast assumes a String; if image_url already holds a map, for example
                        // when the same data is injected a second time, the cast throws and the
                        // exception is only logged.
                        String imageName = (String) bgObject.get("image_url");
                        // Either URL can be null when settings or density are missing, and that
                        // null is still stored in the map.
                        String portraitBgImageUrl = buildImageUrl(context, imageName, "portrait");
                        String landscapeBgImageUrl = buildImageUrl(context, imageName, "landscape");
                        Map<String, String> bgImages = new HashMap<String, String>();
                        bgImages.put("portrait_image_url", portraitBgImageUrl);
                        bgImages.put("landscape_image_url", landscapeBgImageUrl);
                        bgObject.put("image_url", bgImages);
                        body.put("background", bgObject);
                        this.data.put("body", body);
                    }
                }
            }
        } catch (Exception e) {
            UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Exception");
        }
    }

    /**
     * Build image url
     *
     * @param context     - application context
     * @param imageName   - image name (via URL encoding)
     * @param orientation - portrait or landscape
     * @return image URL
     */
    private String buildImageUrl(Context context, String imageName, String orientation) {
        // Returns null when settings are missing, when the background base URL, orientation or
        // density is empty, or when encoding fails. Example: base B, image name "summer sale",
        // orientation "portrait" and density D give B + "summer+sale/portrait_android_D.png",
        // since URLEncoder turns a space into '+'. No separator is inserted between the base URL
        // and the encoded name.
        String result = null;
        try {
            ManagerData managerData = FactoryManager.getInstance().getManager(ManagerData.class);
            ModelSettings modelSettings = managerData.loadSettings();
            if (UtilsGeneral.isEmpty(modelSettings)) {
                return result;
            }
            String cdnBgUrl = modelSettings.getBgIamUrl();
            String os = "android";
            String density = UtilsFormat.getDisplayDensity(context);

            if (TextUtils.isEmpty(cdnBgUrl)) {
                return result;
            }

            if (TextUtils.isEmpty(orientation)) {
                return result;
            }

            if (TextUtils.isEmpty(os)) {
                return result;
            }

            if (TextUtils.isEmpty(density)) {
                return result;
            }

            StringBuilder builder = new StringBuilder();
            builder.append(cdnBgUrl);
            builder.append(URLEncoder.encode(imageName, "UTF-8"));
            builder.append("/");
            builder.append(orientation);
            builder.append("_");
            builder.append(os);
            builder.append("_");
            builder.append(density);
            builder.append(".");
            builder.append("png");

            result = builder.toString();
        } catch (UnsupportedEncodingException ue) {
            UtilsLogger.e(LOG_TAG, ue != null ? ue.getMessage() : "Unsupported Encoding Exception");
            result = null;
        } catch (Exception e) {
            UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Exception");
            result = null;
        }
        return result;
    }
}
