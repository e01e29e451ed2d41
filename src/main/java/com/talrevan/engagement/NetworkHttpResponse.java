/*
 * Holds the result of one HTTP call: response and request types, status code, raw body bytes,
 * response headers, optional SSL headers, an accumulated error message, caller data and the
 * listener to report to. getResponseString decodes the body, getHeader flattens a header's value
 * list into one string, and isSSL reports whether SSL headers were set.
 */
package com.talrevan.engagement;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NetworkHttpResponse {

    private static final String LOG_TAG = NetworkHttpRequest.class.getSimpleName();

    private EnumResponseType responseType;
    private EnumRequestType requestType;
    private int responseCode;
    private byte[] responseBytes;
    private Map<String, List<String>> headers;
    private HashMap<String, String> sslHeaders;
    private String errorMessage;
    private Map<String, Object> extraData;
    private INetworkRequestListener listener;

    public NetworkHttpResponse() {

    }

    public EnumResponseType getResponseType() {
        return responseType;
    }

    public void setResponseType(EnumResponseType responseType) {
        this.responseType = responseType;
    }

    public EnumRequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(EnumRequestType requestType) {
        this.requestType = requestType;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Each call appends the text followed by "; ", starting from an empty string when no message
     * exists, e.g. addError("timeout") then addError("refused") gives "timeout; refused; ".
     */
    public void addError(String error) {
        if (TextUtils.isEmpty(this.errorMessage)) {
            this.errorMessage = "";
        }

        this.errorMessage += error + "; ";
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Replaces the whole message; a later addError appends to whatever is set here.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getResponseString() {
        return getResponseString("UTF-8");
    }

    /**
     * With no body bytes this gives "". If the encoding name is not supported, the error is logged
     * and the bytes are decoded with the platform's default charset instead.
     */
    public String getResponseString(String encoding) {
        String responseString;

        if (responseBytes == null) {
            responseString = "";
        } else {
            try {
                responseString = new String(responseBytes, encoding);
            } catch (UnsupportedEncodingException e) {
                UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "UnsupportedEncodingException");

                responseString = new String(responseBytes);
            }
        }

        return responseString;
    }

    public byte[] getResponseBytes() {
        return responseBytes;
    }

    public void setResponseBytes(byte[] responseBytes) {
        this.responseBytes = responseBytes;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    /**
     * True whenever SSL headers were set, even to an empty map.
     */
    public boolean isSSL() {
        return (sslHeaders != null);
    }

    /**
     * Returns null when the key is absent. Otherwise the list's printed form has its surrounding
     * brackets removed, so ["v"] gives "v", ["a","b"] gives "a, b" and an empty list gives "";
     * headers must be set before calling.
     */
    public String getHeader(String key) {
        String headerValue = null;

        List<String> values = headers.get(key);

        if (values != null) {
            String value = values.toString(); // return value as array: [value]

            headerValue = value.substring(1, value.length() - 1);
        }

        return headerValue;
    }

    public HashMap<String, String> getSslHeaders() {
        return sslHeaders;
    }

    public void setSslHeaders(HashMap<String, String> sslHeaders) {
        this.sslHeaders = sslHeaders;
    }

    public Map<String, Object> getExtraData() {
        return extraData;
    }

    public void setExtraData(Map<String, Object> extraData) {
        this.extraData = extraData;
    }

    public INetworkRequestListener getListener() {
        return listener;
    }

    public void setListener(INetworkRequestListener listener) {
        this.listener = listener;
    }

}
