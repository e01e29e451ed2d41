/*
 * Gathers what a notification needs before it is built. This means the push message, an
 * identifier, and small and large icon resource ids read from the ManagerGME instance that
 * FactoryManager holds. It also creates two broadcast PendingIntents, one for a click and one for
 * a dismissal. All of this is fixed during construction, so the manager must already be reachable
 * then, and loadNotificationType later picks the display style from the message content.
 */
package com.talrevan.engagement;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

/**
 * Holds all information and classes that starts to build the notification
 */
class ModelGMENotification {

    private ModelPushMessage pushMessage;
    private String gmeIdentifier;
    private int smallIcon;
    private int largeIcon;
    private PendingIntent contentIntent;
    private PendingIntent deleteIntent;

    /**
     * The message must not be null, because creating the pending intents reads its notification
     * id.
     */
    public ModelGMENotification(Context context, ModelPushMessage message, String identifier) {
        pushMessage = message;
        gmeIdentifier = identifier;
        smallIcon = FactoryManager.getInstance().getManager(ManagerGME.class)
                .getNotificationSmallIconResource();
        largeIcon = FactoryManager.getInstance().getManager(ManagerGME.class)
                .getNotificationLargeIconResource();
        initializePendingIntentData(context, message, identifier);
    }

    public ModelPushMessage getPushMessage() {
        return pushMessage;
    }

    public void setPushMessage(ModelPushMessage pushMessage) {
        this.pushMessage = pushMessage;
    }

    public String getGmeIdentifier() {
        return gmeIdentifier;
    }

    public void setGmeIdentifier(String gmeIdentifier) {
        this.gmeIdentifier = gmeIdentifier;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public int getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    public void setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
    }

    public PendingIntent getDeleteIntent() {
        return deleteIntent;
    }

    public void setDeleteIntent(PendingIntent deleteIntent) {
        this.deleteIntent = deleteIntent;
    }

    /**
     * Custom content takes precedence over an image URL; an empty message, or one with neither,
     * falls back to big-text style. For example, a message with both a custom part and an image
     * URL yields CUSTOM_VIEW_STYLE.
     */
    public EnumNotificationType loadNotificationType() {
        if (!UtilsGeneral.isEmpty(pushMessage)) {
            if (!UtilsGeneral.isEmpty(pushMessage.getPushCustom()))
                return EnumNotificationType.CUSTOM_VIEW_STYLE;

            if (!TextUtils.isEmpty(pushMessage.getImageUrl()))
                return EnumNotificationType.BIG_PICTURE_STYLE;
        }

        return EnumNotificationType.BIG_TEXT_STYLE;
    }

    private void initializePendingIntentData(Context context, ModelPushMessage message,
                                             String identifier) {

        contentIntent = createPendingIntent(context, "com.talrevan.engagement.action_notification_clicked", message, identifier);
        deleteIntent = createPendingIntent(context, "com.talrevan.engagement.action_notification_deleted", message, identifier);
    }

    /**
     * The message's notification id serves as the request code, so intents for different
     * notifications stay distinct. A click intent and a delete intent for the same id differ only
     * by their action. FLAG_IMMUTABLE is passed on API 23 and above; below that no flags are
     * passed.
     */
    private PendingIntent createPendingIntent(Context context, String action, ModelPushMessage
            message, String identifier) {

        Intent intent = new Intent(action);
        intent.putExtra("notification_id", message.getNotificationId());
        intent.putExtra("touchbeam_identifier", identifier);

        return PendingIntent.getBroadcast(context, message.getNotificationId(), intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    }
}
