/*
 * Keeps the app's message store in one place. Its first creation starts the notification handler
 * and the email sync service. It also collects unread email, text and WhatsApp messages into one
 * list sorted oldest first, and drops anything received before the last-checked timestamp. The
 * public methods that touch the stores synchronize on the single instance.
 */
package com.dravinor.services;

import android.content.Context;
import android.content.Intent;

import com.peldaro.android.logger.RemoteLogger;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.model.MLBaseServiceMessage;
import com.dravinor.model.MLEmailServiceMessage;
import com.dravinor.model.MLTextServiceMessage;
import com.dravinor.model.MLWhatsAppServiceMessage;
import com.dravinor.services.mail.MLSyncEmailService;
import com.dravinor.services.notification.MLNotificationHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MLMessageServiceManager {

    private static final String TAG = MLMessageServiceManager.class.getSimpleName();

    private static MLMessageServiceManager instance;

    private Context mContext;

    private MLAppPreferences mAppPref;

    /**
     * Only the first call builds the manager and starts services; later calls just replace the
     * stored context.
     */
    public static MLMessageServiceManager getInstance(Context context) {

        if (instance == null) {
            instance = new MLMessageServiceManager(context);
        }
        instance.mContext = context;
        return instance;
    }

    private MLMessageServiceManager(Context context) {

        RemoteLogger.d(TAG, "Init message service manager");

        mContext = context;

        mAppPref = MLAppPreferences.getInstance(mContext);

        startServices();
    }

    /**
     * Start the notification handler and the email sync service
     */
    private void startServices() {

        // Called only so that the notification handler's singleton gets created; the returned
        // instance is not kept.
        MLNotificationHandler.getInstance(mContext);

        Intent intent = new Intent(mContext, MLSyncEmailService.class);
        mContext.startService(intent);
    }


    /**
     * Request an email sync
     */
    public void sync() {
        Intent intent = new Intent(mContext, MLSyncEmailService.class);
        // The action marks this start as a sync request, so the service can tell it apart from the
        // plain start in startServices.
        intent.setAction("com.dravinor.service.email.sync");
        mContext.startService(intent);
    }


    /**
     * Get all new/unread messages
     *
     * @return All unread messages
     */
    public synchronized ArrayList<MLBaseServiceMessage> getAllNewMessages() {

        ArrayList<MLBaseServiceMessage> totalMessages = new ArrayList<MLBaseServiceMessage>();

        // Get email messages
        List<MLBaseServiceMessage> emailList = MLEmailServiceMessage.readAll(mContext);
        if (emailList != null) {
            // Only emails are filtered by timestamp here, and only those strictly newer than the
            // limit are kept. Texts and WhatsApp messages are added whatever their time and are
            // trimmed by the loop below.
            addNewAll(totalMessages, emailList, true);
        }

        // Get text messages
        List<MLBaseServiceMessage> textList = MLTextServiceMessage.readAll(mContext);
        if (textList != null) {
            addNewAll(totalMessages, textList, false);
        }

        // Get whatsapp messages
        List<MLBaseServiceMessage> whatsAppList = MLWhatsAppServiceMessage.readAll(mContext);
        if (whatsAppList != null) {
            addNewAll(totalMessages, whatsAppList, false);
        }


        // Sort by timestamp
        Collections.sort(totalMessages, new Comparator<MLBaseServiceMessage>() {
            @Override
            public int compare(MLBaseServiceMessage lhs, MLBaseServiceMessage rhs) {
                long lhsTimestamp = lhs.getReceivedTimestamp();
                long rhsTimestamp = rhs.getReceivedTimestamp();
                return lhsTimestamp < rhsTimestamp ? -1 : (lhsTimestamp == rhsTimestamp ? 0 : 1);
            }
        });

        // Remove previous messages.
        long limitTimestamp = MLAppPreferences.getInstance(mContext).getLastIncomingCheckedTimestamp();
        // Texts and WhatsApp messages are trimmed here, with each dropped one dismissed locally.
        // Older emails were never added, so they are not dismissed. The limits differ at the
        // boundary: with a limit of 1000, an email at 1000 is skipped but a text at 1000 is kept.
        for (int i = 0; i < totalMessages.size(); i++) {
            MLBaseServiceMessage message = totalMessages.get(i);
            if (message.getReceivedTimestamp() < limitTimestamp) {
                totalMessages.remove(i);
                // Stepping back after remove keeps the element that slid into slot i from being
                // skipped. For [800, 900, 1200] with a limit of 1000, both 800 and 900 are
                // removed.
                i--;
                message.dismissFromLocal();
                RemoteLogger.v(TAG, "Ignored old message: " + message);
            }
        }

        RemoteLogger.v(TAG, "Pending Message List +++++");
        for (MLBaseServiceMessage message : totalMessages) {
            RemoteLogger.v(TAG, "Pending Message: " + message);
        }
        RemoteLogger.v(TAG, "Pending Message List -----");

        return totalMessages;
    }

    /**
     * Add all messages that are neither dismissed nor deleted
     *
     * @param totalMessages list to add to
     * @param list messages to check
     * @param checkTimestamp only add messages newer than the last checked timestamp
     */
    private void addNewAll(ArrayList<MLBaseServiceMessage> totalMessages,
                           List<MLBaseServiceMessage> list, boolean checkTimestamp) {

        // Dismissed or deleted messages never enter the list. The last-checked timestamp is read
        // again from preferences for each email checked.
        for (MLBaseServiceMessage message : list) {

            if (message.getDismissed() == false &&
                    message.getDeleted() == false) {
                if (checkTimestamp == true) {
                    if (message.getReceivedTimestamp() >
                            mAppPref.getLastIncomingCheckedTimestamp()) {
                        totalMessages.add(message);
                    }
                } else {
                    totalMessages.add(message);
                }
            }
        }
    }


    /**
     * Clears all three message stores. Being synchronized, it cannot interleave with
     * getAllNewMessages on this instance.
     */
    public synchronized void removeAllMessage() {

        MLEmailServiceMessage.removeAll(mContext);
        MLTextServiceMessage.removeAll(mContext);
        MLWhatsAppServiceMessage.removeAll(mContext);

    }

}
