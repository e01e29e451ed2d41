/*
 * Snapshot of the host app's package name, numeric id, version strings, install and update times
 * in seconds, a fixed SDK version string and a stored token, with a JSON round trip. The Context
 * constructor fills it from UtilsData and UtilsFormat, plus ManagerData obtained through
 * FactoryManager. The no-arg constructor serves fromJson, which sets every field from JSON.
 * isEqual compares all nine fields of two snapshots.
 */
package com.talrevan.engagement;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

class ModelApplicationData {
    private static final String LOG_TAG = ModelApplicationData.class.getSimpleName();

    private static final String APP_PACKAGE_NAME = "appPackageName";
    private static final String APP_PACKAGE_ID = "appPackageId";
    private static final String APP_PACKAGE_VERSION = "appPackageVersion";
    private static final String APP_PACKAGE_COMPARABLE_VERSION = "appPackageComparableVersion";
    private static final String SDK_VERSION = "sdkVersion";
    private static final String SDK_COMPARABLE_VERSION = "sdkComparableVersion";
    private static final String APP_FIRST_INSTALL_TIME = "appFirstInstallTime";
    private static final String APP_LAST_UPDATE_TIME = "appLastUpdateTime";
    private static final String TOKEN = "token";

    /**
     * Only mToken has a setter; the other fields are set only by init or fromJson.
     */
    private String mAppPackageName;
    private long mAppPackageId;
    private String mAppPackageVersion;
    private String mAppPackageComparableVersion;
    private String mSDKVersion;
    private String mSDKComparableVersion;
    private long mAppFirstInstallTime;
    private long mAppLastUpdateTime;
    private String mToken;

    public String getAppPackageName() {
        return mAppPackageName;
    }

    public long getAppPackageId() {
        return mAppPackageId;
    }

    public String getAppPackageVersion() {
        return mAppPackageVersion;
    }

    public String getAppPackageComparableVersion() {
        return mAppPackageComparableVersion;
    }

    public String getSDKVersion() {
        return mSDKVersion;
    }

    public String getSDKComparableVersion() {
        return mSDKComparableVersion;
    }

    public long getAppFirstInstallTime() {
        return mAppFirstInstallTime;
    }

    public long getAppLastUpdateTime() {
        return mAppLastUpdateTime;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Ctor
    ///////////////////////////////////////////////////////////////////////////

    public ModelApplicationData() {
    }

    public ModelApplicationData(Context context) {
        init(context);
    }

    /**
     * Steps run in order inside one try, so an exception at any step leaves that field and all
     * later ones at their defaults. For example, a failure reading the package version leaves both
     * version strings, both SDK strings, both times and the token unset.
     */
    private void init(Context context) {
        // Initialize the data contained in this class
        try {
            mAppPackageName = UtilsData.getAppPackageName(context);
            mAppPackageId = parseAppPackageId();
            mAppPackageVersion = UtilsData.getAppPackageVersion(context);
            // Must follow the assignment above, since the comparable form is derived from
            // mAppPackageVersion.
            mAppPackageComparableVersion = UtilsFormat.getVersionWithLeadingZeros(mAppPackageVersion);
            mSDKVersion = "1.0.32.3";
            mSDKComparableVersion = UtilsFormat.getVersionWithLeadingZeros(mSDKVersion);
            long appFirstInstallTime = UtilsData.getAppFirstInstallTime(context);
            // Install and update times arrive in milliseconds and are stored as whole seconds,
            // truncated: 1,700,000,999 ms becomes 1,700,000 s.
            mAppFirstInstallTime = TimeUnit.MILLISECONDS.toSeconds(appFirstInstallTime);
            long appLastUpdateTime = UtilsData.getAppLastUpdateTime(context);
            mAppLastUpdateTime = TimeUnit.MILLISECONDS.toSeconds(appLastUpdateTime);
            mToken = FactoryManager.getInstance().getManager(ManagerData.class).loadGcmToken();
        } catch (Exception e) {
        }
    }

    /**
     * Reads the stored id as text from ManagerData and returns it as a long when
     * UtilsFormat.isValidNumber accepts it as a Long; anything else, such as "" or "12ab", yields
     * 0. Exceptions from ManagerData propagate to the catch in init.
     */
    private long parseAppPackageId() {
        long parsedAppPackageId;

        String appPackageId = FactoryManager.getInstance().getManager(ManagerData.class).loadAppPackageId();
        if (UtilsFormat.isValidNumber(Long.class, appPackageId)) {
            parsedAppPackageId = Long.parseLong(appPackageId);
        } else {
            parsedAppPackageId = 0;
        }

        return parsedAppPackageId;
    }

    /**
     * Strings compare through UtilsGeneral.equalsIgnoreCase, so "1.0.A" and "1.0.a" match, while
     * ids and times must be exactly equal. The argument must be non-null because its getters are
     * called directly; && stops at the first mismatch.
     */
    public boolean isEqual(ModelApplicationData applicationData) {
        return UtilsGeneral.equalsIgnoreCase(mAppPackageName, applicationData.getAppPackageName()) &&
                mAppPackageId == applicationData.getAppPackageId() &&
                UtilsGeneral.equalsIgnoreCase(mAppPackageVersion, applicationData.getAppPackageVersion()) &&
                UtilsGeneral.equalsIgnoreCase(mAppPackageComparableVersion, applicationData.getAppPackageComparableVersion()) &&
                UtilsGeneral.equalsIgnoreCase(mSDKVersion, applicationData.getSDKVersion()) &&
                UtilsGeneral.equalsIgnoreCase(mSDKComparableVersion, applicationData.getSDKComparableVersion()) &&
                mAppFirstInstallTime == applicationData.getAppFirstInstallTime() &&
                mAppLastUpdateTime == applicationData.getAppLastUpdateTime() &&
                UtilsGeneral.equalsIgnoreCase(mToken, applicationData.getToken());
    }

    ///////////////////////////////////////////////////////////////////////////
    // Json
    ///////////////////////////////////////////////////////////////////////////

    /***
     * Convert object to json string
     *
     * @return json string
     */
    public String toJson() {
        // accumulate on a fresh key acts like put, and a null value such as an unset token leaves
        // that key out of the output. A caught JSONException still returns the fields added so
        // far, so this method never returns null.
        JSONObject jsonLocation = new JSONObject();

        try {
            jsonLocation.accumulate(APP_PACKAGE_NAME, mAppPackageName);
            jsonLocation.accumulate(APP_PACKAGE_ID, mAppPackageId);
            jsonLocation.accumulate(APP_PACKAGE_VERSION, mAppPackageVersion);
            jsonLocation.accumulate(APP_PACKAGE_COMPARABLE_VERSION, mAppPackageComparableVersion);
            jsonLocation.accumulate(SDK_VERSION, mSDKVersion);
            jsonLocation.accumulate(SDK_COMPARABLE_VERSION, mSDKComparableVersion);
            jsonLocation.accumulate(APP_FIRST_INSTALL_TIME, mAppFirstInstallTime);
            jsonLocation.accumulate(APP_LAST_UPDATE_TIME, mAppLastUpdateTime);
            jsonLocation.accumulate(TOKEN, mToken);
        } catch (JSONException e) {
        }

        return jsonLocation.toString();
    }

    /***
     * Convert json string to object
     *
     * @param jsonLocation
     * @return object
     */
    public static ModelApplicationData fromJson(String jsonLocation) {
        // Returns null only for empty text. Otherwise the instance is created before parsing, so
        // malformed text or a missing key yields a non-null object whose fields from the failing
        // key onward stay at defaults. A missing token, the last key, leaves only mToken null.
        // getLong also accepts numeric strings.
        ModelApplicationData applicationData = null;

        try {
            if (!TextUtils.isEmpty(jsonLocation)) {
                applicationData = new ModelApplicationData();

                JSONObject jsonLocationObject = new JSONObject(jsonLocation);

                applicationData.mAppPackageName = jsonLocationObject.getString(APP_PACKAGE_NAME);
                applicationData.mAppPackageId = jsonLocationObject.getLong(APP_PACKAGE_ID);
                applicationData.mAppPackageVersion = jsonLocationObject.getString(APP_PACKAGE_VERSION);
                applicationData.mAppPackageComparableVersion = jsonLocationObject.getString(APP_PACKAGE_COMPARABLE_VERSION);
                applicationData.mSDKVersion = jsonLocationObject.getString(SDK_VERSION);
                applicationData.mSDKComparableVersion = jsonLocationObject.getString(SDK_COMPARABLE_VERSION);
                applicationData.mAppFirstInstallTime = jsonLocationObject.getLong(APP_FIRST_INSTALL_TIME);
                applicationData.mAppLastUpdateTime = jsonLocationObject.getLong(APP_LAST_UPDATE_TIME);
                applicationData.mToken = jsonLocationObject.getString(TOKEN);
            }
        } catch (JSONException e) {
        }

        return applicationData;
    }
}
