package com.talrevan.engagement;

/**
 * Push message events reported to the hosting application's IGMEMessageListener.
 */
public enum GMEPushEventType {
    PUSH_RECEIVED,
    PUSH_LAUNCHED,
    PUSH_ACTION,
    PUSH_DELETED
}
