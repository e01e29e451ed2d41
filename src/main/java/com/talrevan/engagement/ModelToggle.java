package com.talrevan.engagement;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named switch with conditions and a status. Only names under the two SDK prefixes can be
 * parsed.
 */
class ModelToggle {

    public static final String SDK_ADSMARTS_PREFIX = "sdk.adsmarts";

    public static final String SDK_IAM_SERVER_PREFIX = "sdk.iamserver";

    private static final String NAME = "name";
    private static final String CONDITIONS = "conditions";
    private static final String STATUS = "status";

    private static final String LOG_TAG = ModelToggle.class.getSimpleName();

    private String name;
    private ArrayList<ModelCondition> conditions;
    private String status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ModelCondition> getConditions() {
        return conditions;
    }

    public void setConditions(ArrayList<ModelCondition> conditions) {
        this.conditions = conditions;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ModelToggle() {

    }

    /**
     * Identity is the name alone, compared case-sensitively. Conditions and status are ignored.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null || object.getClass() != getClass()) {
            return false;
        }

        ModelToggle toggle = (ModelToggle) object;
        return TextUtils.equals(name, toggle.getName());
    }

    /**
     * Returns null if serialization throws. Conditions are written as an array of JSON strings,
     * which is empty when there are none.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        String jsonString = null;
        try {
            jsonObject.accumulate(NAME, name);
            jsonObject.accumulate(CONDITIONS, conditionsToJSONArray(conditions));
            jsonObject.accumulate(STATUS, status);

            jsonString = jsonObject.toString();
        } catch (JSONException e) {
        }

        return jsonString;
    }

    /**
     * Returns null for empty or non-object input, an empty object, a missing or empty name, a name
     * outside both prefixes, or any JSON error. Conditions stay null unless the value is a valid
     * array, and status defaults to "".
     */
    public static ModelToggle fromJson(String json) {
        ModelToggle toggle;
        try {
            if (TextUtils.isEmpty(json)) {
                return null;
            }

            if (!UtilsJSON.isJSONObjectValid(json)) { // Case of NO JSON object
                return null;
            }

            JSONObject jsonObject = new JSONObject(json);
            if (UtilsGeneral.isEmpty(jsonObject)) {
                return null;
            }

            String name = "";
            if (jsonObject.has(NAME)) {
                name = jsonObject.getString(NAME);
            }
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            // Only SDK toggles are accepted
            if (!name.startsWith(SDK_ADSMARTS_PREFIX) && !name.startsWith(SDK_IAM_SERVER_PREFIX)) {
                return null;
            }

            toggle = new ModelToggle();

            toggle.name = name;
            String conditionsVal = "";
            if (jsonObject.has(CONDITIONS)) {
                conditionsVal = jsonObject.getString(CONDITIONS);
            }
            // The raw text is checked first, so a non-array value leaves conditions null instead
            // of throwing and dropping the whole toggle.
            if ((!TextUtils.isEmpty(conditionsVal)) && (UtilsJSON.isJSONArrayValid(conditionsVal))) {
                JSONArray conditionsJA = jsonObject.getJSONArray(CONDITIONS);
                toggle.conditions = conditionsFromJSONArray(conditionsJA);
            }
            String status = "";
            if (jsonObject.has(STATUS)) {
                status = jsonObject.getString(STATUS);
            }

            toggle.status = status;
        } catch (JSONException e) {
            return null;
        }

        return toggle;
    }

    private static JSONArray conditionsToJSONArray(ArrayList<ModelCondition> conditions) {
        JSONArray jsonArray = new JSONArray();
        if (!UtilsGeneral.isEmpty(conditions)) {
            for (ModelCondition toggle : conditions) {
                if (!UtilsGeneral.isEmpty(toggle)) {
                    jsonArray.put(toggle.toJson());
                }
            }
        }

        return jsonArray;
    }

    /**
     * Empty conditions are skipped. The loop stops at the first unreadable element and returns the
     * conditions parsed so far.
     */
    private static ArrayList<ModelCondition> conditionsFromJSONArray(JSONArray conditionsJA) {
        ArrayList<ModelCondition> conditions = new ArrayList<ModelCondition>();
        try {
            if (!UtilsGeneral.isEmpty(conditionsJA)) {
                for (int i = 0; i < conditionsJA.length(); i++) {
                    String conditionStr = conditionsJA.getString(i);
                    ModelCondition condition = ModelCondition.fromJson(conditionStr);
                    if (!UtilsGeneral.isEmpty(condition)) {
                        conditions.add(condition);
                    }
                }
            }
        } catch (JSONException e) {
            return conditions;
        }

        return conditions;
    }
}
