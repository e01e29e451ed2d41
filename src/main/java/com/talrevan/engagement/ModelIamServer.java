/*
 * Holds a token with a duration in seconds and an expiration time, and converts them to and from a
 * JSON object keyed by the three public constants. Parsing reads numbers as text, validates them
 * and falls back to -1. A default-constructed instance, by contrast, has 0 in both numeric fields.
 */
package com.talrevan.engagement;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

class ModelIamServer implements Serializable {

    private static final String LOG_TAG = ModelIamServer.class.getSimpleName();

    private static final long serialVersionUID = 1L;

    public static final String TOKEN = "token";
    public static final String DURATION_SEC = "duration_sec";
    public static final String EXPIRATION_TIME = "expiration_time";

    private String token;
    private int durationSec;
    private long expirationTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getDurationSec() {
        return durationSec;
    }

    public void setDurationSec(int durationSec) {
        this.durationSec = durationSec;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public ModelIamServer() {
    }

    /**
     * A JSONException makes it return null rather than throw.
     */
    public String toJson() {
        JSONObject jo = new JSONObject();

        String retVal;
        try {
            jo.accumulate(TOKEN, token);
            jo.accumulate(DURATION_SEC, durationSec);
            jo.accumulate(EXPIRATION_TIME, expirationTime);

            retVal = jo.toString();
        } catch (JSONException e) {
            retVal = null;
        }
        return retVal;
    }

    /**
     * Returns null for empty, invalid or empty-object input. A missing token becomes an empty
     * string. durationSec must pass the Integer check and expirationTime the Long check, otherwise
     * each is stored as -1; for example, "duration_sec":"abc" gives -1.
     */
    public static ModelIamServer fromJson(String json) {
        try {
            if (TextUtils.isEmpty(json)) return null;

            if (!UtilsJSON.isJSONObjectValid(json)) return null;

            JSONObject jo = new JSONObject(json);
            if (UtilsGeneral.isEmpty(jo))
                return null;

            ModelIamServer retVal = new ModelIamServer();
            retVal.token = jo.has(TOKEN) ? jo.getString(TOKEN) : "";
            String tmpDurationSec = jo.has(DURATION_SEC) ? jo.getString(DURATION_SEC) : "";
            retVal.durationSec = UtilsFormat.isValidNumber(Integer.class, tmpDurationSec) ?
                    Integer.parseInt(tmpDurationSec) : -1;
            String tmpExpirationTime = jo.has(EXPIRATION_TIME) ? jo.getString(EXPIRATION_TIME) : "";
            retVal.expirationTime = UtilsFormat.isValidNumber(Long.class, tmpExpirationTime) ?
                    Long.parseLong(tmpExpirationTime) : -1;
            return retVal;
        } catch (JSONException e) {
            return null;
        }
    }
}
