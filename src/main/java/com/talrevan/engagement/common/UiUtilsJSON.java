/*
 * Small org.json helpers: one tests whether a string parses as a JSON object, the other flattens a
 * JSON array into a list of strings.
 */
package com.talrevan.engagement.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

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

    /**
     * Accepts a JSONArray as is or parses String.valueOf(value), so a null value becomes the text
     * "null", which is not an array and throws JSONException to the caller.
     */
    public static ArrayList<String> toStringList(Object value) throws JSONException {
        JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray(String.valueOf(value));
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }
}
