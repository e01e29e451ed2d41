/*
 * Holds the image URL from a push payload's custom section and converts it to and from a one-key
 * JSON object. ModelPushMessage builds an instance by serialising the "custom" map back to a
 * string and passing it to fromJson.
 */
package com.talrevan.engagement;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Model object for push custom object. */
public class ModelPushCustom {
    private static final String LOG_TAG = ModelPushCustom.class.getSimpleName();

    private static final String IMAGE_URL = "image_url";

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ModelPushCustom() {
    }

    /** Parses current PushCustom object and returns the JSON string. */
    public String toJson() {
        // Stays null only if accumulate throws. A null imageUrl produces "{}", because put with
        // null removes the key.
        String jsonString = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate(IMAGE_URL, imageUrl);
            jsonString = jsonObject.toString();
        } catch (JSONException ex) {
        }
        return jsonString;
    }

    /**
     * Parses and returns the PushCustom object formated from JSON string.
     */
    public static ModelPushCustom fromJson(String json) {
        // Returns null for empty input, for input rejected by UtilsJSON or UtilsGeneral, or when
        // parsing throws. For example, {"other":1} passes the checks and gives an imageUrl of "".
        ModelPushCustom pushCustom = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                if (UtilsJSON.isJSONObjectValid(json)) {
                    JSONObject jsonObject = new JSONObject(json);
                    if (!UtilsGeneral.isEmpty(jsonObject)) {
                        pushCustom = new ModelPushCustom();

                        pushCustom.imageUrl = jsonObject.has(IMAGE_URL) ? jsonObject.getString(IMAGE_URL) : "";
                    }
                }
            }
        } catch (JSONException ex) {
        }
        return pushCustom;
    }
}
