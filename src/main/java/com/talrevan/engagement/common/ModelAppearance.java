/*
 * Holds a message's appearance: a list of event names and an animation name. The Context
 * constructor fills both from a map, using an empty list and "fade in" for missing keys, and
 * reports empty input or init failures to the optional listener instead of throwing. toJson and
 * fromJson convert it to and from a flat JSON string.
 */
package com.talrevan.engagement.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ModelAppearance {

    private static final String LOG_TAG = ModelAppearance.class.getSimpleName();
    private static final String ERROR_INIT = "GME message appearance Init";
    private static final String ERROR_INIT_NO_GME_MESSAGE_APPEARANCE_DATA = "GME message appearance cannot be initialized with empty or null data.";
    private static final String EVENTS = "events";
    private static final String ANIMATION = "animation";
    /**
     * One static list serves every instance that lacked events, so changing the list from
     * getEvents on one such instance changes it for all of them.
     */
    private static final ArrayList<String> DEFAULT_EVENTS = new ArrayList<>();
    private static final String DEFAULT_ANIMATION = "fade in";

    /**
     * Both fields stay null when the constructor got empty data or init threw before assigning
     * them.
     */
    private ArrayList<String> mEvents;
    private String mAnimation;

    public ArrayList<String> getEvents() {
        return mEvents;
    }

    public void setEvents(ArrayList<String> events) {
        mEvents = events;
    }

    public String getAnimation() {
        return mAnimation;
    }

    public void setAnimation(String animation) {
        mAnimation = animation;
    }

    //empty ctor (for fromJson method)
    public ModelAppearance() {

    }

    //ctor
    public ModelAppearance(Context context, Map<String, Object> appearance, IExceptionLoggerListener exceptionLoggerListener) {
        if (UiUtilsGeneral.isEmpty(appearance)) {
            Log.e(LOG_TAG, ERROR_INIT_NO_GME_MESSAGE_APPEARANCE_DATA);
            if (exceptionLoggerListener != null) {
                exceptionLoggerListener.onReportExceptionLogger(
                        context,
                        new IllegalArgumentException(ERROR_INIT_NO_GME_MESSAGE_APPEARANCE_DATA),
                        ERROR_INIT_NO_GME_MESSAGE_APPEARANCE_DATA,
                        true,
                        false,
                        null);
            }
        } else {
            try {
                init(appearance);
            } catch (Exception e) {
                if (exceptionLoggerListener != null) {
                    exceptionLoggerListener.onReportExceptionLogger(
                            context,
                            e,
                            ERROR_INIT,
                            true,
                            false,
                            null);
                }
            }
        }
    }

    private void init(Map<String, Object> appearance) {
        // The events value is cast unchecked, so element types are not verified here; events are
        // set before animation, so a bad animation value leaves events in place.
        mEvents = UiUtilsGeneral.isDataExists(appearance, EVENTS) ? (ArrayList<String>) appearance.get(EVENTS) : DEFAULT_EVENTS;
        mAnimation = UiUtilsGeneral.isDataExists(appearance, ANIMATION) ? (String) appearance.get(ANIMATION) : DEFAULT_ANIMATION;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With Android's JSONObject, accumulating a null value puts nothing, so a null field
            // leaves its key out.
            jsonObject.accumulate(ModelAppearance.EVENTS, mEvents);
            jsonObject.accumulate(ModelAppearance.ANIMATION, mAnimation);
        } catch (JSONException e) {
        }
        return jsonObject.toString();

    }

    public static ModelAppearance fromJson(String json) {
        ModelAppearance modelAppearance = null;
        // Null is returned only for an empty or invalid string.
        if (!TextUtils.isEmpty(json) && UiUtilsJSON.isJSONObjectValid(json)) {
            modelAppearance = new ModelAppearance();
            try {
                JSONObject jsonAppearance = new JSONObject(json);
                if (!UiUtilsGeneral.isEmpty(jsonAppearance)) {
                    // A missing events key makes get throw JSONException, leaving both fields
                    // null; a missing animation key leaves events set and animation null.
                    modelAppearance.setEvents(UiUtilsJSON.toStringList(jsonAppearance.get(ModelAppearance.EVENTS)));
                    modelAppearance.setAnimation(jsonAppearance.getString(ModelAppearance.ANIMATION));
                }
            } catch (JSONException e) {
            }
        }
        return modelAppearance;

    }
}
