/*
 * Handles incoming messages in active mode. The base handler calls showNotification when neither
 * mode screen is visible, and this class turns each message into its own status-bar notification.
 * The notification uses a custom expanded layout with sender and text, a read button and optional
 * delete and dismiss buttons. Each button sends an in-app broadcast that carries the message and
 * the notification's id. Ids come from one process-wide counter, so several messages can be shown
 * at once without replacing each other.
 */
package com.dravinor.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import com.dravinor.app.MLApp;
import com.dravinor.common.MLConstant;
import com.dravinor.model.MLBaseServiceMessage;
import com.dravinor.notification.MLBaseMessageNotificationReceiver;
import com.dravinor.notification.MLDeleteMessageReceiver;
import com.dravinor.notification.MLDismissMessageReceiver;
import com.dravinor.notification.MLNotificationManager;
import com.dravinor.notification.MLReadMessageReceiver;
import com.nortemex.R;

import java.util.concurrent.atomic.AtomicInteger;

public class MLActiveMessageHandler extends MLBaseMessageHandler {

    public static String TAG = MLActiveMessageHandler.class.getSimpleName();

    private static MLActiveMessageHandler instance;

    /**
     * Seeded from uptime in milliseconds, so a new process starts counting from a different value.
     * The int cast wraps after about 24.8 days of uptime and can give a negative seed. Later ids
     * still differ because each call increments.
     */
    private static final AtomicInteger sNextNotificationId =
            new AtomicInteger((int) SystemClock.elapsedRealtime());

    /**
     * Lazily creates one shared instance. Every call replaces its context with the caller's, but
     * the preferences loaded in the base constructor stay those of the first call.
     */
    public static MLActiveMessageHandler getInstance(Context context) {

        if (instance == null) {
            instance = new MLActiveMessageHandler(context);
        }
        instance.mContext = context;
        return instance;
    }

    private MLActiveMessageHandler(Context context) {
        super(context, MLConstant.APP_ACTIVE_MODE);
    }

    /**
     * Lets subclasses reuse the notification behaviour under another mode string; the work-mode
     * handler passes its own mode here.
     */
    protected MLActiveMessageHandler(Context context, String appMode) {
        super(context,appMode);
    }


    @Override
    protected void showNotification(Context context, MLBaseServiceMessage message) {

        // One id serves as the notify id and as the request code of every PendingIntent for this
        // message. The buttons still get separate PendingIntents because their actions differ, and
        // FLAG_UPDATE_CURRENT only refreshes extras of the same notification's button.
        int notificationId = sNextNotificationId.incrementAndGet();

        // Prepare custom big view for notification
        RemoteViews bigView = new RemoteViews(context.getPackageName(),
                R.layout.notification_new_message);

        bigView.setTextViewText(R.id.tvFrom, message.getSenderName());
        bigView.setTextViewText(R.id.tvMessage, message.getMessage());

        // The delete button is shown only when the message allows it; otherwise GONE removes it
        // from the layout entirely.
        if (message.hasDeleteOption() == true) {
            // Delete button
            Intent deleteIntent = new Intent(MLDeleteMessageReceiver.class.getName());
            // The action is just the receiver's class name, so setPackage limits delivery of the
            // broadcast to this app.
            deleteIntent.setPackage(context.getPackageName());
            deleteIntent.putExtra(MLBaseMessageNotificationReceiver.INTENT_PARAM_KEY_MESSAGE,
                    message);
            deleteIntent.putExtra(MLBaseMessageNotificationReceiver.INTENT_PARAM_KEY_NOTIFICATION_ID, notificationId);
            PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(context, notificationId, deleteIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            bigView.setViewVisibility(R.id.ivDelete, View.VISIBLE);
            bigView.setOnClickPendingIntent(R.id.ivDelete, pendingDeleteIntent);
        } else {
            bigView.setViewVisibility(R.id.ivDelete, View.GONE);
        }

        // Read button
        Intent readIntent = new Intent(MLReadMessageReceiver.class.getName());
        // The read button is added for every message, unlike delete and dismiss.
        readIntent.setPackage(context.getPackageName());
        readIntent.putExtra(MLBaseMessageNotificationReceiver.INTENT_PARAM_KEY_MESSAGE,
                message);
        readIntent.putExtra(MLBaseMessageNotificationReceiver.INTENT_PARAM_KEY_NOTIFICATION_ID, notificationId);


        // Same request code as the delete intent, but a different action, so Android keeps the two
        // PendingIntents apart.
        PendingIntent pendingReadIntent = PendingIntent.getBroadcast(context, notificationId, readIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        bigView.setOnClickPendingIntent(R.id.ivRead, pendingReadIntent);
        bigView.setOnClickPendingIntent(R.id.ivRead, pendingReadIntent);

        // The dismiss button follows the same pattern as delete, gated by the message's own
        // dismiss option.
        if (message.hasDismissOption() == true) {
            // Dismiss button
            Intent dismissIntent = new Intent(MLDismissMessageReceiver.class.getName());
            dismissIntent.setPackage(context.getPackageName());
            dismissIntent.putExtra(MLBaseMessageNotificationReceiver.INTENT_PARAM_KEY_MESSAGE,
                    message);
            dismissIntent.putExtra(MLBaseMessageNotificationReceiver.INTENT_PARAM_KEY_NOTIFICATION_ID, notificationId);

            PendingIntent pendingDismissIntent = PendingIntent.getBroadcast(context, notificationId, dismissIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            bigView.setViewVisibility(R.id.ivDismiss, View.VISIBLE);
            bigView.setOnClickPendingIntent(R.id.ivDismiss, pendingDismissIntent);
        } else {
            bigView.setViewVisibility(R.id.ivDismiss, View.GONE);
        }


        Notification.Builder mNotifyBuilder = new Notification.Builder(context);
        // The collapsed notification shows the message's title resource and the app name;
        // auto-cancel removes it when tapped.
        Notification notification = mNotifyBuilder
                .setContentTitle(context.getString(message.getNotificationContentTitle()))
                .setContentText(context.getString(R.string.app_name))
                .setSmallIcon(MLApp.getInstance().getAppNotificationIcon())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .build();
        // Assigning bigContentView after build makes the custom layout the expanded form of the
        // notification.
        notification.bigContentView = bigView;

        // Posting under notificationId pairs the notification with the id the receivers get in
        // their extras.
        MLNotificationManager.getInstance(context).notify(notificationId, notification);


    }

}
