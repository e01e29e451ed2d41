/*
 * Holds a message's action data, one deeplinks model and a list of button models. It can be built
 * from an already-parsed map or from a JSON string, and written back to JSON. The map constructor
 * never throws: it reports empty input or any failure through the optional listener instead. The
 * JSON form nests each child model's own toJson output.
 */
package com.talrevan.engagement.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ModelActions {

    private static final String LOG_TAG = ModelActions.class.getSimpleName();
    private static final String ERROR_INIT = "GME message actions Init";
    private static final String ERROR_INIT_NO_GME_MESSAGE_ACTIONS_DATA = "GME message actions cannot be initialized with empty or null data.";
    private static final String DEEPLINKS = "deeplinks";
    private static final String BUTTONS = "buttons";

    private ModelDeeplinks mDeeplinks;
    private ArrayList<ModelButton> mButtons;

    //empty ctor (for fromJson method)
    public ModelActions() {
        // Starting with an empty list lets toJson iterate safely when fromJson gets an empty
        // object and never calls setButtons.
        mButtons = new ArrayList<>();
    }

    //ctor
    public ModelActions(Context context, Map<String, Object> actions, IExceptionLoggerListener exceptionLoggerListener) {
        mButtons = new ArrayList<>();
        // On an empty or null map, deeplinks stays null and buttons stays empty; the report is
        // skipped when no listener is given.
        if (UiUtilsGeneral.isEmpty(actions)) {
            Log.e(LOG_TAG, ERROR_INIT_NO_GME_MESSAGE_ACTIONS_DATA);
            if (exceptionLoggerListener != null) {
                exceptionLoggerListener.onReportExceptionLogger(
                        context,
                        new IllegalArgumentException(ERROR_INIT_NO_GME_MESSAGE_ACTIONS_DATA),
                        ERROR_INIT_NO_GME_MESSAGE_ACTIONS_DATA,
                        true,
                        false,
                        null);
            }
        } else {
            try {
                // init casts map values without checks, so a value of the wrong type throws here.
                // Buttons added before the failure stay in the list.
                init(actions);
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

    public ModelDeeplinks getDeeplinks() {
        return mDeeplinks;
    }

    public void setDeeplinks(ModelDeeplinks deeplinks) {
        mDeeplinks = deeplinks;
    }

    public ArrayList<ModelButton> getButtons() {
        return mButtons;
    }

    public void setButtons(ArrayList<ModelButton> buttons) {
        mButtons = buttons;
    }

    private void init(Map<String, Object> actions) {
        // A missing deeplinks key still yields a ModelDeeplinks built from null, so deeplinks is
        // non-null after init succeeds.
        mDeeplinks = UiUtilsGeneral.isDataExists(actions, DEEPLINKS) ? new ModelDeeplinks((Map<String, Object>) actions.get(DEEPLINKS)) : new ModelDeeplinks(null);
        if (UiUtilsGeneral.isDataExists(actions, BUTTONS)) {
            // The value must be a list of maps; each entry becomes one ModelButton, in list order.
            ArrayList<Map<String, Object>> buttons = (ArrayList<Map<String, Object>>) actions.get(BUTTONS);
            for (Map<String, Object> button : buttons) {
                ModelButton tempButton = new ModelButton(button);
                mButtons.add(tempButton);
            }
        }

    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (mDeeplinks != null) {
                // Deeplinks are omitted when null, but buttons are always written, as an empty
                // array if there are none.
                jsonObject.accumulate(ModelActions.DEEPLINKS, mDeeplinks.toJson());
            }
            JSONArray buttons = new JSONArray();
            for (ModelButton button : mButtons) {
                buttons.put(button.toJson());
            }
            jsonObject.accumulate(ModelActions.BUTTONS, buttons);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    public static ModelActions fromJson(String json) {
        ModelActions modelActions = null;
        // Returns null for empty or invalid JSON; otherwise a non-null object, even when parsing
        // below fails part way.
        if (!TextUtils.isEmpty(json) && UiUtilsJSON.isJSONObjectValid(json)) {
            modelActions = new ModelActions();
            try {
                JSONObject jsonActions = new JSONObject(json);
                if (!UiUtilsGeneral.isEmpty(jsonActions)) {
                    // getString throws when the deeplinks key is absent. The catch then leaves
                    // deeplinks null and buttons empty.
                    modelActions.setDeeplinks(ModelDeeplinks.fromJson(jsonActions.getString(ModelActions.DEEPLINKS)));
                    ArrayList<ModelButton> buttons = new ArrayList<>();
                    for (String button : UiUtilsJSON.toStringList(jsonActions.get(ModelActions.BUTTONS))) {
                        buttons.add(ModelButton.fromJson(button));
                    }
                    modelActions.setButtons(buttons);
                }
            } catch (JSONException | ClassCastException e) {
            }
        }
        return modelActions;
    }
}
