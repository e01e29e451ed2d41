/*
 * Groups the title and body text blocks of a message, each a ModelMessageType. The map constructor
 * reports empty data or init failures through the optional listener rather than throwing. When
 * init completes it always creates both blocks, using a null map for an absent key. toJson nests
 * each block as a JSON string, and fromJson parses those strings back through
 * ModelMessageType.fromJson.
 */
package com.talrevan.engagement.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ModelMessage {

    private static final String LOG_TAG = ModelMessage.class.getSimpleName();
    private static final String ERROR_INIT = "GME message message Init";
    private static final String ERROR_INIT_NO_GME_MESSAGE_MESSAGE_DATA = "GME message message cannot be initialized with empty or null data.";

    private static final String TITLE = "title";
    private static final String BODY = "body";

    private ModelMessageType mTitle;
    private ModelMessageType mBody;

    public ModelMessageType getTitle() {
        return mTitle;
    }

    public void setTitle(ModelMessageType title) {
        mTitle = title;
    }

    public ModelMessageType getBody() {
        return mBody;
    }

    public void setBody(ModelMessageType body) {
        mBody = body;
    }

    public ModelMessage() {
    }

    /**
     * On empty data both blocks stay null. If building the title throws, the body is also left
     * null, since init stops at the first failure.
     */
    public ModelMessage(final Context context, final Map<String, Object> data, final IExceptionLoggerListener exceptionLoggerListener) {
        if (UiUtilsGeneral.isEmpty(data)) {
            Log.e(LOG_TAG, ERROR_INIT_NO_GME_MESSAGE_MESSAGE_DATA);
            if (exceptionLoggerListener != null) {
                exceptionLoggerListener.onReportExceptionLogger(context, new IllegalArgumentException(ERROR_INIT_NO_GME_MESSAGE_MESSAGE_DATA), ERROR_INIT_NO_GME_MESSAGE_MESSAGE_DATA, true, false, null);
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
        // Title is built before body, so a bad body map still leaves a usable title after the
        // constructor reports the exception.
        mTitle = UiUtilsGeneral.isDataExists(data, TITLE) ? new ModelMessageType((Map<String, Object>) data.get(TITLE)) : new ModelMessageType(null);
        mBody = UiUtilsGeneral.isDataExists(data, BODY) ? new ModelMessageType((Map<String, Object>) data.get(BODY)) : new ModelMessageType(null);
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // Null blocks are skipped, so an object built from empty data serializes to {}.
            // Passing that to fromJson returns an object with both blocks null, because getString
            // throws on the title key.
            if (mTitle != null) {
                json.accumulate(TITLE, mTitle.toJson());
            }
            if (mBody != null) {
                json.accumulate(BODY, mBody.toJson());
            }
        } catch (JSONException e) {
        }
        return json.toString();
    }

    public static ModelMessage fromJson(final String strJson) {
        ModelMessage result = null;
        if (!TextUtils.isEmpty(strJson) && UiUtilsJSON.isJSONObjectValid(strJson)) {
            result = new ModelMessage();
            try {
                final JSONObject json = new JSONObject(strJson);
                if (!UiUtilsGeneral.isEmpty(json)) {
                    result.mTitle = ModelMessageType.fromJson(json.getString(TITLE));
                    result.mBody = ModelMessageType.fromJson(json.getString(BODY));
                }
            } catch (JSONException e) {
            }
        }
        return result;
    }
}
