/*
 * The notification layout styles a notification can use.
 */
package com.talrevan.engagement;

enum EnumNotificationType {
    BASIC,
    BIG_TEXT_STYLE,
    BIG_PICTURE_STYLE,
    INBOX_STYLE,
    CUSTOM_VIEW_STYLE
}
