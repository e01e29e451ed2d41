/*
 * Turns event and user-profile models into the JSON strings and URL-encoded form body used to
 * report events. buildEventJson produces one object per event, with a nested sdk_properties block
 * mixing event fields and the profile's location and network state. buildCommonEventJson produces
 * the shared part, with device and app details under properties. buildReportForm joins any number
 * of event strings and one common string into a single form. Many text fields are sent twice, as
 * the text itself and as an _id key holding UtilsGeneral.doHash of that same text.
 */
package com.talrevan.engagement;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

class FactoryEvent {

    private static final String LOG_TAG = FactoryEvent.class.getSimpleName();

    /**
     * Both models must pass the UtilsGeneral.isEmpty check; if either fails the result is the
     * string {} from an empty JSONObject, never null.
     */
    public static String buildEventJson(ModelEvent modelEvent, ModelUserProfile modelUserProfile) {
        JSONObject reportEventJsonObject = new JSONObject();
        if (!UtilsGeneral.isEmpty(modelEvent)) {
            if (!UtilsGeneral.isEmpty(modelUserProfile)) {
                UtilsJSON.addJSONObjectKeyValue(reportEventJsonObject, "event_date", modelEvent.getDate());
                UtilsJSON.addJSONObjectKeyValue(reportEventJsonObject, "message_id", modelEvent.getMessageId());
                UtilsJSON.addJSONObjectKeyValue(reportEventJsonObject, "event_type_id", modelEvent.getEventTypeId());
                UtilsJSON.addJSONObjectKeyValue(reportEventJsonObject, "event_type_name", modelEvent.getEventTypeName());
                UtilsJSON.addJSONObjectKeyValue(reportEventJsonObject, "basket_id", modelEvent.getBasketId());
                UtilsJSON.addJSONObjectKeyValue(reportEventJsonObject, "customer_event_type_name", modelEvent.getCustomerEventTypeName());
                // customer_event_type_id is not read from the event but derived with doHash from
                // customer_event_type_name; the numeric value name, unit and text value get their
                // _id keys the same way.
                UtilsJSON.addJSONObjectKeyValue(reportEventJsonObject, "customer_event_type_id", UtilsGeneral.doHash(modelEvent.getCustomerEventTypeName()));
                UtilsJSON.addJSONObjectKeyValue(reportEventJsonObject, "event_id", modelEvent.getEventId());
                UtilsJSON.addJSONObjectKeyValue(reportEventJsonObject, "event_name", modelEvent.getEventName());
                UtilsJSON.addJSONObjectKeyValue(reportEventJsonObject, "incentive_id", modelEvent.getIncentiveId());
                UtilsJSON.addJSONObjectKeyValue(reportEventJsonObject, "numeric_value_name", modelEvent.getValueName());
                UtilsJSON.addJSONObjectKeyValue(reportEventJsonObject, "numeric_value_name_id", UtilsGeneral.doHash(modelEvent.getValueName()));
                UtilsJSON.addJSONObjectKeyValue(reportEventJsonObject, "numeric_value_unit", modelEvent.getValueUnit());
                UtilsJSON.addJSONObjectKeyValue(reportEventJsonObject, "numeric_value_unit_id", UtilsGeneral.doHash(modelEvent.getValueUnit()));
                UtilsJSON.addJSONObjectKeyValue(reportEventJsonObject, "numeric_value", modelEvent.getNumericValue());
                UtilsJSON.addJSONObjectKeyValue(reportEventJsonObject, "quantity", modelEvent.getItemQuantity());
                UtilsJSON.addJSONObjectKeyValue(reportEventJsonObject, "text_value", modelEvent.getTextValue());
                UtilsJSON.addJSONObjectKeyValue(reportEventJsonObject, "text_value_id", UtilsGeneral.doHash(modelEvent.getTextValue()));
                // sdk_properties calls getters on the profile's location and network data without
                // checks, so both must be non-null whenever an event is built.
                UtilsJSON.addJSONObjectKeyValue(reportEventJsonObject, "attributes", addReportEventAttributes(modelEvent));
                UtilsJSON.addJSONObjectKeyValue(reportEventJsonObject, "sdk_properties", addReportEventSdkPropertiesData(modelEvent, modelUserProfile));
            }
        }
        return reportEventJsonObject.toString();

    }

    /**
     * Takes a ReportEvent, so the ModelEvent from buildEventJson is used through that type.
     * Returns null when UtilsGeneral.isEmpty reports no attributes, otherwise a new object filled
     * from the attribute map by UtilsJSON.mapToJSONObject.
     */
    private static JSONObject addReportEventAttributes(ReportEvent reportEvent) {
        JSONObject jsonObject = null;
        if (!UtilsGeneral.isEmpty(reportEvent.getAttributes())) {
            jsonObject = new JSONObject();
            UtilsJSON.mapToJSONObject(jsonObject, reportEvent.getAttributes());
        }
        return jsonObject;
    }

    /**
     * Combines the event's sending and batching details with the profile's current position, radio
     * states and connection, plus the event's campaign, experiment and variant identifiers. The
     * event's extra data map is merged into this same object last, after the fixed keys.
     */
    private static JSONObject addReportEventSdkPropertiesData(ModelEvent modelEvent, ModelUserProfile modelUserProfile) {
        JSONObject jsonObject = new JSONObject();
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "sending_date", modelEvent.getSendingDate());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "lattitude", modelUserProfile.getLocationData().getLatitude());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "longtitude", modelUserProfile.getLocationData().getLongitude());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "reason_for_batching", modelEvent.getReasonRorBatching());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "bluetooth_status", modelUserProfile.getLocationData().isBluetoothAvailable());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "gps_status", modelUserProfile.getLocationData().isGpsEnabled());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "wifi_status", modelUserProfile.getNetworkAndConnectionData().isWifiConnected());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "cellular_data_status", modelUserProfile.getNetworkAndConnectionData().isMobileConnected());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "current_connection", modelUserProfile.getNetworkAndConnectionData().getCurrentConnection());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "current_connection_id", UtilsGeneral.doHash(modelUserProfile.getNetworkAndConnectionData().getCurrentConnection()));
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "is_roaming", modelUserProfile.getNetworkAndConnectionData().isRoaming());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "campaign_id", modelEvent.getCampaignId());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "experiment_id", modelEvent.getExperimentId());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "variant_id", modelEvent.getVariantId());
        UtilsJSON.mapToJSONObject(jsonObject, modelEvent.getExtraData());
        return jsonObject;
    }

    /**
     * Builds the part shared by the events of one form: account and device identifiers at top
     * level and the device and app description under properties. A profile that fails
     * UtilsGeneral.isEmpty gives {}. The user, physical and application data getters are
     * dereferenced without checks, so those sub-objects must exist.
     */
    public static String buildCommonEventJson(ModelUserProfile modelUserProfile) {
        JSONObject reportEventCommonJsonObject = new JSONObject();
        if (!UtilsGeneral.isEmpty(modelUserProfile)) {
            UtilsJSON.addJSONObjectKeyValue(reportEventCommonJsonObject, "api_key", modelUserProfile.getPUserData().getApiKey());
            UtilsJSON.addJSONObjectKeyValue(reportEventCommonJsonObject, "device_id", modelUserProfile.getPhysicalData().getDeviceID());
            UtilsJSON.addJSONObjectKeyValue(reportEventCommonJsonObject, "device_id_int", UtilsGeneral.doHash(modelUserProfile.getPhysicalData().getDeviceID()));
            UtilsJSON.addJSONObjectKeyValue(reportEventCommonJsonObject, "customer_user_id", modelUserProfile.getPUserData().getCustomerUserId());
            UtilsJSON.addJSONObjectKeyValue(reportEventCommonJsonObject, "customer_device_id", modelUserProfile.getPUserData().getCustomerDeviceId());
            // batch_id is generated by UtilsData.createGuid at build time rather than taken from
            // the profile.
            UtilsJSON.addJSONObjectKeyValue(reportEventCommonJsonObject, "batch_id", UtilsData.createGuid());
            UtilsJSON.addJSONObjectKeyValue(reportEventCommonJsonObject, "app_package_name", modelUserProfile.getApplicationData().getAppPackageName());
            UtilsJSON.addJSONObjectKeyValue(reportEventCommonJsonObject, "app_package_id", modelUserProfile.getApplicationData().getAppPackageId());
            UtilsJSON.addJSONObjectKeyValue(reportEventCommonJsonObject, "properties", addReportEventPropertiesData(modelUserProfile));

        }
        return reportEventCommonJsonObject.toString();
    }

    /**
     * Describes device, OS, app, SDK and carrier, again pairing text values with doHash _id keys;
     * gmt_offset is the only field here read from location data.
     */
    private static JSONObject addReportEventPropertiesData(ModelUserProfile modelUserProfile) {
        JSONObject jsonObject = new JSONObject();
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "advertise_id", modelUserProfile.getPhysicalData().getAdvertisingId());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "device_os", modelUserProfile.getPhysicalData().getDeviceOsType());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "device_os_id", UtilsGeneral.doHash(modelUserProfile.getPhysicalData().getDeviceOsType()));
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "device_os_version", modelUserProfile.getPhysicalData().getDeviceOsVersion());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "device_os_comparable_version", modelUserProfile.getPhysicalData().getDeviceOsComparableVersion());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "device_os_version_id", UtilsGeneral.doHash(modelUserProfile.getPhysicalData().getDeviceOsVersion()));
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "device_os_full_name", modelUserProfile.getPhysicalData().getDeviceOSFullName());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "device_os_full_name_id", UtilsGeneral.doHash(modelUserProfile.getPhysicalData().getDeviceOSFullName()));
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "android_id", modelUserProfile.getPhysicalData().getAndroidId());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "manufacturer", modelUserProfile.getPhysicalData().getManufacturer());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "manufacturer_id", UtilsGeneral.doHash(modelUserProfile.getPhysicalData().getManufacturer()));
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "model", modelUserProfile.getPhysicalData().getDeviceModel());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "model_id", UtilsGeneral.doHash(modelUserProfile.getPhysicalData().getDeviceModel()));
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "gmt_offset", modelUserProfile.getLocationData().getGMTOffset());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "screen_width", modelUserProfile.getPhysicalData().getScreenWidth());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "screen_height", modelUserProfile.getPhysicalData().getScreenHeight());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "device_language", modelUserProfile.getPhysicalData().getDeviceDefaultLanguage());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "device_language_id", UtilsGeneral.doHash(modelUserProfile.getPhysicalData().getDeviceDefaultLanguage()));
        // cpu, is_jailbroken and push_allowed are constants, an empty string, 0 and 1, sent the
        // same for every profile.
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "cpu", "");
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "is_rooted", modelUserProfile.getPhysicalData().IsRooted());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "is_jailbroken", 0);
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "vendor", modelUserProfile.getPUserData().getVendor());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "vendor_id", UtilsGeneral.doHash(modelUserProfile.getPUserData().getVendor()));
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "app_package_version", modelUserProfile.getApplicationData().getAppPackageVersion());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "app_package_version_id", UtilsGeneral.doHash(modelUserProfile.getApplicationData().getAppPackageVersion()));
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "app_package_comparable_version", modelUserProfile.getApplicationData().getAppPackageComparableVersion());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "sdk_version", modelUserProfile.getApplicationData().getSDKVersion());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "sdk_comparable_version", modelUserProfile.getApplicationData().getSDKComparableVersion());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "sdk_version_id", UtilsGeneral.doHash(modelUserProfile.getApplicationData().getSDKVersion()));
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "app_version_type", modelUserProfile.getPUserData().getApplicationVersionType());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "app_version_type_id", UtilsGeneral.doHash(modelUserProfile.getPUserData().getApplicationVersionType()));
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "app_installation_time", modelUserProfile.getApplicationData().getAppFirstInstallTime());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "token", modelUserProfile.getApplicationData().getToken());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "push_allowed", 1);
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "mcc", modelUserProfile.getNetworkAndConnectionData().getMCC());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "mnc", modelUserProfile.getNetworkAndConnectionData().getMNC());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "operator", modelUserProfile.getNetworkAndConnectionData().getOperator());
        UtilsJSON.addJSONObjectKeyValue(jsonObject, "operator_id", UtilsGeneral.doHash(modelUserProfile.getNetworkAndConnectionData().getOperator()));
        return jsonObject;
    }


    /**
     * Produces a URL-encoded form: one events=<encoded JSON> pair per non-null, non-empty event
     * string, each followed by &, then common and android_sdk_version. For events {} and an empty
     * string with common {}, the result starts events=%7B%7D&common=%7B%7D&android_sdk_version=
     * and the empty event is skipped. Any exception, such as from a null list or null common
     * string, is caught and null is returned instead of a partial form.
     */
    public static String buildReportForm(ArrayList<String> jsonEvents, String jsonCommon) {
        String httpForm = null;
        try {
            StringBuilder builder = new StringBuilder();
            for (String eventJson : jsonEvents) {
                if (!TextUtils.isEmpty(eventJson)) {
                    builder.append("events").append("=").append(URLEncoder.encode(eventJson, "UTF-8")).append("&");
                }
            }
            // common is always written after the events, so a list with no usable events still
            // yields a form holding common and the SDK version.
            builder.append("common").append("=").append(URLEncoder.encode(jsonCommon, "UTF-8"));
            builder.append("&").append("android_sdk_version").append("=").append(URLEncoder.encode("1.0.32.3", "UTF-8"));
            httpForm = builder.toString();
        } catch (Exception e) {
        }
        return httpForm;
    }
}
