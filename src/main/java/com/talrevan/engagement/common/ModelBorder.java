/*
 * Holds a border's thickness, style, color and corner radius. The map constructor uses defaults
 * for missing keys and -1 for numeric strings it cannot accept. It has no listener, so a
 * non-string value's ClassCastException reaches the caller. toJson writes a flat JSON object
 * string and fromJson reads one back through the setters.
 */
package com.talrevan.engagement.common;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ModelBorder {

    private static final String LOG_TAG = ModelBorder.class.getSimpleName();
    private static final double DEFAULT_THICKNESS = 5;
    private static final String DEFAULT_STYLE = "solid";
    private static final String DEFAULT_COLOR = "rgba(255,255,255,0.7)";
    private static final int DEFAULT_CORNER_RADIUS = 10;
    private static final String THICKNESS = "thickness";
    private static final String STYLE = "style";
    private static final String COLOR = "color";
    private static final String CORNER_RADIUS = "corner_radius";


    private double mThickness;
    private String mStyle;
    private String mColor;
    private int mCornerRadius;

    public double getThickness() {
        return mThickness;
    }

    public void setThickness(double thickness) {
        mThickness = thickness;
    }

    public String getStyle() {
        return mStyle;
    }

    public void setStyle(String style) {
        mStyle = style;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String color) {
        mColor = color;
    }

    public int getCornerRadius() {
        return mCornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        mCornerRadius = cornerRadius;
    }

    //empty ctor (for fromJson method)
    public ModelBorder() {
    }

    //ctor
    public ModelBorder(Map<String, Object> border) {
        init(border);
    }

    private void init(Map<String, Object> border) {
        // Three outcomes: a missing key gives 5, "2.5" gives 2.5, and a string isValidNumber
        // rejects, such as "thick", gives -1, which keeps an invalid value apart from an absent
        // one.
        mThickness = UiUtilsGeneral.isDataExists(border, THICKNESS) ? UiUtilsFormat.isValidNumber(Double.class, (String) border.get(THICKNESS)) ? Double.parseDouble((String) border.get(THICKNESS)) : -1 : DEFAULT_THICKNESS;
        mStyle = UiUtilsGeneral.isDataExists(border, STYLE) ? (String) border.get(STYLE) : DEFAULT_STYLE;
        mColor = UiUtilsGeneral.isDataExists(border, COLOR) ? (String) border.get(COLOR) : DEFAULT_COLOR;
        // Same pattern for the radius with Integer parsing: missing gives 10, "12" gives 12, and a
        // rejected string gives -1.
        mCornerRadius = UiUtilsGeneral.isDataExists(border, CORNER_RADIUS) ? UiUtilsFormat.isValidNumber(Integer.class, (String) border.get(CORNER_RADIUS)) ? Integer.parseInt((String) border.get(CORNER_RADIUS)) : -1 : DEFAULT_CORNER_RADIUS;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate(ModelBorder.THICKNESS, mThickness);
            jsonObject.accumulate(ModelBorder.STYLE, mStyle);
            jsonObject.accumulate(ModelBorder.COLOR, mColor);
            // The two numbers are always written; a null style or color leaves its key out,
            // because Android's JSONObject puts nothing for null.
            jsonObject.accumulate(ModelBorder.CORNER_RADIUS, mCornerRadius);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    public static ModelBorder fromJson(String json) {
        ModelBorder modelBorder = null;
        // Null is returned only for an empty or invalid string.
        if (!TextUtils.isEmpty(json) && UiUtilsJSON.isJSONObjectValid(json)) {
            modelBorder = new ModelBorder();
            try {
                JSONObject jsonBorder = new JSONObject(json);
                if (!UiUtilsGeneral.isEmpty(jsonBorder)) {
                    // Keys are read in order and any missing one throws, leaving it and later
                    // fields at null or 0. getInt truncates a fractional value, so 10.7 becomes
                    // 10.
                    modelBorder.setThickness(jsonBorder.getDouble(ModelBorder.THICKNESS));
                    modelBorder.setStyle(jsonBorder.getString(ModelBorder.STYLE));
                    modelBorder.setColor(jsonBorder.getString(ModelBorder.COLOR));
                    modelBorder.setCornerRadius(jsonBorder.getInt(ModelBorder.CORNER_RADIUS));
                }
            } catch (JSONException e) {
            }
        }
        return modelBorder;
    }
}
