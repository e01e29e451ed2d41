/*
 * Holds the identifiers sent with engagement data: an API key, the customer user and device ids,
 * the application version type and a vendor tag. The Context constructor fills them from the
 * ManagerData obtained through FactoryManager, while fromJson rebuilds them from the camelCase
 * JSON that toJson writes. isEqual compares two instances field by field.
 */
package com.talrevan.engagement;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ModelUserData {

    private static final String LOG_TAG = ModelUserData.class.getSimpleName();

    private String mApiKey;
    private String mCustomerUserId;
    private String mCustomerDeviceId;
    private String mApplicationVersionType;
    private String mVendor;

    public String getApiKey() {
        return mApiKey;
    }

    public String getCustomerUserId() {
        return mCustomerUserId;
    }

    public String getCustomerDeviceId() {
        return mCustomerDeviceId;
    }

    public String getApplicationVersionType() {
        return mApplicationVersionType;
    }

    public String getVendor() {
        return mVendor;
    }

    public ModelUserData() {

    }

    public ModelUserData(Context context) {
        init(context);
    }

    /**
     * Fields load in order inside one try block; an exception from any loader is caught and
     * ignored, which leaves that field and every later one null.
     */
    private void init(Context context) {
        try {
            mApiKey = FactoryManager.getInstance().getManager(ManagerData.class).loadApiKey();
            mCustomerUserId = FactoryManager.getInstance().getManager(ManagerData.class).loadCustomerUserId();
            mCustomerDeviceId = FactoryManager.getInstance().getManager(ManagerData.class).loadCustomerDeviceId();
            mApplicationVersionType = FactoryManager.getInstance().getManager(ManagerData.class).loadApplicationVersionType();
            // The vendor tag is a fixed literal rather than a loaded value.
            mVendor = "acmevendor";
        } catch (Exception ex) {
        }
    }

    /**
     * All five fields must match under UtilsGeneral.equalsIgnoreCase, and the short-circuit &&
     * stops at the first mismatch.
     */
    public boolean isEqual(ModelUserData userData) {
        return UtilsGeneral.equalsIgnoreCase(mApiKey, userData.getApiKey())
                && UtilsGeneral.equalsIgnoreCase(mCustomerUserId, userData.getCustomerUserId())
                && UtilsGeneral.equalsIgnoreCase(mCustomerDeviceId, userData.getCustomerDeviceId())
                && UtilsGeneral.equalsIgnoreCase(mApplicationVersionType, userData.getApplicationVersionType())
                && UtilsGeneral.equalsIgnoreCase(mVendor, userData.getVendor());
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.accumulate("apiKey", mApiKey);
            json.accumulate("customerUserId", mCustomerUserId);
            json.accumulate("customerDeviceId", mCustomerDeviceId);
            json.accumulate("applicationVersionType", mApplicationVersionType);
            json.accumulate("vendor", mVendor);
        } catch (JSONException ex) {
        }
        return json.toString();
    }

    /**
     * Null or empty input returns null. getString requires every key, so when one is missing the
     * exception is caught and the partly filled object is returned: JSON with only apiKey and
     * customerUserId gives those two fields and null for the other three.
     */
    public static ModelUserData fromJson(String jsonStr) {
        ModelUserData userData = null;

        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                userData = new ModelUserData();

                JSONObject json = new JSONObject(jsonStr);
                userData.mApiKey = json.getString("apiKey");
                userData.mCustomerUserId = json.getString("customerUserId");
                userData.mCustomerDeviceId = json.getString("customerDeviceId");
                userData.mApplicationVersionType = json.getString("applicationVersionType");
                userData.mVendor = json.getString("vendor");
            }
        } catch (JSONException ex) {

        }

        return userData;
    }
}
