/*
 * Picks the in-app message model class from the message type. INTERNAL and EXTERNAL each get their
 * own subclass, built with the same arguments, and any other value yields null, so callers must
 * check the result.
 */
package com.talrevan.engagement;

import android.content.Context;

import java.util.Map;

class FactoryMessage {
    static ModelInAppMessageBase buildInAppMessage(final Context context,
                                                   final String messageId,
                                                   final Map<String, Object> payloadMap,
                                                   final EnumIAMType type,
                                                   final IGMEMessageListener listener) {
        ModelInAppMessageBase model = null;

        // A null type throws NullPointerException at this switch.
        switch (type) {
            case INTERNAL:
                model = new ModelInAppMessageInternal(context, messageId, payloadMap, type, listener);
                break;

            case EXTERNAL:
                model = new ModelInAppMessageExternal(context, messageId, payloadMap, type, listener);
                break;

            default:
                break;
        }

        return model;
    }
}
