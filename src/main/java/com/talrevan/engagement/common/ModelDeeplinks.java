/*
 * Carries one deep link string per platform, keyed ios and android. Built from a map, each absent
 * key becomes an empty string; fromJson reads both keys from a JSON string and toJson writes them
 * back in the same shape.
 */
package com.talrevan.engagement.common;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ModelDeeplinks {

    private static final String LOG_TAG = ModelDeeplinks.class.getSimpleName();

    private static final String IOS = "ios";
    private static final String ANDROID = "android";

    private static final String DEFAULT_IOS = "";
    private static final String DEFAULT_ANDROID = "";

    // Example:"deeplinks":{"ios":"my_deep_link_ios","android":"my_deep_link_android"}
    private String mIos;
    private String mAndroid;

    public ModelDeeplinks() {
    }

    /**
     * ModelInboxTrigger passes a null map here when its deeplinks key is absent.
     */
    public ModelDeeplinks(Map<String, Object> data) {
        init(data);
    }

    private void init(Map<String, Object> data) {
        mIos = UiUtilsGeneral.isDataExists(data, IOS) ? (String) data.get(IOS) : DEFAULT_IOS;
        mAndroid = UiUtilsGeneral.isDataExists(data, ANDROID) ? (String) data.get(ANDROID) : DEFAULT_ANDROID;
    }

    public String getIos() {
        return mIos;
    }

    public void setIos(String ios) {
        mIos = ios;
    }

    public String getAndroid() {
        return mAndroid;
    }

    public void setAndroid(String android) {
        mAndroid = android;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.accumulate(IOS, mIos);
            json.accumulate(ANDROID, mAndroid);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * Returns null for empty or invalid input. If the android key is missing, the object is still
     * returned with only the iOS link set, because the JSONException is caught after the first
     * read.
     */
    public static ModelDeeplinks fromJson(final String strJson) {
        ModelDeeplinks result = null;
        if (!TextUtils.isEmpty(strJson) && UiUtilsJSON.isJSONObjectValid(strJson)) {
            result = new ModelDeeplinks();
            try {
                final JSONObject json = new JSONObject(strJson);
                if (!UiUtilsGeneral.isEmpty(json)) {
                    result.mIos = json.getString(IOS);
                    result.mAndroid = json.getString(ANDROID);
                }
            } catch (JSONException e) {
            }
        }
        return result;
    }
}
