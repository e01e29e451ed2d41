/*
 * Holds a fill description for a message background: a fill type, two color strings, start and end
 * points and an angle. It is filled either from a decoded map through the Map constructor, where
 * each absent key takes a constant default, or from a JSON string through fromJson. toJson writes
 * the same six keys that fromJson reads.
 */
package com.talrevan.engagement.common;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "{"fill_type":"solid","from_color":"rgba(0,0,0,0.7)","to_color":"rgba(255,255,255,1)","start_point":0.0,"end_point":1.0,"angle":180}"
 */
class ModelColor {

    private static final String LOG_TAG = ModelColor.class.getSimpleName();

    /**
     * Key names are shared by init, toJson and fromJson, so renaming one changes both the map
     * format and the JSON format.
     */
    private static final String FILL_TYPE = "fill_type";
    private static final String FROM_COLOR = "from_color";
    private static final String TO_COLOR = "to_color";
    private static final String START_POINT = "start_point";
    private static final String END_POINT = "end_point";
    private static final String ANGLE = "angle";

    /**
     * Defaults apply only on the Map path; fromJson has no defaults and leaves a field unset when
     * its key is missing.
     */
    private static final String DEFAULT_FILL_TYPE = "solid";
    private static final String DEFAULT_FROM_COLOR = "rgba(0,0,0,0.7)";
    private static final String DEFAULT_TO_COLOR = "rgba(0,0,0,0.7)";
    private static final double DEFAULT_START_POINT = 0;
    private static final double DEFAULT_END_POINT = 1;
    private static final int DEFAULT_ANGLE = 0;

    private String mFillType;
    private String mFromColor;
    private String mToColor;
    private double mStartPoint;
    private double mEndPoint;
    private int mAngle;

    public ModelColor() {
    }

    /**
     * Runs init without a try block, so a value of the wrong type makes its cast throw
     * ClassCastException straight to the caller.
     */
    public ModelColor(Map<String, Object> data) {
        init(data);
    }

    private void init(Map<String, Object> data) {
        mFillType = UiUtilsGeneral.isDataExists(data, FILL_TYPE) ? (String) data.get(FILL_TYPE) : DEFAULT_FILL_TYPE;
        mFromColor = UiUtilsGeneral.isDataExists(data, FROM_COLOR) ? (String) data.get(FROM_COLOR) : DEFAULT_FROM_COLOR;
        mToColor = UiUtilsGeneral.isDataExists(data, TO_COLOR) ? (String) data.get(TO_COLOR) : DEFAULT_TO_COLOR;
        // Numbers are expected as strings. An absent key gives the default 0. A string that
        // UiUtilsFormat.isValidNumber accepts is parsed, so "0.25" gives 0.25, and a rejected
        // string gives -1.0. A Double object in the map fails the String cast.
        mStartPoint = UiUtilsGeneral.isDataExists(data, START_POINT) ? (UiUtilsFormat.isValidNumber(Double.class, (String) data.get(START_POINT)) ? Double.parseDouble((String) data.get(START_POINT)) : -1.0) : DEFAULT_START_POINT;
        mEndPoint = UiUtilsGeneral.isDataExists(data, END_POINT) ? (UiUtilsFormat.isValidNumber(Double.class, (String) data.get(END_POINT)) ? Double.parseDouble((String) data.get(END_POINT)) : -1.0) : DEFAULT_END_POINT;
        // Uses the same scheme as the points: -1 for a rejected angle string and 0 when the key is
        // absent.
        mAngle = UiUtilsGeneral.isDataExists(data, ANGLE) ? (UiUtilsFormat.isValidNumber(Integer.class, (String) data.get(ANGLE)) ? Integer.parseInt((String) data.get(ANGLE)) : -1) : DEFAULT_ANGLE;
    }

    public String getFillType() {
        return mFillType;
    }

    public void setFillType(String fillType) {
        mFillType = fillType;
    }

    public String getFromColor() {
        return mFromColor;
    }

    public void setFromColor(String fromColor) {
        mFromColor = fromColor;
    }

    public String getToColor() {
        return mToColor;
    }

    public void setToColor(String toColor) {
        mToColor = toColor;
    }

    public double getStartPoint() {
        return mStartPoint;
    }

    public void setStartPoint(double startPoint) {
        mStartPoint = startPoint;
    }

    public double getEndPoint() {
        return mEndPoint;
    }

    public void setEndPoint(double endPoint) {
        mEndPoint = endPoint;
    }

    public int getAngle() {
        return mAngle;
    }

    public void setAngle(int angle) {
        mAngle = angle;
    }

    /**
     * Writes all six keys into a fresh object. accumulate throws JSONException for a NaN or
     * infinite point; the keys written before it are kept and the string is still returned.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.accumulate(FILL_TYPE, mFillType);
            json.accumulate(FROM_COLOR, mFromColor);
            json.accumulate(TO_COLOR, mToColor);
            json.accumulate(START_POINT, mStartPoint);
            json.accumulate(END_POINT, mEndPoint);
            json.accumulate(ANGLE, mAngle);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * Returns null for an empty string or one UiUtilsJSON.isJSONObjectValid rejects, and an object
     * otherwise. Each getter throws JSONException on a missing key, which stops reading. So
     * {"fill_type":"solid","from_color":"red"} yields those two fields with toColor null, both
     * points 0.0 and angle 0.
     */
    public static ModelColor fromJson(final String strJson) {
        ModelColor result = null;
        if (!TextUtils.isEmpty(strJson) && UiUtilsJSON.isJSONObjectValid(strJson)) {
            result = new ModelColor();
            try {
                final JSONObject json = new JSONObject(strJson);
                if (!UiUtilsGeneral.isEmpty(json)) {
                    result.mFillType = json.getString(FILL_TYPE);
                    result.mFromColor = json.getString(FROM_COLOR);
                    result.mToColor = json.getString(TO_COLOR);
                    result.mStartPoint = json.getDouble(START_POINT);
                    result.mEndPoint = json.getDouble(END_POINT);
                    result.mAngle = json.getInt(ANGLE);
                }
            } catch (JSONException e) {
            }
        }
        return result;
    }
}
