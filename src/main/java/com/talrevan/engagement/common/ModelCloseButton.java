/*
 * Holds whether a message's close button is shown, defaulting to true when the key is absent. The
 * Context constructor reads it from a map and reports empty input or init failures to the optional
 * listener instead of throwing. toJson and fromJson convert it to and from a one-key JSON string.
 */
package com.talrevan.engagement.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ModelCloseButton {

    private static final String LOG_TAG = ModelCloseButton.class.getSimpleName();
    private static final String ERROR_INIT = "GME message close button Init";
    private static final String ERROR_INIT_NO_GME_MESSAGE_CLOSE_BUTTON_DATA = "GME message close button cannot be initialized with empty or null data.";
    private static final String SHOW = "show";

    private static final boolean DEFAULT_SHOW = true;

    /**
     * Stays false, the Java default rather than DEFAULT_SHOW, when the constructor got empty data
     * or init threw.
     */
    private boolean mShow;

    public boolean isShow() {
        return mShow;
    }

    public void setShow(boolean show) {
        mShow = show;
    }

    //empty ctor (for fromJson method)
    public ModelCloseButton() {
    }

    //ctor
    public ModelCloseButton(Context context, Map<String, Object> closeButton, IExceptionLoggerListener exceptionLoggerListener) {
        if (UiUtilsGeneral.isEmpty(closeButton)) {
            Log.e(LOG_TAG, ERROR_INIT_NO_GME_MESSAGE_CLOSE_BUTTON_DATA);
            if (exceptionLoggerListener != null) {
                exceptionLoggerListener.onReportExceptionLogger(
                        context,
                        new IllegalArgumentException(ERROR_INIT_NO_GME_MESSAGE_CLOSE_BUTTON_DATA),
                        ERROR_INIT_NO_GME_MESSAGE_CLOSE_BUTTON_DATA,
                        true,
                        false,
                        null);
            }
        } else {
            try {
                init(closeButton);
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

    private void init(Map<String, Object> closeButton) {
        // The value arrives as a string and UiUtilsFormat.isBooleanValue decides it; a non-string
        // value throws ClassCastException, which the constructor reports.
        mShow = UiUtilsGeneral.isDataExists(closeButton, SHOW) ? UiUtilsFormat.isBooleanValue((String) closeButton.get(SHOW)) : DEFAULT_SHOW;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Written as a JSON boolean, which getBoolean in fromJson reads back directly.
            jsonObject.accumulate(ModelCloseButton.SHOW, mShow);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    public static ModelCloseButton fromJson(String json) {
        ModelCloseButton modelCloseButton = null;
        // Null is returned only for an empty or invalid string.
        if (!TextUtils.isEmpty(json) && UiUtilsJSON.isJSONObjectValid(json)) {
            modelCloseButton = new ModelCloseButton();
            try {
                JSONObject jsonCloseButton = new JSONObject(json);
                if (!UiUtilsGeneral.isEmpty(jsonCloseButton)) {
                    // getBoolean also accepts the strings "true" and "false" in any letter case; a
                    // missing key throws, leaving mShow false.
                    modelCloseButton.setShow(jsonCloseButton.getBoolean(ModelCloseButton.SHOW));
                }
            } catch (JSONException e) {
            }
        }
        return modelCloseButton;
    }
}
