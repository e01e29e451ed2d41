/*
 * Records the device's OS, identifiers, manufacturer, model, screen size, default language and
 * rooted state. It fills these from a Context through UtilsData, UtilsFormat and the ManagerData
 * returned by FactoryManager, or restores them from JSON. toJson and fromJson use the same
 * thirteen keys, and the instance fromJson returns can be compared with a freshly built one
 * through isEqual. Numeric and boolean data are kept as ints, so screen sizes fall back to 0 and
 * the rooted state is 1 or 0.
 */
package com.talrevan.engagement;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Model object for physical device data. */
class ModelPhysicalData {
    private static final String LOG_TAG = ModelPhysicalData.class.getSimpleName();

    /**
     * Keys are shared by toJson and fromJson and are matched case-sensitively; note the mixed
     * casing of deviceOSFullName and deviceID, which must stay exactly as written to read stored
     * strings.
     */
    private static final String JSON_KEY_DEVICE_OS_TYPE = "deviceOsType";
    private static final String JSON_KEY_DEVICE_OS_VERSION = "deviceOsVersion";
    private static final String JSON_KEY_DEVICE_OS_COMPARABLE_VERSION = "deviceOsComparableVersion";
    private static final String JSON_KEY_DEVICE_OS_FULLNAME = "deviceOSFullName";
    private static final String JSON_KEY_DEVICE_ID = "deviceID";
    private static final String JSON_KEY_ADVERTISING_ID = "advertisingId";
    private static final String JSON_KEY_ANDROID_ID = "androidId";
    private static final String JSON_KEY_MANUFACTURER = "manufacturer";
    private static final String JSON_KEY_DEVICE_MODEL = "deviceModel";
    private static final String JSON_KEY_SCREEN_WIDTH = "screenWidth";
    private static final String JSON_KEY_SCREEN_HEIGHT = "screenHeight";
    private static final String JSON_KEY_DEVICE_DEFAULT_LANGUAGE = "deviceDefaultLanguage";
    private static final String JSON_KEY_IS_ROOTED = "isRooted";

    /**
     * Set to "android" by init; the full name below is built from it.
     */
    private String mDeviceOsType;
    private String mDeviceOsVersion;
    /**
     * Derived from mDeviceOsVersion by UtilsFormat.getVersionWithLeadingZeros and kept next to the
     * raw version so both can be compared.
     */
    private String mDeviceOsComparableVersion;
    private String mDeviceOSFullName;
    private String mDeviceID;
    private String mAdvertisingId;
    private String mAndroidId;
    private String mManufacturer;
    private String mDeviceModel;
    /**
     * 0 when UtilsData's value does not pass UtilsFormat.isValidNumber; the same applies to the
     * height.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private String mDeviceDefaultLanguage;
    /**
     * 1 when UtilsData.isRooted returned true at init and 0 otherwise.
     */
    private int mIsRooted;

    public String getDeviceOsType() {
        return mDeviceOsType;
    }

    public String getDeviceOsVersion() {
        return mDeviceOsVersion;
    }

    public String getDeviceOsComparableVersion() {
        return mDeviceOsComparableVersion;
    }

    public String getDeviceOSFullName() {
        return mDeviceOSFullName;
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    public String getAdvertisingId() {
        return mAdvertisingId;
    }

    public String getAndroidId() {
        return mAndroidId;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public String getDeviceDefaultLanguage() {
        return mDeviceDefaultLanguage;
    }

    /**
     * Returns the 1/0 rooted flag, not a boolean.
     */
    public int IsRooted() {
        return mIsRooted;
    }

    /**
     * Used by fromJson, which assigns the fields directly.
     */
    public ModelPhysicalData() {
    }

    /**
     * Consructor that is used to load physical data
     */
    public ModelPhysicalData(Context context) {
        init(context);
    }

    private void init(Context context) {
        // The version must be read before the next two lines because both are derived from it. Any
        // exception ends the remaining steps silently; for example, if the ManagerData lookup
        // throws, mDeviceID and every later field keep null or 0.
        try {
            mDeviceOsType = "android";
            mDeviceOsVersion = UtilsData.getOSVersion();
            mDeviceOsComparableVersion = UtilsFormat.getVersionWithLeadingZeros(mDeviceOsVersion);
            // For example, a version of "10" gives "android 10".
            mDeviceOSFullName = mDeviceOsType + " " + mDeviceOsVersion;

            // Device and advertising ids come from ManagerData's stored values, not from the
            // Context; the Android id below is read through the Context.
            mDeviceID = FactoryManager.getInstance().getManager(ManagerData.class).loadDeviceId();
            mAdvertisingId = FactoryManager.getInstance().getManager(ManagerData.class).loadAdvertisingId();
            mAndroidId = UtilsData.getAndroidId(context);

            mManufacturer = UtilsData.getManufacturer();
            mDeviceModel = UtilsData.getModel();
            mScreenWidth = getScreenWidht(context);
            mScreenHeight = getScreenHeight(context);
            mDeviceDefaultLanguage = UtilsData.getDeviceDefaultLanguage();
            mIsRooted = UtilsData.isRooted() ? 1 : 0;
        } catch (Exception ex) {
        }
    }

    /**
     * Parses UtilsData's string only after UtilsFormat.isValidNumber accepts it, so "1080" gives
     * 1080 while a rejected string gives 0. Any exception Integer.parseInt still throws is caught
     * by init.
     */
    private int getScreenWidht(Context context) {
        String screenWidthStr = UtilsData.getScreenWidth(context);
        int screenWidth = UtilsFormat.isValidNumber(Integer.class, screenWidthStr) ? Integer.parseInt(screenWidthStr)
                : 0;
        return screenWidth;
    }

    private int getScreenHeight(Context context) {
        String screenHeightStr = UtilsData.getScreenHeight(context);
        int screenHeight = UtilsFormat.isValidNumber(Integer.class, screenHeightStr) ? Integer.parseInt(screenHeightStr)
                : 0;
        return screenHeight;
    }

    /**
     * Check if current object is equal with the one that is passed in as argument.
     */
    public boolean isEqual(ModelPhysicalData physicalData) {
        // Several fields are compared with compareToIgnoreCase called on this object's value, so
        // for those fields both objects need non-null values: OS type, comparable version, full
        // name, manufacturer, model and language. The OS version uses TextUtils.equals, which is
        // case-sensitive and accepts nulls; the three ids go through
        // UtilsGeneral.equalsIgnoreCase. The argument must not be null.
        return mDeviceOsType.compareToIgnoreCase(physicalData.getDeviceOsType()) == 0 &&
                TextUtils.equals(mDeviceOsVersion, physicalData.getDeviceOsVersion()) &&
                mDeviceOsComparableVersion.compareToIgnoreCase(physicalData.getDeviceOsComparableVersion()) == 0 &&
                mDeviceOSFullName.compareToIgnoreCase(physicalData.getDeviceOSFullName()) == 0 &&
                UtilsGeneral.equalsIgnoreCase(mDeviceID, physicalData.getDeviceID()) &&
                UtilsGeneral.equalsIgnoreCase(mAdvertisingId, physicalData.getAdvertisingId()) &&
                UtilsGeneral.equalsIgnoreCase(mAndroidId, physicalData.getAndroidId()) &&
                mManufacturer.compareToIgnoreCase(physicalData.getManufacturer()) == 0 &&
                mDeviceModel.compareToIgnoreCase(physicalData.getDeviceModel()) == 0 &&
                mScreenWidth == physicalData.getScreenWidth() &&
                mScreenHeight == physicalData.getScreenHeight() &&
                mDeviceDefaultLanguage.compareToIgnoreCase(physicalData.getDeviceDefaultLanguage()) == 0 &&
                mIsRooted == physicalData.IsRooted();
    }

    /** Parses current ModelPhysicalData object and return the JSON string. */
    public String toJson() {
        // Always returns a string. A null field is left out of the output, because put with null
        // removes the key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate(JSON_KEY_DEVICE_OS_TYPE, mDeviceOsType);
            jsonObject.accumulate(JSON_KEY_DEVICE_OS_VERSION, mDeviceOsVersion);
            jsonObject.accumulate(JSON_KEY_DEVICE_OS_COMPARABLE_VERSION, mDeviceOsComparableVersion);
            jsonObject.accumulate(JSON_KEY_DEVICE_OS_FULLNAME, mDeviceOSFullName);
            jsonObject.accumulate(JSON_KEY_DEVICE_ID, mDeviceID);
            jsonObject.accumulate(JSON_KEY_ADVERTISING_ID, mAdvertisingId);
            jsonObject.accumulate(JSON_KEY_ANDROID_ID, mAndroidId);
            jsonObject.accumulate(JSON_KEY_MANUFACTURER, mManufacturer);
            jsonObject.accumulate(JSON_KEY_DEVICE_MODEL, mDeviceModel);
            jsonObject.accumulate(JSON_KEY_SCREEN_WIDTH, mScreenWidth);
            jsonObject.accumulate(JSON_KEY_SCREEN_HEIGHT, mScreenHeight);
            jsonObject.accumulate(JSON_KEY_DEVICE_DEFAULT_LANGUAGE, mDeviceDefaultLanguage);
            jsonObject.accumulate(JSON_KEY_IS_ROOTED, mIsRooted);
        } catch (JSONException ex) {
        }
        return jsonObject.toString();
    }

    /**
     * Parses and returns the ModelPhysicalData object formated from JSON string.
     */
    public static ModelPhysicalData fromJson(String json) {
        // Null or empty input gives null. The instance is created before parsing, so malformed
        // JSON gives a non-null object with default fields, and a missing key leaves that field
        // and the ones after it unset.
        ModelPhysicalData physicalData = null;
        JSONObject jsonObject = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                physicalData = new ModelPhysicalData();
                jsonObject = new JSONObject(json);
                physicalData.mDeviceOsType = jsonObject.getString(JSON_KEY_DEVICE_OS_TYPE);
                physicalData.mDeviceOsVersion = jsonObject.getString(JSON_KEY_DEVICE_OS_VERSION);
                physicalData.mDeviceOsComparableVersion = jsonObject.getString(JSON_KEY_DEVICE_OS_COMPARABLE_VERSION);
                physicalData.mDeviceOSFullName = jsonObject.getString(JSON_KEY_DEVICE_OS_FULLNAME);
                physicalData.mDeviceID = jsonObject.getString(JSON_KEY_DEVICE_ID);
                physicalData.mAdvertisingId = jsonObject.getString(JSON_KEY_ADVERTISING_ID);
                physicalData.mAndroidId = jsonObject.getString(JSON_KEY_ANDROID_ID);
                physicalData.mManufacturer = jsonObject.getString(JSON_KEY_MANUFACTURER);
                physicalData.mDeviceModel = jsonObject.getString(JSON_KEY_DEVICE_MODEL);
                // getInt accepts a number or a numeric string and throws otherwise, which ends the
                // parse here.
                physicalData.mScreenWidth = jsonObject.getInt(JSON_KEY_SCREEN_WIDTH);
                physicalData.mScreenHeight = jsonObject.getInt(JSON_KEY_SCREEN_HEIGHT);
                physicalData.mDeviceDefaultLanguage = jsonObject.getString(JSON_KEY_DEVICE_DEFAULT_LANGUAGE);
                physicalData.mIsRooted = jsonObject.getInt(JSON_KEY_IS_ROOTED);
            }
        } catch (JSONException ex) {
        }
        return physicalData;
    }
}
