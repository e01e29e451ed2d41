/*
 * String keys for an in-app message server request: message ID, API key, device ID, app package ID
 * and operable data.
 */
package com.talrevan.engagement;

class KeyIamServer {

    public static final String MSG_ID          = "msg_id";
    public static final String API_KEY         = "api_key";
    public static final String DEVICE_ID       = "device_id";
    public static final String APP_PACKAGE_ID  = "app_package_id";
    public static final String OPERABLE_DATA   = "operable_data";

}
