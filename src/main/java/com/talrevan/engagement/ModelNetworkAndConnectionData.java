/*
 * Takes a snapshot of the device's carrier and connection state, either by querying UtilsData and
 * UtilsNetwork through a Context or by restoring it from JSON, and can write it back to JSON. The
 * three connection states are stored as 1 or 0 ints, so toJson writes numbers and fromJson reads
 * them with getInt. isEqual compares two snapshots: the four string fields through
 * UtilsGeneral.equalsIgnoreCase and the int flags with ==. The same seven JSON keys are used for
 * writing and reading, so the output of toJson is the input fromJson expects.
 */
package com.talrevan.engagement;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Model object for network and connection data. */
class ModelNetworkAndConnectionData {
    private static final String LOG_TAG = ModelNetworkAndConnectionData.class.getSimpleName();

    /**
     * Key names are shared by toJson and fromJson and are case-sensitive in org.json, so renaming
     * one changes the stored format and makes fromJson stop at that key when reading older
     * strings.
     */
    private static final String JSON_KEY_OPERATOR = "operator";
    private static final String JSON_KEY_MCC = "mcc";
    private static final String JSON_KEY_MNC = "mnc";
    private static final String JSON_KEY_CURRENT_CONNECTION = "currentConnection";
    private static final String JSON_KEY_IS_WIFI_CONNECTED = "isWifiConnected";
    private static final String JSON_KEY_IS_MOBILE_CONNECTED = "isMobileConnected";
    private static final String JSON_KEY_IS_ROAMING = "isRoaming";

    private String mOperator;
    private String mMCC;
    private String mMNC;
    private String mCurrentConnection;
    /**
     * 1 when UtilsNetwork reported a Wi-Fi connection at init time and 0 otherwise; the same 1/0
     * encoding applies to the two flags below.
     */
    private int mIsWifiConnected;
    private int mIsMobileConnected;
    private int mIsRoaming;

    public String getOperator() {
        return mOperator;
    }

    public String getMCC() {
        return mMCC;
    }

    public String getMNC() {
        return mMNC;
    }

    public String getCurrentConnection() {
        return mCurrentConnection;
    }

    public int isWifiConnected() {
        return mIsWifiConnected;
    }

    public int isMobileConnected() {
        return mIsMobileConnected;
    }

    public int isRoaming() {
        return mIsRoaming;
    }

    /**
     * Used by fromJson, which sets the fields directly; until then strings stay null and flags
     * stay 0.
     */
    public ModelNetworkAndConnectionData() {
    }

    /**
     * Consructor that is used to load network and conection data
     */
    public ModelNetworkAndConnectionData(Context context) {
        init(context);
    }

    private void init(Context context) {
        // The steps run in order and any exception ends the rest silently. For example, if getMNC
        // throws, mCurrentConnection stays null and all three flags stay 0.
        try {
            mOperator = UtilsData.getNetworkOperatorName(context);
            mMCC = UtilsData.getMCC(context);
            mMNC = UtilsData.getMNC(context);
            mCurrentConnection = UtilsNetwork.getCurrentConnection(context);
            mIsWifiConnected = UtilsNetwork.isWifiConnected(context) ? 1 : 0;
            mIsMobileConnected = UtilsNetwork.isMobileConnected(context) ? 1 : 0;
            mIsRoaming = UtilsData.isRoaming(context) ? 1 : 0;
        } catch (Exception ex) {
        }
    }

    /**
     * Check if current object is equal with the one that is passed in as argument.
     */
    public boolean isEqual(ModelNetworkAndConnectionData netAndConData) {
        // The argument must not be null, since its getters are called directly. Every field must
        // match for a true result, and flags match only by exact value, so a 1 never equals a 0.
        return UtilsGeneral.equalsIgnoreCase(mOperator, netAndConData.getOperator()) &&
                UtilsGeneral.equalsIgnoreCase(mMCC, netAndConData.getMCC()) &&
                UtilsGeneral.equalsIgnoreCase(mMNC, netAndConData.getMNC()) &&
                UtilsGeneral.equalsIgnoreCase(mCurrentConnection, netAndConData.getCurrentConnection()) &&
                mIsWifiConnected == netAndConData.isWifiConnected() &&
                mIsMobileConnected == netAndConData.isMobileConnected() &&
                mIsRoaming == netAndConData.isRoaming();
    }

    /** Parses current ModelNetworkAndConnectionData object and return the JSON string. */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // On a new JSONObject, accumulate with a fresh key works like put, so each key holds a
            // single value. A null field is left out, because put with a null value removes the
            // key.
            jsonObject.accumulate(JSON_KEY_OPERATOR, mOperator);
            jsonObject.accumulate(JSON_KEY_MCC, mMCC);
            jsonObject.accumulate(JSON_KEY_MNC, mMNC);
            jsonObject.accumulate(JSON_KEY_CURRENT_CONNECTION, mCurrentConnection);
            jsonObject.accumulate(JSON_KEY_IS_WIFI_CONNECTED, mIsWifiConnected);
            jsonObject.accumulate(JSON_KEY_IS_MOBILE_CONNECTED, mIsMobileConnected);
            jsonObject.accumulate(JSON_KEY_IS_ROAMING, mIsRoaming);
        } catch (JSONException ex) {
        }
        return jsonObject.toString();
    }

    /**
     * Parses and returns the ModelNetworkAndConnectionData object formated from JSON string.
     */
    public static ModelNetworkAndConnectionData fromJson(String json) {
        // Null or empty input gives null. The instance is created before parsing, so malformed
        // JSON gives a non-null object with default fields, and a missing key leaves that field
        // and every later field at their defaults.
        ModelNetworkAndConnectionData network = null;
        JSONObject jsonObject = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                network = new ModelNetworkAndConnectionData();
                jsonObject = new JSONObject(json);
                network.mOperator = jsonObject.getString(JSON_KEY_OPERATOR);
                network.mMCC = jsonObject.getString(JSON_KEY_MCC);
                network.mMNC = jsonObject.getString(JSON_KEY_MNC);
                network.mCurrentConnection = jsonObject.getString(JSON_KEY_CURRENT_CONNECTION);
                // getInt also accepts a numeric string such as "1" and throws on a non-numeric
                // value, which ends the parse at this point.
                network.mIsWifiConnected = jsonObject.getInt(JSON_KEY_IS_WIFI_CONNECTED);
                network.mIsMobileConnected = jsonObject.getInt(JSON_KEY_IS_MOBILE_CONNECTED);
                network.mIsRoaming = jsonObject.getInt(JSON_KEY_IS_ROAMING);
            }
        } catch (JSONException ex) {
        }
        return network;
    }

}
