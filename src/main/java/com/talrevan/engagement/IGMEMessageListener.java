/*
 * Callbacks for push and in-app messages, iam events and inbox removals; the one-argument
 * onPushMessage is deprecated, alongside a form taking GMEPushEventType.
 */
package com.talrevan.engagement;

import java.util.Map;

public interface IGMEMessageListener {
    @Deprecated
    void onPushMessage(Map<String, Object> message);

    void onPushMessage(Map<String, Object> message, GMEPushEventType messageEventType);

    void onInAppMessage(Map<String, Object> message);

    void onIamEvent(Map<String, Object> response);

    void onRemoveInboxMessage(String inboxTrigger);
}
