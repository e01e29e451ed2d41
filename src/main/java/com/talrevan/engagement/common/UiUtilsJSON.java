package com.talrevan.engagement.common;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("UnusedDeclaration")
class UiUtilsJSON {
    private static final String LOG_TAG = UiUtilsJSON.class.getSimpleName();

    public static boolean isJSONObjectValid(String value) {
        boolean result = false;

        try {
            new JSONObject(value);

            result = true;
        } catch (JSONException ex) {}

        return result;
    }
}
