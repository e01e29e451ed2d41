package com.talrevan.engagement;

import android.content.Context;

import java.util.Map;

/**
 * Model for external in-app message
 */
public class ModelInAppMessageExternal extends ModelInAppMessageBase {

    private static final String LOG_TAG = ModelInAppMessageExternal.class.getSimpleName();

    /**
     * Secondary constructor
     *
     * @param context  - application context
     * @param id       - message identifier
     * @param data     - message data
     * @param iamType  - message type
     * @param listener - message listener
     */
    public ModelInAppMessageExternal(Context context, String id, Map<String, Object> data, EnumIAMType iamType, IGMEMessageListener listener) {
        // All state goes to the base constructor, which also rewrites the background image_url in
        // data into portrait and landscape URLs.
        super(context, id, data, iamType, listener);
    }
}
