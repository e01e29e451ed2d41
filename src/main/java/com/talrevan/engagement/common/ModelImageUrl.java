/*
 * Holds one image URL for portrait and one for landscape orientation. The map constructor fills an
 * absent key with an empty string, toJson writes both keys into a JSON string, and fromJson reads
 * them back from one.
 */
package com.talrevan.engagement.common;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelImageUrl {

    private static final String LOG_TAG = ModelImageUrl.class.getSimpleName();

    private static final String PORTRAIT_IMAGE_URL = "portrait_image_url";
    private static final String LANDSCAPE_IMAGE_URL = "landscape_image_url";

    private static final String DEFAULT_PORTRAIT_IMAGE_URL = "";
    private static final String DEFAULT_LANDSCAPE_IMAGE_URL = "";

    // Example:"image_url":{"portrait_image_url":"someurl.png","landscape_image_url":"some-image-url.png"}
    private String mPortraitImageUrl;
    private String mLandscapeImageUrl;

    public String getPortraitImageUrl() {
        return mPortraitImageUrl;
    }

    public void setPortraitImageUrl(String portraitImageUrl) {
        mPortraitImageUrl = portraitImageUrl;
    }

    public String getLandscapeImageUrl() {
        return mLandscapeImageUrl;
    }

    public void setLandscapeImageUrl(String landscapeImageUrl) {
        mLandscapeImageUrl = landscapeImageUrl;
    }

    public ModelImageUrl() {
    }

    /**
     * Unlike the models that take a listener, this has no try block, so a non-String value in the
     * map throws ClassCastException to the caller.
     */
    public ModelImageUrl(Map<String, Object> data) {
        init(data);
    }

    private void init(Map<String, Object> data) {
        mPortraitImageUrl = UiUtilsGeneral.isDataExists(data, PORTRAIT_IMAGE_URL) ? (String) data.get(PORTRAIT_IMAGE_URL) : DEFAULT_PORTRAIT_IMAGE_URL;
        mLandscapeImageUrl = UiUtilsGeneral.isDataExists(data, LANDSCAPE_IMAGE_URL) ? (String) data.get(LANDSCAPE_IMAGE_URL) : DEFAULT_LANDSCAPE_IMAGE_URL;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.accumulate(PORTRAIT_IMAGE_URL, mPortraitImageUrl);
            json.accumulate(LANDSCAPE_IMAGE_URL, mLandscapeImageUrl);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * Returns null for empty input or input UiUtilsJSON.isJSONObjectValid rejects. For
     * {"portrait_image_url":"p.png"}, the portrait URL is set, getString then throws on the absent
     * landscape key, and the object is returned with landscape null.
     */
    public static ModelImageUrl fromJson(final String strJson) {
        ModelImageUrl result = null;
        if (!TextUtils.isEmpty(strJson) && UiUtilsJSON.isJSONObjectValid(strJson)) {
            result = new ModelImageUrl();
            try {
                final JSONObject json = new JSONObject(strJson);
                if (!UiUtilsGeneral.isEmpty(json)) {
                    result.mPortraitImageUrl = json.getString(PORTRAIT_IMAGE_URL);
                    result.mLandscapeImageUrl = json.getString(LANDSCAPE_IMAGE_URL);
                }
            } catch (JSONException e) {
            }
        }
        return result;
    }
}
