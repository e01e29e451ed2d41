/*
 * Lists the tracked event kinds. Each one carries a numeric type id, a type category name, an
 * event id string, an event name, a text value and two flags: isCommChannelAttr and
 * isSessionLength. All fields have setters, and init overwrites the text value. Since each
 * constant is a single shared instance, any change made through these methods is seen by every
 * user of that constant.
 */
package com.talrevan.engagement;

enum EnumEventType {
    /**
     * The push and in-app message constants have isCommChannelAttr set. The four session start and
     * end constants have isSessionLength set.
     */
    PUSH_RECEIVED(5, "communication", "1", "push_received", "", true, false),
    IAM_RECEIVED(5, "communication", "30", "iam_received", "", true, false),
    PUSH_LAUNCHED(5, "communication", "3", "push_launched", "", true, false),
    IAM_LAUNCHED(5, "communication", "35", "iam_launched", "", true, false),
    PUSH_DELETED(1, "communication", "5", "push_deleted", "", true, false),
    SESSION_START(1, "predefined", "8", "session_start", "", false, true),
    SESSION_END(1, "predefined", "11", "session_end", "", false, true),
    REGISTER(1, "predefined", "13", "register", "", false, false),
    /**
     * CUSTOM and IAP have empty event ids and names, unlike the predefined kinds.
     */
    CUSTOM(2, "custom", "", "", "", false, false),
    IAP(3, "iap", "", "", "", false, false),
    SERVICE_SESSION_START(1, "predefined", "20", "service_session_start", "", false, true),
    SERVICE_SESSION_END(1, "predefined", "21", "service_session_end", "", false, true),
    IAM_ACTION(8, "communication_opened", "34", "iam_action", "", true, false),
    PUSH_ACTION(8, "communication_opened", "39", "push_action", "", true, false),
    IAM_CLOSED(1, "communication", "36", "iam_closed", "", true, false),
    DEVICE_ID_INITIALIZED(11, "device_id", "60", "device_id_initialized", "", false, false),
    DEVICE_ID_UPDATED(11, "device_id", "61", "device_id_updated", "", false, false),
    AD_IMPRESSION(14, "advertise", "70", "ad_impression", "", false, false),
    AD_SHOW_RECOMMENDED(14, "advertise", "71", "ad_show_recommended", "", false, false);

    /**
     * Several constants share a type id when they share a category, for example 5 for
     * "communication" and 11 for "device_id".
     */
    private int eventTypeId;
    private String eventTypeName;
    private String eventId;
    private String eventName;
    private String textValue;
    private boolean isCommChannelAttr;
    private boolean isSessionLength;

    EnumEventType(int eventTypeId, String eventTypeName, String eventId, String eventName, String textValue,
                  boolean isCommChannelAttr, boolean isSessionLength) {
        this.eventTypeId = eventTypeId;
        this.eventTypeName = eventTypeName;
        this.eventId = eventId;
        this.eventName = eventName;
        this.textValue = textValue;
        this.isCommChannelAttr = isCommChannelAttr;
        this.isSessionLength = isSessionLength;
    }

    public int getEventTypeId() {
        return eventTypeId;
    }

    public void setEventTypeId(int eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    public String getEventTypeName() {
        return eventTypeName;
    }

    public void setEventTypeName(String eventTypeName) {
        this.eventTypeName = eventTypeName;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public boolean isCommChannelAttr() {
        return isCommChannelAttr;
    }

    public void setCommChannelAttr(boolean isCommChannelAttr) {
        this.isCommChannelAttr = isCommChannelAttr;
    }

    public boolean isSessionLength() {
        return isSessionLength;
    }

    public void setSessionLength(boolean isSessionLength) {
        this.isSessionLength = isSessionLength;
    }

    /**
     * Writes the text onto the shared constant and returns that same constant, so a second call
     * replaces the text the first caller set.
     */
    public static EnumEventType init(EnumEventType type, String textValue) {
        type.setTextValue(textValue);
        return type;
    }
}
