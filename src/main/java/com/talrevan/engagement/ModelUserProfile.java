/*
 * Bundles five parts of a user profile: user data, physical, location, network-and-connection and
 * application data. The Context constructor builds each part from the same context, while isEqual,
 * toJson and fromJson all delegate to the matching method of every part, so adding a part means
 * extending all four places. In JSON each part is stored under a fixed key as the string its own
 * toJson returns, and fromJson hands that string back to the part's fromJson.
 */
package com.talrevan.engagement;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ModelUserProfile {

    private static final String LOG_TAG = ModelUserProfile.class.getSimpleName();

    private ModelUserData mPUserData;

    private ModelPhysicalData mPhysicalData;
    private ModelLocationData mLocationData;
    private ModelNetworkAndConnectionData mNetworkAndConnectionData;
    private ModelApplicationData mApplicationData;

    public ModelUserData getPUserData() {
        return mPUserData;
    }

    public void setPUserData(ModelUserData pUserData) {
        mPUserData = pUserData;
    }

    public ModelPhysicalData getPhysicalData() {
        return mPhysicalData;
    }

    public void setPhysicalData(ModelPhysicalData physicalData) {
        mPhysicalData = physicalData;
    }

    public ModelLocationData getLocationData() {
        return mLocationData;
    }

    public void setLocationData(ModelLocationData locationData) {
        mLocationData = locationData;
    }

    public ModelNetworkAndConnectionData getNetworkAndConnectionData() {
        return mNetworkAndConnectionData;
    }

    public void setNetworkAndConnectionData(ModelNetworkAndConnectionData networkAndConnectionData) {
        mNetworkAndConnectionData = networkAndConnectionData;
    }

    public ModelApplicationData getApplicationData() {
        return mApplicationData;
    }

    public void setApplicationData(ModelApplicationData applicationData) {
        mApplicationData = applicationData;
    }

    /**
     * Leaves all parts null; fromJson uses it before filling them.
     */
    public ModelUserProfile() {

    }

    public ModelUserProfile(Context context) {
        init(context);
    }

    /**
     * Each part's constructor receives the same context, and the parts are built in this fixed
     * order.
     */
    private void init(Context context) {
        mPUserData = new ModelUserData(context);

        mPhysicalData = new ModelPhysicalData(context);

        mLocationData = new ModelLocationData(context);

        mNetworkAndConnectionData = new ModelNetworkAndConnectionData(context);

        mApplicationData = new ModelApplicationData(context);
    }

    /**
     * Stops at the first part that differs, checking user data first; every part on this side must
     * be non-null.
     */
    public boolean isEqual(ModelUserProfile userProfile) {
        return mPUserData.isEqual(userProfile.getPUserData())
                && mPhysicalData.isEqual(userProfile.getPhysicalData())
                && mLocationData.isEqual(userProfile.getLocationData())
                && mNetworkAndConnectionData.isEqual(userProfile.getNetworkAndConnectionData())
                && mApplicationData.isEqual(userProfile.getApplicationData());
    }

    /**
     * Values are JSON strings, not nested objects, so the result contains escaped JSON text, e.g.
     * "pUserData":"{\"apiKey\":...}".
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.accumulate("pUserData", mPUserData.toJson());
            json.accumulate("physicalData", mPhysicalData.toJson());
            json.accumulate("locationData", mLocationData.toJson());
            json.accumulate("networkAndConnectionData", mNetworkAndConnectionData.toJson());
            json.accumulate("applicationData", mApplicationData.toJson());
        } catch (JSONException ex) {
        }
        return json.toString();
    }

    /**
     * Returns null for empty input or for text that fails the validity check. Parts are read in
     * order, so a missing key throws a JSONException that leaves that part and the ones after it
     * null, while the profile is still returned.
     */
    public static ModelUserProfile fromJson(String jsonStr) {
        ModelUserProfile userProfile = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            if (!UtilsJSON.isJSONObjectValid(jsonStr)) { // Case of NO JSON object
                return userProfile;
            }
            userProfile = new ModelUserProfile();
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // An empty object skips every read, giving a profile whose parts are all null.
                if (!UtilsGeneral.isEmpty(jsonObject)) {
                    userProfile.mPUserData = ModelUserData.fromJson(jsonObject.getString("pUserData"));
                    userProfile.mPhysicalData = ModelPhysicalData.fromJson(jsonObject.getString("physicalData"));
                    userProfile.mLocationData = ModelLocationData.fromJson(jsonObject.getString("locationData"));
                    userProfile.mNetworkAndConnectionData = ModelNetworkAndConnectionData.fromJson(jsonObject.getString("networkAndConnectionData"));
                    userProfile.mApplicationData = ModelApplicationData.fromJson(jsonObject.getString("applicationData"));
                }
            } catch (JSONException ex) {
            }
        }

        return userProfile;
    }
}
