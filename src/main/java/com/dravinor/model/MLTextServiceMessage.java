/*
 * Wraps an SMS as a service message. The static helpers load every stored text from the database
 * helper as base-type messages, or delete them all. Each instance reports which actions the UI may
 * offer, builds spoken text for the shared speech manager, and carries out reply, auto reply and
 * dismiss. Each of those actions first defers to the base class and acts only when it returns
 * true. dismissFromLocal relies on the row id set earlier through setDBId.
 */
package com.dravinor.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.CallSuper;
import android.text.TextUtils;

import com.dravinor.app.MLApp;
import com.dravinor.app.MLDBHelper;
import com.dravinor.common.utility.MLUtility;
import com.dravinor.services.sms.MLSMSTextAutoResponder;
import com.dravinor.services.sms.MLSMSTextReceiver;
import com.dravinor.settings.preference.MLBaseModePreferences;
import com.dravinor.speech.MLSpeechManager;
import com.nortemex.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.Assert;

public class MLTextServiceMessage extends MLBaseServiceMessage {

    /**
     * Secure settings key read in openReply to learn the package of the default SMS app.
     */
    public static final String SMS_DEFAULT_APPLICATION = "sms_default_application";
    /**
     * Key of this message's stored row, which dismissFromLocal deletes by; it stays null until
     * setDBId is called.
     */
    private String mDBId;

    public static List<MLBaseServiceMessage> readAll(Context context) {
        // The result is copied into a base-type list because an ArrayList of the subclass is not
        // assignable to a List of the base type; order is whatever the helper returns.
        final ArrayList<MLTextServiceMessage> textList = MLDBHelper.getInstance(context).getAllTextMessages();
        ArrayList<MLBaseServiceMessage> messages = new ArrayList<MLBaseServiceMessage>();
        messages.addAll(textList);
        return  messages;
    }

    public static void removeAll(Context context) {

        MLDBHelper.getInstance(context).deleteAllTextMessages();
    }

    public MLTextServiceMessage(Context context) {
        super(context, MLServiceType.MLServiceText);
    }

    public String getDBId() {
        return mDBId;
    }

    public void setDBId(String dbId) {
        mDBId = dbId;
    }

    @Override
    public int getNotificationContentTitle() {
        return R.string.expand_sms_notification;
    }

    @Override
    public boolean hasAutoReplyOption() {
        return true;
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
        String senderName = getSenderName();
        // Spell out phone numbers digit by digit for speech
        if(MLUtility.checkNumber(senderName)!=null) {
            // Only taken when checkNumber returns non-null; every character gets a trailing space,
            // so "5551234" becomes "5 5 5 1 2 3 4 ".
            char[] s = senderName.toCharArray();
            String number = "";
            for(int i =0;i<s.length;i++) {
                number+= s[i] + " ";
            }
            senderName = number;
        }

        return "You have a new text from " + senderName;
    }

    @Override
    public String getSpeechMessageText(MLBaseModePreferences modePrefs) {
        String message  = getMessage();
        // A null or empty body becomes a single space, so speech always receives at least one
        // character.
        if(TextUtils.isEmpty(message))
            message=" ";
        return message;
    }

    @Override
    public boolean speechAnnouncementBrief(MLBaseModePreferences modePrefs, int delay, String utteranceId) {

        // Both asserts throw AssertionFailedError, so callers must pass non-null preferences with
        // voice announcement enabled before calling.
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
        if (super.openReply(context, message)) {

            // This may be null when the setting is unset; the loop below then matches nothing and
            // the method returns false.
            String defaultApplication = Settings.Secure.getString(context.getContentResolver(), SMS_DEFAULT_APPLICATION);
            Intent i = new Intent(Intent.ACTION_SENDTO);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.setType("vnd.android-dir/mms-sms");
            i.setData(Uri.parse("sms:" + getPhoneNumber()));
            i.putExtra("sms_body", message);
            i.putExtra("address",getPhoneNumber());

            // Lists the activities that can handle the SENDTO intent; an empty list skips
            // launching and leaves success false.
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(i, 0);
            if (!resInfo.isEmpty()) {
                // Only launch when the default SMS app is among the resolved activities
                Iterator<ResolveInfo> iterator = resInfo.iterator();
                ResolveInfo info;
                // The loop advances until a resolved activity's package name contains the default
                // app name, a substring match; if the list runs out first, the method returns
                // false without launching anything.
                do {
                    if (!iterator.hasNext()) {
                        return success;
                    }
                    info = iterator.next();
                } while (defaultApplication == null || !info.activityInfo.packageName.contains(defaultApplication));
                // Pins the intent to the matched package before wrapping it in a chooser titled
                // "Select".
                i.setPackage(info.activityInfo.packageName);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(Intent.createChooser(i, "Select"));
                success = true;
            }
        }

        return success;
    }

    @Override
    public boolean autoReply(String message, OnServiceActionListener listener) {

        boolean success = true;
        if (super.autoReply(message, listener)) {

            // The listener is notified right after the responder is started, with no check of what
            // the send did; the method returns true whenever the base allows.
            new MLSMSTextAutoResponder(MLApp.getInstance(), this, null).execute(getPhoneNumber(), message);
            if (listener!=null)  listener.onCompleted(this);

        } else {
            success = false;
        }

        return success;
    }

    @Override
    @CallSuper
    public boolean dismissFromLocal() {

        super.dismissFromLocal();

        // Deletes the stored row keyed by mDBId and returns true whatever the delete did.
        MLApp.getInstance().getDBHelper().deleteSingleTextMessagebyID(mDBId);

        return true;
    }

    @Override
    public boolean dismiss(OnServiceActionListener listener) {
        boolean success = false;

        if (super.dismiss(listener)) {
            // Marking as read happens only after base dismiss succeeds, and the listener is
            // notified only in that case.
            MLSMSTextReceiver.markMessageRead(mContext, this);
            if (listener!=null)  listener.onCompleted(this);
            success = true;
        }
        return success;
    }
}
