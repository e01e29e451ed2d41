/*
 * Holds a message body: a layout name, a numeric size, and background and border models. The
 * Context constructor fills them from a map with defaults "interstitial" and 0.9. It builds both
 * child models even when their entries are missing, and reports empty input or any init failure,
 * including ones thrown inside the children, to the optional listener. toJson nests each child's
 * JSON string and fromJson reads them back through the children's fromJson.
 */
package com.talrevan.engagement.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelBody {

    private static final String LOG_TAG = ModelBody.class.getSimpleName();
    private static final String ERROR_INIT = "GME message body Init";
    private static final String ERROR_INIT_NO_GME_MESSAGE_BODY_DATA = "GME message body cannot be initialized with empty or null data.";
    private static final String DEFAULT_LAYOUT = "interstitial";
    private static final double DEFAULT_SIZE = 0.9;
    private static final String LAYOUT = "layout";
    private static final String SIZE = "size";
    private static final String BACKGROUND = "background";
    private static final String BORDER = "border";

    private String mLayout;
    /**
     * Stays 0, not DEFAULT_SIZE, when init never runs or fails before reaching this field.
     */
    private double mSize;
    private ModelBackground mBackground;
    private ModelBorder mBorder;


    public String getLayout() {
        return mLayout;
    }

    public void setLayout(String layout) {
        mLayout = layout;
    }

    public double getSize() {
        return mSize;
    }

    public void setSize(double size) {
        mSize = size;
    }

    public ModelBackground getBackground() {
        return mBackground;
    }

    public void setBackground(ModelBackground background) {
        mBackground = background;
    }

    public ModelBorder getBorder() {
        return mBorder;
    }

    public void setBorder(ModelBorder border) {
        mBorder = border;
    }

    //empty ctor (for fromJson method)
    public ModelBody() {
    }

    //ctor
    public ModelBody(Context context, Map<String, Object> body, IExceptionLoggerListener exceptionLoggerListener) {
        if (UiUtilsGeneral.isEmpty(body)) {
            Log.e(LOG_TAG, ERROR_INIT_NO_GME_MESSAGE_BODY_DATA);
            if (exceptionLoggerListener != null) {
                exceptionLoggerListener.onReportExceptionLogger(
                        context,
                        new IllegalArgumentException(ERROR_INIT_NO_GME_MESSAGE_BODY_DATA),
                        ERROR_INIT_NO_GME_MESSAGE_BODY_DATA,
                        true,
                        false,
                        null);
            }
        } else {
            try {
                init(body);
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

    private void init(Map<String, Object> body) {
        mLayout = UiUtilsGeneral.isDataExists(body, LAYOUT) ? (String) body.get(LAYOUT) : DEFAULT_LAYOUT;
        // Size arrives as a string and is parsed only if isValidNumber accepts it: "0.75" gives
        // 0.75, while a missing key or a rejected string gives 0.9. A non-string value throws
        // ClassCastException, which the constructor reports.
        mSize = UiUtilsGeneral.isDataExists(body, SIZE) ? UiUtilsFormat.isValidNumber(Double.class, (String) body.get(SIZE)) ? Double.parseDouble((String) body.get(SIZE)) : DEFAULT_SIZE : DEFAULT_SIZE;
        // A non-map entry throws here and is reported by the constructor; missing entries give
        // children built from null.
        mBackground = UiUtilsGeneral.isDataExists(body, BACKGROUND) ? new ModelBackground((Map<String, Object>) body.get(BACKGROUND)) : new ModelBackground(null);
        mBorder = UiUtilsGeneral.isDataExists(body, BORDER) ? new ModelBorder((Map<String, Object>) body.get(BORDER)) : new ModelBorder(null);
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate(ModelBody.LAYOUT, mLayout);
            jsonObject.accumulate(ModelBody.SIZE, mSize);
            // With Android's JSONObject, accumulating null puts nothing, so a null child leaves
            // its key out of the output.
            jsonObject.accumulate(ModelBody.BACKGROUND, mBackground != null ? mBackground.toJson() : null);
            jsonObject.accumulate(ModelBody.BORDER, mBorder != null ? mBorder.toJson() : null);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    public static ModelBody fromJson(String json) {
        ModelBody modelBody = null;
        if (!TextUtils.isEmpty(json) && UiUtilsJSON.isJSONObjectValid(json)) {
            modelBody = new ModelBody();
            try {
                JSONObject jsonBody = new JSONObject(json);
                if (!UiUtilsGeneral.isEmpty(jsonBody)) {
                    // Setters run in order, so a JSONException at any key leaves that field and
                    // all later ones unset: null for strings and models, 0 for size.
                    modelBody.setLayout(jsonBody.getString(ModelBody.LAYOUT));
                    // getDouble also accepts a numeric string, such as "0.9".
                    modelBody.setSize(jsonBody.getDouble(ModelBody.SIZE));
                    // The child fromJson returns null if the nested string is empty or not a valid
                    // JSON object.
                    modelBody.setBackground(ModelBackground.fromJson(jsonBody.getString(ModelBody.BACKGROUND)));
                    modelBody.setBorder(ModelBorder.fromJson(jsonBody.getString(ModelBody.BORDER)));
                }
            } catch (JSONException e) {
            }
        }
        return modelBody;
    }

}
