/*
 * Exposes GME SDK operations through a singleton using only strings and primitives, so JSON
 * payloads and ad-type lists arrive as text and ad decisions return as one delimited string. Most
 * methods forward straight to the static GME API, while the JSON setters parse into maps first and
 * log, rather than throw, on failure. shouldShowAd is the one translation layer, turning the map
 * from GME.shouldShowAd into an id, type and message joined by "&".
 */
package com.talrevan.engagement.unity;

import com.talrevan.engagement.GME;
import com.talrevan.engagement.GMEAdSmartReturnType;
import com.talrevan.engagement.GMEResult;
import com.talrevan.engagement.ReportEvent;
import com.talrevan.engagement.ReportIAPEvent;
import com.talrevan.engagement.UtilsGeneral;
import com.talrevan.engagement.UtilsJSON;
import com.talrevan.engagement.UtilsLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("UnusedDeclaration")
public class GMEBinding {
    private static final String LOG_TAG = GMEBinding.class.getSimpleName();

    /**
     * volatile makes the instance written inside the lock visible to threads that read it on the
     * unlocked first check.
     */
    private static volatile GMEBinding sInstance = null;

    /**
     * Double-checked locking: the unsynchronized check avoids locking once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static GMEBinding getInstance() {
        if (sInstance == null)
            synchronized (GMEBinding.class) {
                if (sInstance == null)
                    sInstance = new GMEBinding();
            }

        return sInstance;
    }

    public void setCustomerUserId(String userId) {
        GME.setCustomerUserId(userId);
    }

    public void setCustomerDeviceId(String userDeviceId) {
        GME.setCustomerDeviceId(userDeviceId);
    }

    public void setApplicationVersionType(String customVersion) {
        GME.setApplicationVersionType(customVersion);
    }

    /**
     * Static, unlike most members here, so it is called on the class rather than through
     * getInstance(); reportServiceSessionEnd is likewise static.
     */
    public static void setFontFamily(String fontFamilyResourceName, boolean isCustomFontFamily) {
        GME.setFontFamily(fontFamilyResourceName, isCustomFontFamily);
    }

    public String getGMEVersion() {
        return GME.getGMEVersion();
    }

    public String getGcmRegistrationId() {
        return GME.getGcmRegistrationId();
    }

    public String getDeviceId() {
        return GME.getDeviceId();
    }

    // userData is a JSON object string
    public void setUserData(String userData) {
        // The map is passed on only when UtilsGeneral.isEmpty reports it non-empty, and a
        // non-empty GMEResult is logged by its message. Any exception, including bad JSON, is
        // logged and swallowed, so the caller gets no failure signal.
        try {
            Map<String, Object> userDataDictionary = UtilsJSON.jsonObjectStringToMap(userData);

            if (!UtilsGeneral.isEmpty(userDataDictionary)) {
                GMEResult result = GME.setUserData(userDataDictionary);

                if (!UtilsGeneral.isEmpty(result))
                    UtilsLogger.e(LOG_TAG, result.getMessage());
            }
        } catch (Exception ex) {
            UtilsLogger.e(LOG_TAG, ((ex != null) ? ex.getMessage() : "Exception"));
        }
    }

    public void setLogging(boolean enable) {
        GME.setLogging(enable);
    }

    public void reportServiceSessionStart() {
        GME.reportServiceSessionStart();
    }

    public static void reportServiceSessionEnd() {
        GME.reportServiceSessionEnd();
    }

    /**
     * Every custom event is sent with an empty attribute map, so attributes cannot be supplied
     * through this binding.
     */
    public void reportCustomEvent(String eventName, String customerEventTypeName, String valueName, String valueUnit, double numericValue, String textValue) {
        ReportEvent reportEvent = new ReportEvent(eventName);

        reportEvent.setCustomerEventTypeName(customerEventTypeName);
        reportEvent.setValueName(valueName);
        reportEvent.setValueUnit(valueUnit);
        reportEvent.setNumericValue(numericValue);
        reportEvent.setTextValue(textValue);
        reportEvent.setAttributes(new HashMap<>());

        GME.reportCustomEvent(reportEvent);
    }

    /**
     * Like reportCustomEvent but with basket, quantity, price and incentive fields; no numeric
     * value is set here and the attribute map is always empty.
     */
    public void reportInAppPurchaseEvent(String eventName, String customerEventTypeName, String valueName, String valueUnit, String textValue, String basketId, int itemQuantity, double itemPrice, String incentiveId) {
        ReportIAPEvent reportIAPEvent = new ReportIAPEvent(eventName);

        reportIAPEvent.setCustomerEventTypeName(customerEventTypeName);
        reportIAPEvent.setValueName(valueName);
        reportIAPEvent.setValueUnit(valueUnit);
        reportIAPEvent.setTextValue(textValue);
        reportIAPEvent.setAttributes(new HashMap<>());
        reportIAPEvent.setBasketId(basketId);
        reportIAPEvent.setItemQuantity(itemQuantity);
        reportIAPEvent.setItemPrice(itemPrice);
        reportIAPEvent.setIncentiveId(incentiveId);

        GME.reportInAppPurchaseEvent(reportIAPEvent);
    }

    public void showMessage(String triggerName) {
        GME.showMessage(triggerName);
    }

    // adSmartsLogic is a JSON object string
    public void setAdSmartsLogic(String adSmartsLogic) {
        // Same flow as setUserData: parse, forward only a non-empty map to GME.setAdSmartsLogic,
        // log a non-empty result and swallow any exception.
        try {
            Map<String, Object> adSmartsLogicDictionary = UtilsJSON.jsonObjectStringToMap(adSmartsLogic);

            if (!UtilsGeneral.isEmpty(adSmartsLogicDictionary)) {
                GMEResult result = GME.setAdSmartsLogic(adSmartsLogicDictionary);

                if (!UtilsGeneral.isEmpty(result))
                    UtilsLogger.e(LOG_TAG, result.getMessage());
            }
        } catch (Exception ex) {
            UtilsLogger.e(LOG_TAG, ((ex != null) ? ex.getMessage() : "Exception"));
        }
    }

    public boolean isAdSmartsLogicExist() {
        return GME.isAdSmartsLogicExist();
    }

    // unityAdTypes is an "&"-separated list; the result is "<return type id>&<type>&<message>"
    public String shouldShowAd(String placement, String unityAdTypes) {
        // Returns null when the type list comes back empty, when the GME map lacks
        // GmeAdSmartReturnKey, or when anything throws. A SHOW result with type "video" formats as
        // "<id>&video&no error message". NONE, DISABLED and NOT_SUPPORTED carry the return type's
        // description and GME's message or "no message".
        try {
            final String AD_SMART_TYPE_POST_FIX = "&";
            final String AD_SMART_ERROR_MESSAGE_POST_FIX = AD_SMART_TYPE_POST_FIX;
            String adSmartsDataString = null;

            // The separator is passed as the regex \\&, which matches a literal ampersand.
            ArrayList<String> unityAdTypesList = UtilsGeneral.splitStringIntoArrayList(unityAdTypes, "\\&");

            if (!UtilsGeneral.isEmpty(unityAdTypesList)) {
                final Map<String, Object> adSmartsData = GME.shouldShowAd(placement, unityAdTypesList);

                if (UtilsGeneral.isDataExists(adSmartsData, "GmeAdSmartReturnKey")) {
                    String adSmartTypeKey = "";
                    String adSmartErrorMessageKey = "";

                    // The cast expects a GMEAdSmartReturnType under this key; any other value
                    // raises ClassCastException, which the catch below turns into a null result.
                    final GMEAdSmartReturnType adSmartsReturnType = (GMEAdSmartReturnType) adSmartsData.get("GmeAdSmartReturnKey");
                    final int adSmartsReturnTypeValue = adSmartsReturnType.getId();

                    switch (adSmartsReturnType) {
                        case NONE:
                        case DISABLED:
                        case NOT_SUPPORTED:
                            final String NONE_DISABLED_NOT_SUPPORTED_MESSAGE = "no message";

                            adSmartTypeKey = AD_SMART_TYPE_POST_FIX + adSmartsReturnType.getDescription();
                            adSmartErrorMessageKey = AD_SMART_ERROR_MESSAGE_POST_FIX + (UtilsGeneral.isDataExists(adSmartsData, "GmeAdSmartMessageKey") ? (String) adSmartsData.get("GmeAdSmartMessageKey") : NONE_DISABLED_NOT_SUPPORTED_MESSAGE);

                            UtilsLogger.e(LOG_TAG, adSmartErrorMessageKey);
                            break;
                        case SHOW:
                            final String TYPE_MISSING_MESSAGE = "no type";
                            final String ERROR_MESSAGE_MISSING_MESSAGE = "no error message";

                            adSmartTypeKey = AD_SMART_TYPE_POST_FIX + (UtilsGeneral.isDataExists(adSmartsData, "GmeAdSmartTypeKey") ? (String) adSmartsData.get("GmeAdSmartTypeKey") : TYPE_MISSING_MESSAGE);
                            adSmartErrorMessageKey = AD_SMART_ERROR_MESSAGE_POST_FIX + ERROR_MESSAGE_MISSING_MESSAGE;

                            UtilsLogger.e(LOG_TAG, adSmartErrorMessageKey);
                            break;
                    }

                    // A return type outside the switch leaves both keys empty, so the string is
                    // just the numeric id.
                    adSmartsDataString = String.format("%d%s%s", adSmartsReturnTypeValue, adSmartTypeKey, adSmartErrorMessageKey);

                    UtilsLogger.e(LOG_TAG, adSmartsDataString);
                }
            }

            return adSmartsDataString;
        } catch (Exception ex) {
            UtilsLogger.e(LOG_TAG, ((ex != null) ? ex.getMessage() : "Exception"));
        }

        return null;
    }

    public void reportAdImpressionEvent(String placement, String type) {
        GME.reportAdImpressionEvent(placement, type);
    }
}
