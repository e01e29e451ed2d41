/*
 * Holds the string keys used to read and write fields of push and in-app message payloads. These
 * include the push and iam markers, button title and deeplink, image and sound, campaign id, user
 * data and inbox trigger.
 */
package com.talrevan.engagement;

/****************************************************************************************
 * Class name: com.talrevan.engagement.GMEMessageKey                                  *
 *                                                                                      *
 ****************************************************************************************/
public class GMEMessageKey {

    /* constants ********************************************************************** */
    public static final String IAM = "iam";
    public static final String DEEP_LINK = "deep_link";
    public static final String DEEP_LINK_SOURCE = "deep_link_source";
    public static final String IMAGE_URL = "image_url";
    public static final String ACTION_ICON = "action_icon";
    public static final String BUTTONS = "buttons";
    /**
     * BUTTON_TITLE and TITLE share the value title, so both address the same entry in any map or
     * JSON object they index.
     */
    public static final String BUTTON_TITLE = "title";
    public static final String BUTTON_DEEPLINK = "deeplink";
    public static final String SUMMARY = "summary";
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String SOUND = "sound";
    public static final String CAMPAIGN_ID = "campaign_id";
    /**
     * GMEGcmListenerService runs push handling only when the parsed operable data contains this
     * key.
     */
    public static final String PUSH = "push";
    public static final String IAM_EVENT = "iam_event";
    public static final String USER_DATA = "user_data";
    public static final String IAM_ID = "iam_id";
    public static final String IAM_EXPIRED = "iam_expired";
    public static final String INBOX_TRIGGER = "inbox_trigger";
    public static final String IAM_DESCRIPTION = "iam_description";

    @Deprecated
    public static final String PUSH_EVENT = "push_event";

}
