/*
 * String keys for an internal in-app message layout: images for each orientation, message,
 * background, title, body, text, buttons, inbox trigger, close button, appearance, disappearance
 * and actions.
 */
package com.talrevan.engagement;

class KeyInternalIam {

    /**
     * Portrait and landscape image URLs have their own keys next to the general IMAGE_URL key.
     */
    public static final String PORTRAIT_IMAGE_URL      = "portrait_image_url";
    public static final String LANDSCAPE_IMAGE_URL     = "landscape_image_url";
    public static final String MESSAGE                 = "message";
    public static final String BACKGROUND              = "background";
    public static final String TITLE                   = "title";
    public static final String IMAGE_URL               = "image_url";
    public static final String BODY                    = "body";
    public static final String TEXT                    = "text";
    public static final String BUTTONS                 = "buttons";
    public static final String INBOX_TRIGGER           = "inbox_trigger";
    public static final String CLOSE_BUTTON            = "close_button";
    public static final String APPEARANCE              = "appearance";
    public static final String DISAPPEARANCE           = "disappearance";
    public static final String ACTIONS                 = "actions";

}
