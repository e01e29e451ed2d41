/*
 * Holds a background as an image URL model and a color model, each built from its own map. Unlike
 * the message-level models, the map constructor has no listener, so a ClassCastException from a
 * non-map value reaches the caller. toJson nests each child's JSON string, and fromJson reads them
 * back through the children's fromJson.
 */
package com.talrevan.engagement.common;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelBackground {

    private static final String LOG_TAG = ModelBackground.class.getSimpleName();
    private static final String DEFAULT_IMAGE_URL = "";
    private static final String IMAGE_URL = "image_url";
    private static final String COLOR = "color";

    private ModelImageUrl mImageUrl;
    private ModelColor mColor;

    public ModelImageUrl getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(ModelImageUrl imageUrl) {
        mImageUrl = imageUrl;
    }

    public ModelColor getColor() {
        return mColor;
    }

    public void setColor(ModelColor color) {
        mColor = color;
    }

    //empty ctor (for fromJson method)
    public ModelBackground() {

    }

    //ctor
    public ModelBackground(Map<String, Object> background) {
        init(background);
    }

    private void init(Map<String, Object> background) {
        // Missing keys still produce children built from null, so both fields are non-null after
        // this constructor.
        mImageUrl = UiUtilsGeneral.isDataExists(background, IMAGE_URL) ? new ModelImageUrl((Map<String, Object>) background.get(IMAGE_URL)) : new ModelImageUrl(null);
        mColor = UiUtilsGeneral.isDataExists(background, COLOR) ? new ModelColor((Map<String, Object>) background.get(COLOR)) : new ModelColor(null);
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Both fields must be non-null; a null child throws NullPointerException, which this
            // catch does not handle.
            jsonObject.accumulate(ModelBackground.IMAGE_URL, mImageUrl.toJson());
            jsonObject.accumulate(ModelBackground.COLOR, mColor.toJson());
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    public static ModelBackground fromJson(String json) {
        ModelBackground modelBackground = null;
        if (!TextUtils.isEmpty(json) && UiUtilsJSON.isJSONObjectValid(json)) {
            modelBackground = new ModelBackground();
            try {
                JSONObject jsonBackground = new JSONObject(json);
                if (!UiUtilsGeneral.isEmpty(jsonBackground)) {
                    // Each child fromJson returns null for an empty or invalid string; a missing
                    // key throws JSONException and leaves later fields null.
                    modelBackground.setImageUrl(ModelImageUrl.fromJson(jsonBackground.getString(ModelBackground.IMAGE_URL)));
                    modelBackground.setColor(ModelColor.fromJson(jsonBackground.getString(ModelBackground.COLOR)));
                }
            } catch (JSONException e) {
            }
        }
        return modelBackground;
    }
}
