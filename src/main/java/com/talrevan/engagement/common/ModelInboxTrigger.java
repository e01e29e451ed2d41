/*
 * Wraps the deep links attached to an inbox entry. The map constructor reports empty input and
 * init failures through the optional listener instead of throwing. Once init runs, the nested
 * deeplinks map always becomes a ModelDeeplinks, even when the key is absent. toJson and fromJson
 * store the nested model as a JSON string inside this object, each handing the inner conversion to
 * ModelDeeplinks.
 */
package com.talrevan.engagement.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @example:"inbox_trigger":{"deeplinks":{"ios":"my_deep_link_ios","android":"my_deep_link_android"}}
 */
class ModelInboxTrigger {

    private static final String LOG_TAG = ModelInboxTrigger.class.getSimpleName();
    private static final String ERROR_INIT = "GME message inbox trigger Init";
    private static final String ERROR_INIT_NO_GME_MESSAGE_INBOX_TRIGGER_DATA = "GME message inbox trigger cannot be initialized with empty or null data.";

    private static final String DEEPLINKS = "deeplinks";

    private ModelDeeplinks mDeeplinks;

    public ModelDeeplinks getDeeplinks() {
        return mDeeplinks;
    }

    public void setDeeplinks(ModelDeeplinks deeplinks) {
        mDeeplinks = deeplinks;
    }

    public ModelInboxTrigger() {
    }

    /**
     * An empty map leaves mDeeplinks null, so callers of getDeeplinks must handle null even though
     * init itself never stores null.
     */
    public ModelInboxTrigger(final Context context, final Map<String, Object> data, final IExceptionLoggerListener exceptionLoggerListener) {
        if (UiUtilsGeneral.isEmpty(data)) {
            Log.e(LOG_TAG, ERROR_INIT_NO_GME_MESSAGE_INBOX_TRIGGER_DATA);
            if (exceptionLoggerListener != null) {
                exceptionLoggerListener.onReportExceptionLogger(context, new IllegalArgumentException(ERROR_INIT_NO_GME_MESSAGE_INBOX_TRIGGER_DATA), ERROR_INIT_NO_GME_MESSAGE_INBOX_TRIGGER_DATA, true, false, null);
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
        // A non-Map value under deeplinks throws ClassCastException, which the constructor catches
        // and reports.
        mDeeplinks = UiUtilsGeneral.isDataExists(data, DEEPLINKS) ? new ModelDeeplinks((Map<String, Object>) data.get(DEEPLINKS)) : new ModelDeeplinks(null);
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            if (mDeeplinks != null) {
                // Stores the nested model's toJson output, which is a string, so the value appears
                // as a quoted JSON string rather than a nested object; fromJson reads it back with
                // getString to match.
                json.accumulate(DEEPLINKS, mDeeplinks.toJson());
            }
        } catch (JSONException e) {
        }
        return json.toString();
    }

    public static ModelInboxTrigger fromJson(final String strJson) {
        ModelInboxTrigger result = null;
        if (!TextUtils.isEmpty(strJson) && UiUtilsJSON.isJSONObjectValid(strJson)) {
            result = new ModelInboxTrigger();
            try {
                final JSONObject json = new JSONObject(strJson);
                if (!UiUtilsGeneral.isEmpty(json)) {
                    // A missing deeplinks key throws here and leaves the field null. Input that
                    // ModelDeeplinks.fromJson rejects also leaves it null.
                    result.mDeeplinks = ModelDeeplinks.fromJson(json.getString(DEEPLINKS));
                }
            } catch (JSONException e) {
            }
        }
        return result;
    }
}
