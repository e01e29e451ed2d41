package com.dravinor.services.sms;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.peldaro.android.logger.RemoteLogger;
import com.peldaro.android.util.TimeUtils;
import com.dravinor.app.MLDBHelper;
import com.dravinor.common.utility.MLUtility;
import com.dravinor.common.utility.TextSettingFunction;
import com.dravinor.model.MLTextServiceMessage;
import com.dravinor.services.MLServiceMessageHandler;

public class MLSMSTextReceiver extends BroadcastReceiver {
    private static final String TAG = MLSMSTextReceiver.class.getSimpleName();

    private static final int FILTERABLE_NUMBER_LENGTH = 10;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }

        SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (parts == null || parts.length == 0) {
            return;
        }

        String number = parts[0].getOriginatingAddress();
        StringBuilder body = new StringBuilder();
        for (SmsMessage part : parts) {
            body.append(part.getMessageBody());
        }
        String senderName = getContactName(context, number);
        RemoteLogger.d(TAG, "Text from " + senderName + " (" + number + ")");

        if (!new TextSettingFunction(context).isPermitNumber(getFilterableNumber(number), senderName)) {
            RemoteLogger.d(TAG, "Text is not permitted by the text settings");
            return;
        }

        long receivedTimestamp = System.currentTimeMillis();
        String receiveTime = TimeUtils.getDateString(receivedTimestamp, "dd-MM-yyyy HH:mm");
        long dbId = MLDBHelper.getInstance(context).insertTextMessage(senderName, body.toString(), receiveTime,
                receivedTimestamp, number);

        MLTextServiceMessage message = new MLTextServiceMessage(context);
        message.setDBId(String.valueOf(dbId));
        message.setSenderName(senderName);
        message.setMessage(body.toString());
        message.setTimestamp(receiveTime);
        message.setReceivedTimestamp(receivedTimestamp);
        message.setPhoneNumber(number);

        MLServiceMessageHandler.getInstance(context).handleMessage(message);
    }

    /**
     * @return the number as the text blacklist keeps it: the last ten digits
     */
    private static String getFilterableNumber(String number) {
        String result = MLUtility.checkNumber(number);
        if (result == null) {
            return number;
        }
        return result.length() > FILTERABLE_NUMBER_LENGTH ? result.substring(result.length() - FILTERABLE_NUMBER_LENGTH) : result;
    }

    /**
     * @return the name of the contact with this number, or the number itself
     */
    private static String getContactName(Context context, String number) {
        String name = number;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }

    /**
     * Mark the message read in the phone's text inbox
     */
    public static void markMessageRead(Context context, MLTextServiceMessage message) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.READ, 1);
        try {
            int count = context.getContentResolver().update(Telephony.Sms.Inbox.CONTENT_URI, values,
                    Telephony.Sms.ADDRESS + " = ? AND " + Telephony.Sms.BODY + " = ? AND " + Telephony.Sms.READ + " = 0",
                    new String[]{message.getPhoneNumber(), message.getMessage()});
            RemoteLogger.d(TAG, "Marked read: " + count);
        } catch (Exception e) {
            RemoteLogger.e(TAG, "Could not mark the text read: " + e.getLocalizedMessage());
        }
    }
}
