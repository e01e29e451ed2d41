/*
 * Holds one dated bucket of collected and dropped counts plus an active flag, and converts it to
 * and from a JSON string with the keys date, collected, dropped and is_active. It is Serializable
 * with a fixed serialVersionUID, so it can also be stored through Java serialization.
 */
package com.talrevan.engagement;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

class ModelStat implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String LOG_TAG = ModelStat.class.getSimpleName();

    private String date;
    private int collected;
    private int dropped;
    private boolean isActive;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public int getDropped() {
        return dropped;
    }

    public void setDropped(int dropped) {
        this.dropped = dropped;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public ModelStat() {

    }

    public ModelStat(String date) {
        this.date = date;
    }

    public void increaseCollected() {
        this.collected++;
    }

    public void increaseDropped() {
        this.dropped++;
    }

    /**
     * Dates match case-insensitively and both counts must be equal; the active flag is not part of
     * the comparison.
     */
    public boolean isEqual(ModelStat bucket) {
        return date.compareToIgnoreCase(bucket.getDate()) == 0 && collected == bucket.getCollected() && dropped == bucket.getDropped();
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.accumulate("date", date);
            json.accumulate("collected", collected);
            json.accumulate("dropped", dropped);
            json.accumulate("is_active", isActive);
        } catch (JSONException ex) {
        }

        return json.toString();
    }

    /**
     * Null or empty input yields null. The instance is created before parsing, so a parse failure
     * returns it as filled so far: for input holding only a date, getInt("collected") throws and
     * the result keeps that date with both counts at 0.
     */
    public static ModelStat fromJson(String jsonStr) {
        ModelStat stat = null;
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                stat = new ModelStat();

                JSONObject json = new JSONObject(jsonStr);
                stat.date = json.optString("date", null);
                stat.collected = json.getInt("collected");
                stat.dropped = json.getInt("dropped");
                // optBoolean gives false when is_active is absent, so older JSON without that key
                // still parses.
                stat.isActive = json.optBoolean("is_active");
            }
        } catch (JSONException ex) {
        }

        return stat;
    }

}
