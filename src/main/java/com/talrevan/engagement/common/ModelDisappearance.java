/*
 * Describes how a message goes away: a list of event names, a timeout in seconds and an animation
 * name. The three-argument constructor reads a decoded map and, instead of throwing, reports an
 * empty map or any exception from init through the optional IExceptionLoggerListener. fromJson and
 * toJson convert to and from a JSON string with the same three keys.
 */
package com.talrevan.engagement.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// Example:"disappearance":{"events":[],"timeout_in_seconds":0,"animation":"fade out"}
public class ModelDisappearance {

    private static final String LOG_TAG = ModelDisappearance.class.getSimpleName();
    private static final String ERROR_INIT = "GME message disappearance Init";
    private static final String ERROR_INIT_NO_GME_MESSAGE_DISAPPEARANCE_DATA = "GME message disappearance cannot be initialized with empty or null data.";

    private static final String EVENTS = "events";
    private static final String TIMEOUT_IN_SECONDS = "timeout_in_seconds";
    private static final String ANIMATION = "animation";

    /**
     * This is one shared list instance: every object built from a map without an events key holds
     * this same list, so adding to it through getEvents shows in all of them.
     */
    private static final ArrayList<String> DEFAULT_EVENTS = new ArrayList<>();
    private static final long DEFAULT_TIMEOUT_IN_SECONDS = 0;
    private static final String DEFAULT_ANIMATION = "fade out";

    private ArrayList<String> mEvents;
    private long mTimeoutInSeconds;
    private String mAnimation;

    public ArrayList<String> getEvents() {
        return mEvents;
    }

    public void setEvents(ArrayList<String> events) {
        mEvents = events;
    }

    public long getTimeoutInSeconds() {
        return mTimeoutInSeconds;
    }

    public void setTimeoutInSeconds(long timeoutInSeconds) {
        mTimeoutInSeconds = timeoutInSeconds;
    }

    public String getAnimation() {
        return mAnimation;
    }

    public void setAnimation(String animation) {
        mAnimation = animation;
    }

    public ModelDisappearance() {
    }

    /**
     * Never throws for bad data. On an empty map it logs, reports an IllegalArgumentException and
     * leaves every field at null or 0. On a failure inside init, the fields assigned before the
     * failure keep their values.
     */
    public ModelDisappearance(final Context context, final Map<String, Object> data, final IExceptionLoggerListener exceptionLoggerListener) {
        if (UiUtilsGeneral.isEmpty(data)) {
            Log.e(LOG_TAG, ERROR_INIT_NO_GME_MESSAGE_DISAPPEARANCE_DATA);
            if (exceptionLoggerListener != null) {
                exceptionLoggerListener.onReportExceptionLogger(context, new IllegalArgumentException(ERROR_INIT_NO_GME_MESSAGE_DISAPPEARANCE_DATA), ERROR_INIT_NO_GME_MESSAGE_DISAPPEARANCE_DATA, true, false, null);
            }
        } else {
            try {
                init(data);
            } catch (final Exception e) {
                if (exceptionLoggerListener != null) {
                    exceptionLoggerListener.onReportExceptionLogger(context, e, ERROR_INIT, true, false, null);
                }
            }
        }
    }

    private void init(Map<String, Object> data) {
        // A value that is not an ArrayList throws ClassCastException here, which the constructor
        // catches and reports, leaving all three fields unset.
        mEvents = UiUtilsGeneral.isDataExists(data, EVENTS) ? (ArrayList<String>) data.get(EVENTS) : DEFAULT_EVENTS;
        // A timeout string that isValidNumber rejects falls back to 0, the same as an absent key.
        // A Long object in the map fails the String cast.
        mTimeoutInSeconds = UiUtilsGeneral.isDataExists(data, TIMEOUT_IN_SECONDS) ? (UiUtilsFormat.isValidNumber(Long.class, (String) data.get(TIMEOUT_IN_SECONDS)) ? Long.parseLong((String) data.get(TIMEOUT_IN_SECONDS)) : 0) : DEFAULT_TIMEOUT_IN_SECONDS;
        mAnimation = UiUtilsGeneral.isDataExists(data, ANIMATION) ? (String) data.get(ANIMATION) : DEFAULT_ANIMATION;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.accumulate(EVENTS, mEvents);
            json.accumulate(TIMEOUT_IN_SECONDS, mTimeoutInSeconds);
            json.accumulate(ANIMATION, mAnimation);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * Events go through UiUtilsJSON.toStringList on whatever json.get returns. A missing events
     * key throws JSONException before the later fields are read, leaving timeout 0 and animation
     * null.
     */
    public static ModelDisappearance fromJson(final String strJson) {
        ModelDisappearance result = null;
        if (!TextUtils.isEmpty(strJson) && UiUtilsJSON.isJSONObjectValid(strJson)) {
            result = new ModelDisappearance();
            try {
                final JSONObject json = new JSONObject(strJson);
                if (!UiUtilsGeneral.isEmpty(json)) {
                    result.mEvents = UiUtilsJSON.toStringList(json.get(EVENTS));
                    result.mTimeoutInSeconds = json.getLong(TIMEOUT_IN_SECONDS);
                    result.mAnimation = json.getString(ANIMATION);
                }
            } catch (JSONException e) {
            }
        }
        return result;
    }
}
