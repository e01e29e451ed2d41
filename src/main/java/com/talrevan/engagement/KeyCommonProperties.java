/*
 * Holds fixed string keys for device, app and SDK properties as compile-time constants, so classes
 * that use them get each value copied in when compiled and must be recompiled when a value
 * changes. The class has no methods or state. Every value is the constant's own name in lower
 * case, for example DEVICE_OS_COMPARABLE_VERSION is "device_os_comparable_version".
 */
package com.talrevan.engagement;

class KeyCommonProperties {

    /**
     * The first group holds the "_id" keys, plus keys for screen size, network codes, GMT offset,
     * token, push permission, advertising ID, CPU, Android ID, install time, jailbreak status and
     * comparable versions.
     */
    public static final String DEVICE_OS_ID                = "device_os_id";
    public static final String SCREEN_WIDTH                = "screen_width";
    public static final String SCREEN_HEIGHT               = "screen_height";
    public static final String MCC                         = "mcc";
    public static final String MNC                         = "mnc";
    public static final String GMT_OFFSET                  = "gmt_offset";
    public static final String MANUFACTURER_ID             = "manufacturer_id";
    public static final String OPERATOR_ID                 = "operator_id";
    public static final String MODEL_ID                    = "model_id";
    public static final String TOKEN                       = "token";
    public static final String PUSH_ALLOWED                = "push_allowed";
    public static final String ADVERTISE_ID                = "advertise_id";
    public static final String CPU                         = "cpu";
    public static final String ANDROID_ID                  = "android_id";
    public static final String APP_INSTALLATION_TIME       = "app_installation_time";
    /**
     * The three comparable-version keys (device OS, app package, SDK) are separate strings from
     * the matching version ID keys, so the two are never the same key.
     */
    public static final String DEVICE_OS_COMPARABLE_VERSION= "device_os_comparable_version";
    public static final String APP_PACKAGE_VERSION_ID      = "app_package_version_id";
    public static final String SDK_VERSION_ID              = "sdk_version_id";
    public static final String DEVICE_OS_VERSION_ID        = "device_os_version_id";
    public static final String APP_PACKAGE_COMPARABLE_VERSION = "app_package_comparable_version";
    public static final String VENDOR_ID                   = "vendor_id";
    public static final String APP_VERSION_TYPE_ID         = "app_version_type_id";
    public static final String DEVICE_LANGUAGE_ID          = "device_language_id";
    public static final String DEVICE_OS_FULL_NAME_ID      = "device_os_full_name_id";
    public static final String IS_JAILBROKEN               = "is_jailbroken";
    public static final String SDK_COMPARABLE_VERSION      = "sdk_comparable_version";

    /**
     * Each key in this group has an "_id" partner in the first group: MODEL is "model" and
     * MODEL_ID is "model_id". Renaming one side breaks that pairing.
     */
    public static final String DEVICE_OS                   = "device_os";
    public static final String MANUFACTURER                = "manufacturer";
    public static final String VENDOR                      = "vendor";
    public static final String OPERATOR                    = "operator";
    public static final String MODEL                       = "model";
    public static final String APP_PACKAGE_VERSION         = "app_package_version";
    public static final String SDK_VERSION                 = "sdk_version";
    public static final String DEVICE_OS_VERSION           = "device_os_version";
    public static final String APP_VERSION_TYPE            = "app_version_type";
    public static final String DEVICE_LANGUAGE             = "device_language";
    public static final String DEVICE_OS_FULL_NAME         = "device_os_full_name";

    /**
     * IS_ROOTED and IS_JAILBROKEN are separate keys with different values, so neither can stand in
     * for the other.
     */
    public static final String IS_ROOTED                   = "is_rooted";

}
