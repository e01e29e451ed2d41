/*
 * Represents a stored WhatsApp notification as a service message. readAll turns each notification
 * item saved for the WhatsApp package into an instance. The constructor extracts a phone number
 * from the tag, spaces out digits in the title for speech, and strips non-ASCII characters from
 * the text. Open reply and auto reply look up a contacts data row matching the tag and launch
 * WhatsApp through intents; call falls back to a WhatsApp voice call intent when the base call
 * fails. dismissFromLocal removes the stored notification by dbId.
 */
package com.dravinor.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dravinor.app.MLApp;
import com.dravinor.app.MLDBHelper;
import com.dravinor.services.notification.model.MLNotificationItem;
import com.dravinor.settings.preference.MLBaseModePreferences;
import com.dravinor.speech.MLSpeechManager;
import com.nortemex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import junit.framework.Assert;

public class MLWhatsAppServiceMessage extends MLBaseServiceMessage {

    public static final String WHATSAPP_PACKAGE_NAME = "com.whatsapp";

    /**
     * Copied from the item's id in the constructor.
     */
    public int notificationId;
    /**
     * Row key of the stored notification, used by dismissFromLocal to remove it.
     */
    public long dbId;
    /**
     * Raw tag from the notification, possibly null; the contacts lookups match it against phone
     * numbers as a whole.
     */
    public String contactId;

    public static List<MLBaseServiceMessage> readAll(Context context) {

        List<MLWhatsAppServiceMessage> waMessages = new ArrayList<MLWhatsAppServiceMessage>();

        // Fetches only the notification items stored under the WhatsApp package name.
        List<MLNotificationItem> items = MLDBHelper.getInstance(context).getNotifications(WHATSAPP_PACKAGE_NAME);

        for (MLNotificationItem item : items) {
            MLWhatsAppServiceMessage message = new MLWhatsAppServiceMessage(context, item);
            waMessages.add(message);
        }

        List<MLBaseServiceMessage> messages = new ArrayList<MLBaseServiceMessage>();
        messages.addAll(waMessages);

        return messages;
    }

    public static void removeAll(Context context) {

        MLDBHelper.getInstance(context).removeNotifications(WHATSAPP_PACKAGE_NAME);
    }

    public MLWhatsAppServiceMessage(Context context, MLNotificationItem notificationItem) {
        super(context, MLServiceType.MLServiceWhatsApp);

        notificationId = notificationItem.id;
        dbId = notificationItem.dbId;

        // The tag holds the WhatsApp JID, e.g. "<number>@s.whatsapp.net"
        contactId = notificationItem.tag;
        if (contactId != null) {
            int index = contactId.indexOf("@");
            if (index > 0) {
                String phoneNumber = contactId.substring(0, index);
                setPhoneNumber(phoneNumber);
            }
        }

        // Space out digits so numbers are spoken one digit at a time
        String oldTitle = notificationItem.title;
        // The title must be non-null. For "Bob 12", the loop appends "Bob 1 " and the last
        // character is appended with no space after it, giving "Bob 1 2".
        int len = oldTitle.length();
        StringBuffer newTitle = new StringBuffer ();
        for(int i=0; i<len-1; i++) {
            newTitle.append (oldTitle.charAt(i));
            if(oldTitle.charAt(i) >= '0' && oldTitle.charAt(i) <= '9') {
                newTitle.append (' ');
            }
        }
        // Guards an empty title, where len-1 would be an invalid index.
        if (len > 0) {
            newTitle.append (oldTitle.charAt(len-1));
        }

        setSenderName(newTitle.toString ());
        setMessage(notificationItem.text);
        setTimestamp(notificationItem.timestamp);
        // Both the message time and the received time take the notification's timestamp.
        setReceivedTimestamp(notificationItem.timestamp);
    }

    @Override
    public void setMessage(String message) {
        // Drops every character outside 0 to 127, such as emoji and accented letters, so "café"
        // becomes "caf"; a null message throws here.
        super.setMessage(message.replaceAll("[^\\x00-\\x7F]", ""));
    }

    @Override
    public int getNotificationContentTitle() {
        return R.string.expand_whatsapp_notification;
    }

    @Override
    public boolean hasAutoReplyOption() {
        return false;
    }

    @Override
    public boolean hasOpenReplyOption() {
        return true;
    }

    @Override
    public boolean hasDeleteOption() {
        return false;
    }

    @Override
    public boolean hasCallOption() {
        return true;
    }

    @Override
    public String getSpeechAnnouncementBriefText(MLBaseModePreferences modePrefs) {

        return "You have a new whatsapp message from " + getSenderName();
    }

    @Override
    public String getSpeechMessageText(MLBaseModePreferences modePrefs) {

        // Unlike the SMS variant, an empty body is passed to speech unchanged.
        return getMessage();
    }

    @Override
    public boolean speechAnnouncementBrief(MLBaseModePreferences modePrefs, int delay, String utteranceId) {

        Assert.assertTrue(modePrefs != null);

        Assert.assertTrue(modePrefs.getTextVoiceAnnouncement());

        String announcementText = getSpeechAnnouncementBriefText(modePrefs);

        MLSpeechManager.getInstance().speak(announcementText, delay, utteranceId);

        return true;
    }

    @Override
    public boolean speechMessage(MLBaseModePreferences modePrefs, int delay, String utteranceId) {

        Assert.assertTrue(modePrefs != null);

        String totalMessage = getSpeechMessageText(modePrefs);

        MLSpeechManager.getInstance().speak(totalMessage, delay, utteranceId);

        return true;
    }

    @Override
    public boolean openReply(Context context, String message) {

        boolean success = false;
        // The base check runs outside the try, so only exceptions from the code below are caught.
        boolean canReply = super.openReply(context, message);
        try {
            if (canReply) {

                if (!TextUtils.isEmpty(contactId)) {

                    // Searches contacts data rows whose phone number equals the whole tag, then
                    // opens the first row's _ID as a contacts data URI with ACTION_VIEW; any
                    // exception, such as one thrown when no row matches, is caught and the method
                    // returns false.
                    Cursor c = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data._ID}, ContactsContract.CommonDataKinds.Phone.NUMBER + "=?", new String[]{contactId}, null);
                    c.moveToFirst();

                    Intent whatsApp = new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.android.contacts/data/" + c.getString(0)));
                    c.close();
                    if (whatsApp != null) {
                        mContext.startActivity(whatsApp);
                    }

                } else {

                    // With no contact id, the reply text is shared as plain text to the WhatsApp
                    // package, where the user picks the recipient.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setPackage(WHATSAPP_PACKAGE_NAME);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                    sendIntent.setType("text/plain");
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(sendIntent);
                }

                // This is reached only after an activity has been started in one of the branches.
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    @Override
    public boolean autoReply(String message, OnServiceActionListener listener) {

        boolean success = true;
        if (super.autoReply(message, listener)) {

            if (!TextUtils.isEmpty(contactId)) {

                // Uses the same lookup as openReply; the first row's _ID becomes the abid
                // parameter.
                Cursor c = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data._ID}, ContactsContract.CommonDataKinds.Phone.NUMBER + "=?", new String[]{contactId}, null);
                c.moveToFirst();
                String id = c.getString(0);

                // The message is placed into the URI query as given.
                String uri = String.format(Locale.getDefault(), "whatsapp://send?abid=%s&text=%s", id, message);
                Intent whatsApp = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                c.close();
                if (whatsApp != null) {
                    mContext.startActivity(whatsApp);
                }
            }

            // The listener is notified whenever the base allows, including when contactId is empty
            // and nothing is launched.
            if (listener!=null)  listener.onCompleted(this);

        } else {
            success = false;
        }

        return success;
    }

    @Override
    public boolean call(OnServiceActionListener listener) {

        boolean success = true;
        // The base call runs with a null listener so this method alone reports to the listener; if
        // it returns false, a WhatsApp voice call is attempted for the extracted phone number.
        if (super.call(null)) {
            if (listener!=null)  listener.onCompleted(this);
        } else {
            try {

                Intent telIntent = new Intent();
                telIntent.setAction(Intent.ACTION_VIEW);
                telIntent.setPackage(WHATSAPP_PACKAGE_NAME);
                telIntent.setType("vnd.android.cursor.item/vnd.com.whatsapp.voip.call");
                telIntent.setData(Uri.parse("tel:" + getPhoneNumber()));
                telIntent.putExtra("external_call", true);
                telIntent.putExtra("contact_id",-1);
                telIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                mContext.startActivity(telIntent);

                if (listener!=null)  listener.onCompleted(this);

            } catch (ActivityNotFoundException e) {
                success = false;
                Toast.makeText(mContext, "Call failed, please try again later.", Toast.LENGTH_SHORT).show();
                if (listener!=null)  listener.onFailed(this, e.getLocalizedMessage());
            }
        }

        return success;
    }


    @Override
    @CallSuper
    public boolean dismissFromLocal() {

        super.dismissFromLocal();

        // The result reflects only the database removal; the base result is ignored.
        return MLApp.getInstance().getDBHelper().removeNotificationByDBId(dbId);
    }

    @Override
    public boolean dismiss(OnServiceActionListener listener) {

        boolean success = false;
        // The base dismiss gets a null listener, so the caller's listener is notified once, here,
        // and only on success.
        if (super.dismiss(null)) {
            if (listener!=null)  listener.onCompleted(this);
            success = true;
        }

        return success;
    }

}
