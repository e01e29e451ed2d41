/*
 * Holds one action button: a title model, background, border, deeplinks and a vertical location.
 * The map constructor builds all four child models even when their entries are missing and takes
 * y_location from a numeric string. It has no listener, so casting errors reach the caller, such
 * as ModelActions.init. toJson nests each child's JSON string and fromJson reverses it through the
 * children's fromJson.
 */
package com.talrevan.engagement.common;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ModelButton {

    private static final String LOG_TAG = ModelButton.class.getSimpleName();
    private static final String TITLE = "title";
    private static final String BACKGROUND = "background";
    private static final String BORDER = "border";
    private static final String DEEPLINKS = "deeplinks";
    private static final String Y_LOCATION = "y_location";
    /**
     * -1 is used for both a missing and a rejected y_location, so the two cases cannot be told
     * apart afterwards.
     */
    private static final double DEFAULT_Y_LOCATION = -1;

    private ModelMessageType mTitle;
    private ModelBackground mBackground;
    private ModelBorder mBorder;
    private ModelDeeplinks mDeeplinks;
    private double mYLocation;
    /**
     * Width and height are set only through their setters: neither constructor assigns them and
     * toJson does not write them, so they are 0 otherwise.
     */
    private int mWidth;
    private int mHeight;

    public ModelMessageType getTitle() {
        return mTitle;
    }

    public void setTitle(ModelMessageType title) {
        mTitle = title;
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

    public ModelDeeplinks getDeeplinks() {
        return mDeeplinks;
    }

    public void setDeeplinks(ModelDeeplinks deeplinks) {
        mDeeplinks = deeplinks;
    }

    public double getYLocation() {
        return mYLocation;
    }

    public void setYLocation(double yLocation) {
        mYLocation = yLocation;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    //empty ctor (for fromJson method)
    public ModelButton() {
    }

    //ctor
    public ModelButton(Map<String, Object> button) {
        init(button);
    }

    private void init(Map<String, Object> button) {
        // After these four lines every child field is non-null; a non-map entry throws
        // ClassCastException and stops the rest.
        mTitle = UiUtilsGeneral.isDataExists(button, TITLE) ? new ModelMessageType((Map<String, Object>) button.get(TITLE)) : new ModelMessageType(null);
        mBackground = UiUtilsGeneral.isDataExists(button, BACKGROUND) ? new ModelBackground((Map<String, Object>) button.get(BACKGROUND)) : new ModelBackground(null);
        mBorder = UiUtilsGeneral.isDataExists(button, BORDER) ? new ModelBorder((Map<String, Object>) button.get(BORDER)) : new ModelBorder(null);
        mDeeplinks = UiUtilsGeneral.isDataExists(button, DEEPLINKS) ? new ModelDeeplinks((Map<String, Object>) button.get(DEEPLINKS)) : new ModelDeeplinks(null);
        // Example: "0.8" gives 0.8, a string isValidNumber rejects gives -1, and a missing key
        // also gives -1.
        mYLocation = UiUtilsGeneral.isDataExists(button, Y_LOCATION) ? UiUtilsFormat.isValidNumber(Double.class, (String) button.get(Y_LOCATION)) ? Double.parseDouble((String) button.get(Y_LOCATION)) : -1 : DEFAULT_Y_LOCATION;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // All four children must be non-null, as after the map constructor; a null one throws
            // NullPointerException, which this catch does not handle.
            jsonObject.accumulate(ModelButton.TITLE, mTitle.toJson());
            jsonObject.accumulate(ModelButton.BACKGROUND, mBackground.toJson());
            jsonObject.accumulate(ModelButton.BORDER, mBorder.toJson());
            jsonObject.accumulate(ModelButton.DEEPLINKS, mDeeplinks.toJson());
            jsonObject.accumulate(ModelButton.Y_LOCATION, mYLocation);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    public static ModelButton fromJson(String json) {
        ModelButton modelButton = null;
        if (!TextUtils.isEmpty(json) && UiUtilsJSON.isJSONObjectValid(json)) {
            modelButton = new ModelButton();
            try {
                JSONObject jsonButton = new JSONObject(json);
                if (!UiUtilsGeneral.isEmpty(jsonButton)) {
                    // Keys are read in order and any missing one throws, leaving it and later
                    // fields unset; mYLocation then stays 0, not -1, because the empty constructor
                    // sets no default.
                    modelButton.setTitle(ModelMessageType.fromJson(jsonButton.getString(ModelButton.TITLE)));
                    modelButton.setBackground(ModelBackground.fromJson(jsonButton.getString(ModelButton.BACKGROUND)));
                    modelButton.setBorder(ModelBorder.fromJson(jsonButton.getString(ModelButton.BORDER)));
                    modelButton.setDeeplinks(ModelDeeplinks.fromJson(jsonButton.getString(ModelButton.DEEPLINKS)));
                    modelButton.setYLocation(jsonButton.getDouble(ModelButton.Y_LOCATION));
                }
            } catch (JSONException e) {
            }
        }
        return modelButton;
    }
}
