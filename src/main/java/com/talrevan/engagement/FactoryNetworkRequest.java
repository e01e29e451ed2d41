/*
 * Builds the NetworkHttpRequest objects for each kind of server call; every builder sets method,
 * URL, request type, headers, charset, both body forms and extra data explicitly. GET builders
 * pass a query parameter map to setUrl, while POST builders pass null there and send a JSON string
 * as bytes. Headers come from one of two helpers, and extra data always goes through
 * rebuildRequestExtraData, which tags it with the request type name under RESPONSE_TYPE_NAME. The
 * report-event headers read ManagerData through FactoryManager, so the builders that use them need
 * init to have run first.
 */
package com.talrevan.engagement;

import java.util.HashMap;
import java.util.Map;

class FactoryNetworkRequest {
    /**
     * Extra-data key under which every built request carries its request type name; it is public
     * so code reading a request's extra data can use the same key.
     */
    public static final String RESPONSE_TYPE_NAME = "response_type_name";

    private static final String LOG_TAG = FactoryNetworkRequest.class.getSimpleName();

    public static NetworkHttpRequest buildSettingsRequest(final Map<String, String> paramsMap, final String baseUrl) {
        NetworkHttpRequest request = new NetworkHttpRequest();

        request.setMethod(EnumMethodType.GET);
        // paramsMap goes to setUrl together with the base URL; the POST builders below pass null
        // here instead.
        request.setUrl(baseUrl, paramsMap);
        request.setRequestType(EnumRequestType.SETTINGS);
        request.setHeaders(buildDefaultRequestHeaders());
        request.setCharset(null);
        request.setBodyAsBytes(null);
        request.setBodyAsInputStream(null);
        request.setExtraData(rebuildRequestExtraData(EnumRequestType.SETTINGS, null));

        return request;
    }

    public static NetworkHttpRequest buildInAppMessageAuthRequest(final String baseUrl, final String requestJson) {
        NetworkHttpRequest request = new NetworkHttpRequest();

        request.setMethod(EnumMethodType.POST);
        request.setUrl(baseUrl, null);
        request.setRequestType(EnumRequestType.IAM_AUTH);
        request.setHeaders(buildDefaultRequestHeaders());
        request.setCharset(null);
        // String.getBytes() with no argument encodes using the platform default charset; a null
        // requestJson throws NullPointerException here.
        request.setBodyAsBytes(requestJson.getBytes());
        request.setBodyAsInputStream(null);
        request.setExtraData(rebuildRequestExtraData(EnumRequestType.IAM_AUTH, null));

        return request;
    }

    public static NetworkHttpRequest buildDeviceIdRequest(final Map<String, String> paramsMap,
                                                          final String baseUrl,
                                                          final Map<String, Object> extraData) {
        NetworkHttpRequest request = new NetworkHttpRequest();

        request.setMethod(EnumMethodType.GET);
        request.setUrl(baseUrl, paramsMap);
        request.setRequestType(EnumRequestType.DEVICE_ID);
        request.setHeaders(buildDefaultRequestHeaders());
        request.setCharset(null);
        request.setBodyAsBytes(null);
        request.setBodyAsInputStream(null);
        // If the caller passes an extraData map, that same map receives the type tag; see
        // rebuildRequestExtraData.
        request.setExtraData(rebuildRequestExtraData(EnumRequestType.DEVICE_ID, extraData));

        return request;
    }

    public static NetworkHttpRequest buildReportEventRequest(final ModelExecuteRequest model, final String baseUrl) {
        NetworkHttpRequest request = new NetworkHttpRequest();

        request.setMethod(EnumMethodType.POST);
        request.setUrl(baseUrl, null);
        // Unlike the fixed-type builders, the request type comes from the model, and the same
        // value tags the extra data below.
        request.setRequestType(model.getRequestType());
        // Uses the form-urlencoded header set with user and vendor ids, not the plain JSON header.
        request.setHeaders(buildReportEventRequestHeaders());
        request.setCharset(null);
        request.setBodyAsBytes(model.getPostBodyJson().getBytes());
        request.setBodyAsInputStream(null);
        request.setExtraData(rebuildRequestExtraData(model.getRequestType(), model.getExtraData()));

        return request;
    }

    public static NetworkHttpRequest buildUserDataRequest(final String baseUrl, final String requestJson, final Map<String, Object> extraData) {
        NetworkHttpRequest request = new NetworkHttpRequest();

        request.setMethod(EnumMethodType.POST);
        request.setUrl(baseUrl, null);
        request.setRequestType(EnumRequestType.USER_DATA);
        request.setHeaders(buildDefaultRequestHeaders());
        request.setCharset(null);
        request.setBodyAsBytes(requestJson.getBytes());
        request.setBodyAsInputStream(null);
        request.setExtraData(rebuildRequestExtraData(EnumRequestType.USER_DATA, extraData));

        return request;
    }

    public static NetworkHttpRequest buildInAppMessageBodyRequest(final Map<String, Object> extraData, final String baseUrl) {
        NetworkHttpRequest request = new NetworkHttpRequest();

        request.setMethod(EnumMethodType.GET);
        request.setUrl(baseUrl, null);
        request.setRequestType(EnumRequestType.IN_APP_MESSAGE_BODY);
        request.setHeaders(buildDefaultRequestHeaders());
        request.setCharset(null);
        request.setBodyAsBytes(null);
        request.setBodyAsInputStream(null);
        request.setExtraData(rebuildRequestExtraData(EnumRequestType.IN_APP_MESSAGE_BODY, extraData));

        return request;
    }

    /**
     * Produces the same request shape as buildReportEventRequest: POST, report-event headers, and
     * the model's type, body and extra data.
     */
    public static NetworkHttpRequest buildEventsStatisticsRequest(final ModelExecuteRequest model, final String baseUrl) {
        NetworkHttpRequest request = new NetworkHttpRequest();

        request.setMethod(EnumMethodType.POST);
        request.setUrl(baseUrl, null);
        request.setRequestType(model.getRequestType());
        request.setHeaders(buildReportEventRequestHeaders());
        request.setCharset(null);
        request.setBodyAsBytes(model.getPostBodyJson().getBytes());
        request.setBodyAsInputStream(null);
        request.setExtraData(rebuildRequestExtraData(model.getRequestType(), model.getExtraData()));

        return request;
    }

    public static NetworkHttpRequest buildExceptionLoggerRequest(final String baseUrl, final String requestJson) {
        NetworkHttpRequest request = new NetworkHttpRequest();

        request.setMethod(EnumMethodType.POST);
        request.setUrl(baseUrl, null);
        request.setRequestType(EnumRequestType.EXCEPTION_LOGGER);
        request.setHeaders(buildDefaultRequestHeaders());
        request.setCharset(null);
        request.setBodyAsBytes(requestJson.getBytes());
        request.setBodyAsInputStream(null);
        request.setExtraData(rebuildRequestExtraData(EnumRequestType.EXCEPTION_LOGGER, null));

        return request;
    }

    private static Map<String, String> buildDefaultRequestHeaders() {
        // A new map on every call, so changes to one request's header map cannot reach another
        // request's.
        Map<String, String> headersMap = new HashMap<>();
        String headerContentJson = "application/json";

        headersMap.put("Content-Type", headerContentJson);
        return headersMap;
    }

    private static Map<String, String> buildReportEventRequestHeaders() {
        Map<String, String> headersMap = new HashMap<>();
        String headerContentTypeValue = "application/x-www-form-urlencoded";
        String headerVendorValue = "examplevendor";

        headersMap.put("Content-Type", headerContentTypeValue);
        // Requires ManagerData to be registered in FactoryManager; before init the lookup returns
        // null and this call throws NullPointerException.
        headersMap.put("user_id", FactoryManager.getInstance().getManager(ManagerData.class).loadAdvertisingId());
        // vendor_id is the hash of the fixed vendor string, computed again on every call and sent
        // as its decimal text.
        headersMap.put("vendor_id", Long.toString(UtilsGeneral.doHash(headerVendorValue)));

        return headersMap;
    }

    private static Map<String, Object> rebuildRequestExtraData(final EnumRequestType requestType, final Map<String, Object> extraData) {
        // A non-null map is reused rather than copied, so the caller's own map gains the tag; a
        // null one is replaced by a new empty map.
        Map<String, Object> updatedExtraData = extraData == null ? new HashMap<>() : extraData;
        // Overwrites any value already under this key; a null requestType throws
        // NullPointerException here.
        updatedExtraData.put(RESPONSE_TYPE_NAME, requestType.getRequestTypeName());

        return updatedExtraData;
    }
}
