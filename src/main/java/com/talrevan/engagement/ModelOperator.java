/*
 * Holds a name/value pair and converts it to and from a two-key JSON object. fromJson builds an
 * instance only after the input passes TextUtils.isEmpty, UtilsJSON.isJSONObjectValid and
 * UtilsGeneral.isEmpty, and it fills a missing key with an empty string instead of failing.
 */
package com.talrevan.engagement;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Model object for operator parsing. */
public class ModelOperator {
    private static final String LOG_TAG = ModelOperator.class.getSimpleName();

    private static final String NAME = "name";
    private static final String VALUE = "value";

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ModelOperator() {
    }

    /** Parses current ModelOperator object and returns the JSON string. */
    public String toJson() {
        // Stays null only if accumulate throws. A null name or value is left out of the output,
        // because put with null removes the key.
        String jsonString = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate(NAME, name);
            jsonObject.accumulate(VALUE, value);
            jsonString = jsonObject.toString();
        } catch (JSONException ex) {
        }
        return jsonString;
    }

    /**
     * Parses and returns the ModelOperator object formated from JSON string.
     */
    public static ModelOperator fromJson(String json) {
        // Returns null for empty input, for input rejected by either check, or when parsing
        // throws. For example, {"name":"A"} gives name "A" and value "".
        ModelOperator operator = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                if (UtilsJSON.isJSONObjectValid(json)) {
                    JSONObject jsonObject = new JSONObject(json);
                    if (!UtilsGeneral.isEmpty(jsonObject)) {
                        operator = new ModelOperator();

                        operator.name = jsonObject.has(NAME) ? jsonObject.getString(NAME) : "";
                        operator.value = jsonObject.has(VALUE) ? jsonObject.getString(VALUE) : "";
                    }
                }
            }
        } catch (JSONException ex) {
        }
        return operator;
    }
}
