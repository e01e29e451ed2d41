/*
 * Collects everything needed to send one HTTP call: method, URL with optional query string,
 * request type, headers, charset, a body given either as bytes or as a stream, and caller data
 * carried in extraData. Query parameters given as a map are turned by buildUrlParametersRequest
 * into both parameterList and the encoded urlParams string, and setUrl also appends that string to
 * the URL. logTheRequest writes the details to the log in a fixed order and stops early when the
 * URL or method is missing. Setters only store values; nothing here opens a connection.
 */
package com.talrevan.engagement;

import android.text.TextUtils;
import android.util.Pair;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

class NetworkHttpRequest {

    private static final String LOG_TAG = NetworkHttpRequest.class.getSimpleName();

    private EnumMethodType method;
    private String url;
    /**
     * Encoded query string such as a=1&b=2, without the leading "?"; only
     * buildUrlParametersRequest assigns it.
     */
    private String urlParams = null;
    private EnumRequestType requestType;
    private Map<String, String> headers;

    private String charset;

    /*
    2 options for adding data to request:
    1)byte[] bodyAsBytes - if you know how much what you insert here
    2)InputStream bodyAsInputStream - if you don't know how much what you insert here
     */
    private byte[] bodyAsBytes;
    private InputStream bodyAsInputStream;

    /**
     * Parameters in the map's iteration order, replaced by each call that builds the query string;
     * logTheRequest prints them.
     */
    private ArrayList<Pair<String, String>> parameterList = null;
    private Map<String, Object> extraData;

    public NetworkHttpRequest() {

    }

    public NetworkHttpRequest(EnumMethodType method, String url) {
        this.method = method;
        this.url = url;
    }

    public EnumMethodType getMethod() {
        return method;
    }

    public void setMethod(EnumMethodType method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    /**
     * With a non-empty map the query string is built and appended after "?", e.g. "/p" with {q="a
     * b"} becomes "/p?q=a+b". With a null or empty map the URL is stored as given and urlParams
     * keeps its earlier value.
     */
    public void setUrl(String url, Map<String, String> urlParameterMap) {
        if (!UtilsGeneral.isEmpty(urlParameterMap)) {
            buildUrlParametersRequest(urlParameterMap);

            //append the parameters into URL
            url += "?" + urlParams;
        }

        this.url = url;
    }

    public EnumRequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(EnumRequestType requestType) {
        this.requestType = requestType;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * A null or empty map is ignored, so headers set earlier stay in place.
     */
    public void setHeaders(Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return;
        }

        this.headers = headers;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public byte[] getBodyAsBytes() {
        return bodyAsBytes;
    }

    public void setBodyAsBytes(byte[] bodyAsBytes) {
        this.bodyAsBytes = bodyAsBytes;
    }

    public InputStream getBodyAsInputStream() {
        return bodyAsInputStream;
    }

    public void setBodyAsInputStream(InputStream bodyAsInputStream) {
        this.bodyAsInputStream = bodyAsInputStream;
    }

    public String getUrlParams() {
        return urlParams;
    }

    /**
     * Builds the query string without touching the URL; a null or empty map leaves the earlier
     * parameters as they were.
     */
    public void setUrlParams(Map<String, String> urlParameters) {
        if (urlParameters == null || urlParameters.isEmpty()) {
            return;
        }

        buildUrlParametersRequest(urlParameters);
    }

    public ArrayList<Pair<String, String>> getParameterList() {
        return parameterList;
    }

    public void setParameterList(ArrayList<Pair<String, String>> parameterList) {
        this.parameterList = parameterList;
    }

    public Map<String, Object> getExtraData() {
        return extraData;
    }

    public void setExtraData(Map<String, Object> extraData) {
        this.extraData = extraData;
    }

    // Logs the details of the HTTP request
    public void logTheRequest() {
        // Any exception is swallowed so that logging cannot fail the caller; the request type goes
        // out at info level and the rest at debug.
        try {
            if (requestType != null) {
                String message = "Request type: " + requestType.getRequestTypeName() + ".";
                UtilsLogger.i(LOG_TAG, message);
            }

            // Without a URL nothing after this is logged, and without a method name the
            // parameters, body and headers are skipped as well.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            UtilsLogger.d(LOG_TAG, "Request url: " + url);

            if (method == null || TextUtils.isEmpty(method.getName())) {
                return;
            }
            UtilsLogger.d(LOG_TAG, "Method: " + method.getName());

            if (parameterList != null && !parameterList.isEmpty()) {
                UtilsLogger.d(LOG_TAG, "Parameters:");

                int size = parameterList.size();
                for (int i = 0; i < size; i++) { // Run all over the parameters
                    Pair<String, String> parameter = parameterList.get(i);
                    if (parameter == null) {
                        continue;
                    }

                    String paramName = parameter.first;
                    String paramValue = parameter.second;

                    // Pairs with an empty value are left out of these per-parameter lines, though
                    // the encoded string logged below still shows them as name=.
                    if (!TextUtils.isEmpty(paramName) && !TextUtils.isEmpty(paramValue)) {
                        String message = "- \"" + paramName + "\" = \"" + paramValue + "\"";
                        UtilsLogger.d(LOG_TAG, message);
                    }
                }

                String messageParamsStr = new StringBuilder()
                        .append("Parameters String: \"")
                        .append(!TextUtils.isEmpty(urlParams) ? urlParams : "Params is null")
                        .append("\"")
                        .toString();
                UtilsLogger.d(LOG_TAG, messageParamsStr);
            }

            // POST data, which sent as byte array
            if (bodyAsBytes != null) {
                // The body is decoded as UTF-8 for the log, whatever the charset field holds.
                String bytesStr = new String(bodyAsBytes, "UTF-8");
                if (!TextUtils.isEmpty(bytesStr)) {
                    UtilsLogger.d(LOG_TAG, "Post data: " + bytesStr);
                }
            }

            // POST data, which sent as InputStream
            if (bodyAsInputStream != null) {
                // The stream is read through UtilsGeneral.readFully only to print it; the bytes
                // read are not stored back on the request.
                byte[] bytes = UtilsGeneral.readFully(bodyAsInputStream);
                if (bytes != null) {
                    String bytesStr = new String(bytes, "UTF-8");
                    if (!TextUtils.isEmpty(bytesStr)) {
                        UtilsLogger.d(LOG_TAG, "Post data: " + bytesStr);
                    }
                }
            }

            if (headers != null && !headers.isEmpty()) {
                UtilsLogger.d(LOG_TAG, "Headers:");

                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header == null) {
                        continue;
                    }

                    String key = header.getKey();
                    String value = header.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        String message = "- " + key + " = " + value;
                        UtilsLogger.d(LOG_TAG, message);
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Replaces parameterList with a new list built from the map, then encodes each entry with a
     * non-empty name as name=value in UTF-8, turning a null value into an empty one. Example:
     * {a=1, b=null} gives "a=1&b=". urlParams is assigned only when the list is non-empty.
     */
    private void buildUrlParametersRequest(Map<String, String> urlParameterMap) {
        try {
            parameterList = new ArrayList<Pair<String, String>>();
            for (Map.Entry<String, String> entry : urlParameterMap.entrySet()) {
                Pair<String, String> parameterPair = new Pair<String, String>(entry.getKey(), entry.getValue());
                parameterList.add(parameterPair);
            }

            StringBuilder paramBuilder = new StringBuilder();
            if (parameterList != null && !parameterList.isEmpty()) {
                int size = parameterList.size();
                for (int i = 0; i < size; i++) { // Run all over the parameters
                    Pair<String, String> parameter = parameterList.get(i);
                    String paramName = parameter.first;
                    String paramValue = parameter.second;

                    if (!TextUtils.isEmpty(paramName)) {
                        if (paramValue == null) {
                            paramValue = "";
                        }

                        paramBuilder.append(URLEncoder.encode(paramName, "UTF-8"));
                        paramBuilder.append("=");
                        paramBuilder.append(URLEncoder.encode(paramValue, "UTF-8"));

                        // The position is checked against the whole list, so a separator follows
                        // every appended entry except when it is the list's last element.
                        if (i < parameterList.size() - 1) {
                            paramBuilder.append("&");
                        }
                    }
                }

                urlParams = paramBuilder.toString();
            }
        } catch (UnsupportedEncodingException e) {

        }
    }

}
