/*
 * Request kinds, each with an id, a name and an event name. The setters change the shared constant
 * for all users.
 */
package com.talrevan.engagement;

enum EnumRequestType {
    SETTINGS(0, "settings", ""),
    IAM_AUTH(1, "iam_auth", ""),
    DEVICE_ID(2, "device_id", ""),
    REGISTER(3, "register", ""),
    EVENTS_STATISTICS(4, "events_statistics", ""),
    /**
     * FLUSH is the only constant with a non-empty event name.
     */
    FLUSH(5, "flush", "Flush"),
    /**
     * The ids are not contiguous, since 6 is skipped, so do not index arrays by them.
     */
    USER_DATA(7, "user_data", ""),
    IN_APP_MESSAGE_BODY(8, "in_app_message_body", ""),
    EXCEPTION_LOGGER(9, "exception_logger", "");

    private int requestTypeId;
    private String requestTypeName;
    private String eventName;

    EnumRequestType(int requestTypeId, String requestTypeName, String eventName) {
        this.requestTypeId = requestTypeId;
        this.requestTypeName = requestTypeName;
        this.eventName = eventName;
    }

    public int getRequestTypeId() {
        return requestTypeId;
    }

    public void setRequestTypeId(int requestTypeId) {
        this.requestTypeId = requestTypeId;
    }

    public String getRequestTypeName() {
        return requestTypeName;
    }

    public void setRequestTypeName(String requestTypeName) {
        this.requestTypeName = requestTypeName;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
