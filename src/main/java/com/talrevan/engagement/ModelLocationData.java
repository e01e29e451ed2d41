package com.talrevan.engagement;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ModelLocationData
 * Base location data
 */
class ModelLocationData {

    private static final String LOG_TAG = ModelLocationData.class.getSimpleName();
    /**
     * Flags are held as 1 or 0 so they serialize as JSON numbers and compare with ==.
     */
    private int mIsGpsEnabled;
    private double mLatitude;
    private double mLongitude;
    private int mGMTOffset;
    private int mIsBluetoothAvailable;

    public int isGpsEnabled() {
        return mIsGpsEnabled;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public int getGMTOffset() {
        return mGMTOffset;
    }

    public int isBluetoothAvailable() {
        return mIsBluetoothAvailable;
    }

    /**
     * Default constructor
     */
    public ModelLocationData() {
    }

    /**
     * Instantiate and initialize location data
     *
     * @param context - activity context
     */
    public ModelLocationData(Context context) {
        init(context);
    }

    private void init(Context context) {
        // An exception leaves later fields at their default of 0, while fields set before it keep
        // their values.
        try {
            mIsGpsEnabled = (ManagerGPSData.getInstance(context).isGpsEnabled()) ? 1 : 0;
            mLatitude = ManagerGPSData.getInstance(context).getLatitude();
            mLongitude = ManagerGPSData.getInstance(context).getLongitude();
            mGMTOffset = UtilsFormat.getOffsetFromUtc();
            mIsBluetoothAvailable = (UtilsData.isBluetoothAvailable()) ? 1 : 0;
        } catch (Exception e) {
        }
    }

    /**
     * Check if acquired location object matches the current object
     *
     * @param object - location object to be matched with
     * @return - true - if matched, otherwise - false
     */
    public boolean isEqual(ModelLocationData object) {
        // Exact comparison, doubles included, so any change in latitude or longitude counts as
        // different. object must be non-null.
        return mIsGpsEnabled == object.isGpsEnabled() &&
                mLatitude == object.getLatitude() &&
                mLongitude == object.getLongitude() &&
                mGMTOffset == object.getGMTOffset() &&
                mIsBluetoothAvailable == object.isBluetoothAvailable();
    }

    /**
     * Convert location data into string
     *
     * @return - location in string json representation
     */
    public String toJson() {
        JSONObject locationObject = new JSONObject();
        try {
            // org.json rejects NaN or infinite doubles with JSONException. The object built so far
            // is still returned.
            locationObject.accumulate("isGpsEnabled", mIsGpsEnabled);
            locationObject.accumulate("latitude", mLatitude);
            locationObject.accumulate("longitude", mLongitude);
            locationObject.accumulate("gmtOffset", mGMTOffset);
            locationObject.accumulate("isBluetoothAvailable", mIsBluetoothAvailable);
        } catch (JSONException je) {
        }
        return locationObject.toString();
    }

    /**
     * Convert string location data into object
     *
     * @param locationData - string json representation of location data
     * @return - object, that initialized with location data
     */
    public static ModelLocationData fromJson(String locationData) {
        ModelLocationData modelLocationData = null;
        try {
            // Returns null for null or empty input. Invalid JSON or a missing key still returns an
            // object, created before parsing, with unread fields at 0. Keys must match those
            // written by toJson.
            if (!TextUtils.isEmpty(locationData)) {
                modelLocationData = new ModelLocationData();
                JSONObject jsonObject = new JSONObject(locationData);
                modelLocationData.mIsGpsEnabled = jsonObject.getInt("isGpsEnabled");
                modelLocationData.mLatitude = jsonObject.getDouble("latitude");
                modelLocationData.mLongitude = jsonObject.getDouble("longitude");
                modelLocationData.mGMTOffset = jsonObject.getInt("gmtOffset");
                modelLocationData.mIsBluetoothAvailable = jsonObject.getInt("isBluetoothAvailable");
            }
        } catch (JSONException je) {
        }
        return modelLocationData;
    }
}
