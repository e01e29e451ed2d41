/*
 * Describes one styled text block: text, font color, a list of style names, font family and font
 * size. From a map, each absent key takes a default, such as Arial at size 38; from JSON, every
 * key must be present. toJson writes the same five keys, and ModelMessage nests its title and body
 * through these methods.
 */
package com.talrevan.engagement.common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ModelMessageType {

    private static final String LOG_TAG = ModelMessageType.class.getSimpleName();

    private static final String TEXT = "text";
    private static final String FONT_COLOR = "font_color";
    private static final String FONT_STYLE = "font_style";
    private static final String FONT_FAMILY = "font_family";
    private static final String FONT_SIZE = "font_size";

    private static final String DEFAULT_TEXT = "";
    private static final String DEFAULT_FONT_COLOR = "rgba(255,255,255,1)";
    /**
     * This default list is shared: every block built without font_style refers to this same
     * instance.
     */
    private static final ArrayList<String> DEFAULT_FONT_STYLE = new ArrayList<>();
    private static final String DEFAULT_FONT_FAMILY = "Arial";
    private static final int DEFAULT_FONT_SIZE = 38;

    // Example:"title":{"text":"This is the message title","font_color":"rgba(255,255,255,1)","font_style":[],"font_family":"Arial","font_size":38}
    private String mText;
    private String mFontColor;
    private ArrayList<String> mFontStyles;
    private String mFontFamily;
    private int mFontSize;

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getFontColor() {
        return mFontColor;
    }

    public void setFontColor(String fontColor) {
        mFontColor = fontColor;
    }

    public ArrayList<String> getFontStyles() {
        return mFontStyles;
    }

    public void setFontStyles(ArrayList<String> fontStyles) {
        mFontStyles = fontStyles;
    }

    public String getFontFamily() {
        return mFontFamily;
    }

    public void setFontFamily(String fontFamily) {
        mFontFamily = fontFamily;
    }

    public int getFontSize() {
        return mFontSize;
    }

    public void setFontSize(int fontSize) {
        mFontSize = fontSize;
    }

    public ModelMessageType() {
    }

    /**
     * ModelMessage passes a null map here when title or body is absent. Nothing is caught here, so
     * a wrong value type propagates to ModelMessage, whose constructor reports it.
     */
    public ModelMessageType(Map<String, Object> data) {
        init(data);
    }

    private void init(Map<String, Object> data) {
        mText = UiUtilsGeneral.isDataExists(data, TEXT) ? (String) data.get(TEXT) : DEFAULT_TEXT;
        mFontColor = UiUtilsGeneral.isDataExists(data, FONT_COLOR) ? (String) data.get(FONT_COLOR) : DEFAULT_FONT_COLOR;
        mFontStyles = UiUtilsGeneral.isDataExists(data, FONT_STYLE) ? (ArrayList<String>) data.get(FONT_STYLE) : DEFAULT_FONT_STYLE;
        mFontFamily = UiUtilsGeneral.isDataExists(data, FONT_FAMILY) ? (String) data.get(FONT_FAMILY) : DEFAULT_FONT_FAMILY;
        // Font size arrives as a string. Unlike ModelColor, a string that isValidNumber rejects
        // falls back to the default, so "40" gives 40, while a rejected string or an absent key
        // gives 38.
        mFontSize = UiUtilsGeneral.isDataExists(data, FONT_SIZE) ? (UiUtilsFormat.isValidNumber(Integer.class, (String) data.get(FONT_SIZE)) ? Integer.parseInt((String) data.get(FONT_SIZE)) : DEFAULT_FONT_SIZE) : DEFAULT_FONT_SIZE;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.accumulate(TEXT, mText);
            json.accumulate(FONT_COLOR, mFontColor);
            // The style list is passed to accumulate as it is; fromJson turns the stored value
            // back into a list with UiUtilsJSON.toStringList.
            json.accumulate(FONT_STYLE, mFontStyles);
            json.accumulate(FONT_FAMILY, mFontFamily);
            json.accumulate(FONT_SIZE, mFontSize);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * Returns null for empty or invalid input. Keys are read in declaration order and the first
     * missing one stops reading. So JSON without font_family keeps text, color and styles but
     * leaves the family null and the size 0.
     */
    public static ModelMessageType fromJson(final String strJson) {
        ModelMessageType result = null;
        if (!TextUtils.isEmpty(strJson) && UiUtilsJSON.isJSONObjectValid(strJson)) {
            result = new ModelMessageType();
            try {
                final JSONObject json = new JSONObject(strJson);
                if (!UiUtilsGeneral.isEmpty(json)) {
                    result.mText = json.getString(TEXT);
                    result.mFontColor = json.getString(FONT_COLOR);
                    result.mFontStyles = UiUtilsJSON.toStringList(json.get(FONT_STYLE));
                    result.mFontFamily = json.getString(FONT_FAMILY);
                    result.mFontSize = json.getInt(FONT_SIZE);
                }
            } catch (JSONException e) {
            }
        }
        return result;
    }
}
