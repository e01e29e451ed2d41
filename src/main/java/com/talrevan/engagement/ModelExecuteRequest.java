/*
 * Bundles what one network request needs: its request type, a JSON body string, a map of extra
 * values and the listener to notify. The constructor sets all four fields, and each can be
 * replaced later through its setter.
 */
package com.talrevan.engagement;

import java.util.Map;

class ModelExecuteRequest {

    private EnumRequestType requestType;
    private String postBodyJson;
    private Map<String, Object> extraData;
    private INetworkRequestListener listener;

    public ModelExecuteRequest(EnumRequestType requestType, String postBodyJson,
                               Map<String, Object> extraData, INetworkRequestListener listener) {
        this.requestType = requestType;
        this.postBodyJson = postBodyJson;
        this.extraData = extraData;
        this.listener = listener;
    }

    public EnumRequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(EnumRequestType requestType) {
        this.requestType = requestType;
    }

    public String getPostBodyJson() {
        return postBodyJson;
    }

    public void setPostBodyJson(String postBodyJson) {
        this.postBodyJson = postBodyJson;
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
