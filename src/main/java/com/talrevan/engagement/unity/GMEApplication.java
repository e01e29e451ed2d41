/*
 * Initializes the GME SDK when the app process starts, reading the API key, sender id and
 * notification icon settings from the application's manifest meta-data. onCreate runs the base
 * class first and logs. It then walks package manager, package name, application info and
 * meta-data, stopping with an error log at the first missing link before configuring GME in a
 * fixed sequence. A NameNotFoundException or NullPointerException during lookup is caught and
 * logged rather than ending startup.
 */
package com.talrevan.engagement.unity;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.talrevan.engagement.GME;
import com.talrevan.engagement.UtilsLogger;

public class GMEApplication extends Application {
    private static final String LOG_TAG = GMEApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        // Application.onCreate must be called by subclasses; it runs here before any of the setup
        // below.
        super.onCreate();

        initializeOnCreateData();

        initializeGME();
    }

    private void initializeOnCreateData() {
        UtilsLogger.e(LOG_TAG, "GME application class called.");
    }

    private void initializeGME() {
        try {
            final String NULL_PACKAGE_MANAGER_ERROR_MESSAGE = "";
            final String EMPTY_PACKAGE_NAME_ERROR_MESSAGE = "";
            final String NULL_APPLICATION_INFO_ERROR_MESSAGE = "";
            final String NULL_APPLICATION_META_DATA_ERROR_MESSAGE = "";

            PackageManager packageManager = getPackageManager();

            if (packageManager == null)
                UtilsLogger.e(LOG_TAG, NULL_PACKAGE_MANAGER_ERROR_MESSAGE);
            else {
                String packageName = getPackageName();

                if (TextUtils.isEmpty(packageName))
                    UtilsLogger.e(LOG_TAG, EMPTY_PACKAGE_NAME_ERROR_MESSAGE);
                else {
                    // GET_META_DATA is needed for applicationInfo.metaData to be filled; without
                    // it the bundle would be null and setup would stop at the next check.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

                    if (applicationInfo == null)
                        UtilsLogger.e(LOG_TAG, NULL_APPLICATION_INFO_ERROR_MESSAGE);
                    else {
                        Bundle applicationMetaData = applicationInfo.metaData;

                        if (applicationMetaData == null)
                            UtilsLogger.e(LOG_TAG, NULL_APPLICATION_META_DATA_ERROR_MESSAGE);
                        else {
                            // Bundle.getString returns null for an absent key, so a missing
                            // api_key or icon entry reaches GME as null.
                            String key = applicationMetaData.getString("api_key");

                            String googleProjectNumber = applicationMetaData.getString("sender_id");
                            // When sender_id has no "_", indexOf returns -1 and the substring
                            // starts at 0, keeping the whole value; e.g. "id_12345" becomes
                            // "12345".
                            String googleProjectId = googleProjectNumber;

                            // The meta-data value carries a prefix; only the part after the first "_" is the sender id
                            if (!TextUtils.isEmpty(googleProjectNumber))
                                googleProjectId = googleProjectNumber.substring(googleProjectNumber.indexOf("_") + 1, googleProjectNumber.length());

                            // The GCM project number
                            String senderId = googleProjectId;

                            String notificationSmallIconName = applicationMetaData.getString("notification_small_icon_name");
                            String notificationLargeIconName = applicationMetaData.getString("notification_large_icon_name");
                            String notificationIconDefType = applicationMetaData.getString("notification_icon_def_type");

                            initializeGME(getApplicationContext(), key, senderId, notificationSmallIconName, notificationLargeIconName, notificationIconDefType);

                            UtilsLogger.e(LOG_TAG, "Sender Id: " + senderId);
                            UtilsLogger.e(LOG_TAG, "Notification Small Icon Name: " + notificationSmallIconName);
                            UtilsLogger.e(LOG_TAG, "Notification Icon Def Type: " + notificationIconDefType);
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ex) {
            UtilsLogger.e(LOG_TAG, "Failed to load meta-data, NameNotFound: " + ex.getMessage());
        } catch (NullPointerException ex) {
            UtilsLogger.e(LOG_TAG, "Failed to load meta-data, NullPointer: " + ex.getMessage());
        }
    }

    /**
     * Runs in sequence: GME.init with the key and sender id first, then logging is switched on
     * unconditionally and the launcher activity is registered. Last, the small and large
     * notification icons are set by resource name, both with the same definition type.
     */
    private void initializeGME(Context applicationContext, String key, String senderId, String notificationSmallIconName, String notificationLargeIconName, String notificationIconDefType) {
        GME.init(applicationContext, key, senderId);

        GME.setLogging(true);

        GME.initLauncherActivity(GMEUnityPlayerActivity.class);

        GME.setNotificationSmallIconResource(notificationSmallIconName, notificationIconDefType);

        GME.setNotificationLargeIconResource(notificationLargeIconName, notificationIconDefType);
    }
}
