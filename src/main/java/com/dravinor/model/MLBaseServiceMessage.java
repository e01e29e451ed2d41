/*
 * Base model for an incoming message from any service: it holds sender, text, timestamps, phone
 * number and the new, dismissed and deleted flags. It gates the reply, dismiss, delete and call
 * actions on abstract capability checks that subclasses answer. The base autoReply, dismiss and
 * delete only check capability and report refusals to an OnServiceActionListener. Subclasses call
 * them first and then do their own work. Instances are Serializable, and the non-serialized
 * Context is restored from the application singleton on read.
 */
package com.dravinor.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.CallSuper;
import android.widget.Toast;

import com.peldaro.android.util.TimeUtils;
import com.dravinor.app.MLApp;
import com.dravinor.common.utility.MLUtility;
import com.dravinor.settings.preference.MLBaseModePreferences;
import com.nortemex.R;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

public abstract class MLBaseServiceMessage implements Serializable {
    /**
     * Static, so every instance shares one value; each constructor overwrites it with the simple
     * name of the class just built, and subclass logging reads it.
     */
    protected static String TAG = null;


    private MLServiceType mServiceType;
    private String mRecipientName;
    private String mSenderName;
    private String mMessage;
    private long mTimestamp;
    private long mReceivedTimestamp;
    private String mPhoneNumber;
    /**
     * A message starts out new, not dismissed and not deleted; dismiss relies on the last two
     * flags being false initially.
     */
    private boolean mMarkAsNew = true;
    private boolean mDismissed = false;
    private boolean mDeleted = false;
    /**
     * Used for strings, toasts and starting activities; after deserialization it is the
     * application object rather than whatever the constructor received.
     */
    protected transient Context mContext;

    public MLBaseServiceMessage(Context context, MLServiceType serviceType) {
        TAG = getClass().getSimpleName();
        mContext = context;

        mServiceType = serviceType;
    }

    public MLServiceType getServiceType() {
        return mServiceType;
    }

    public void setServiceType(MLServiceType serviceType) {
        mServiceType = serviceType;
    }

    public String getRecipientName() {
        return mRecipientName;
    }

    public void setRecipientName(String recipientName) {
        this.mRecipientName = recipientName;
    }

    public String getSenderName() {
        return mSenderName;
    }

    public void setSenderName(String senderName) {
        mSenderName = senderName;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    /**
     * Uses the same "dd-MM-yyyy HH:mm" pattern as setTimestamp(String), so a string produced here
     * can be fed back there; the pattern has no seconds field.
     */
    public String getTimeString() {
        String time = TimeUtils.getDateString(mTimestamp, "dd-MM-yyyy HH:mm");
        return time;
    }

    public void setTimestamp(String timeString) {
        mTimestamp = TimeUtils.getDate(timeString, "dd-MM-yyyy HH:mm").getTime();
    }

    public long getReceivedTimestamp() {
        return mReceivedTimestamp;
    }

    public void setReceivedTimestamp(long timestamp) {
        mReceivedTimestamp = timestamp;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    /**
     * True whenever MLUtility.checkNumber yields a non-null result for the stored number, whatever
     * that result is.
     */
    public boolean hasPhoneNumber() {
        boolean result = MLUtility.checkNumber(mPhoneNumber) != null;

        return result;
    }

    public boolean getDismissed() {
        return mDismissed;
    }

    public void setDismissed(boolean dismissed) {
        mDismissed = dismissed;
    }

    public boolean getDeleted() {
        return mDeleted;
    }

    public void setDeleted(boolean deleted) {
        mDeleted = deleted;
    }

    public boolean getMarkAsNew() {
        return mMarkAsNew;
    }

    public void setMarkAsNew(boolean markAsNew) {
        mMarkAsNew = markAsNew;
    }


    public abstract int getNotificationContentTitle();

    public abstract boolean hasAutoReplyOption();

    public abstract boolean hasOpenReplyOption();

    public abstract boolean hasDeleteOption();

    public abstract boolean hasCallOption();

    /**
     * Defaults to true, unlike the other options, which each subclass must decide.
     */
    public boolean hasDismissOption() {
        return true;
    }

    public abstract boolean speechAnnouncementBrief(MLBaseModePreferences prefs, int speechDelay, String utteranceId);

    public abstract boolean speechMessage(MLBaseModePreferences prefs, int speechDelay, String utteranceId);

    public abstract String getSpeechAnnouncementBriefText(MLBaseModePreferences prefs);

    public abstract String getSpeechMessageText(MLBaseModePreferences prefs);


    /**
     * Refuses with a not_supported_option message when auto-reply is unsupported. Otherwise it
     * returns true without sending anything, leaving any actual reply to an overriding subclass.
     */
    public boolean autoReply(String message, OnServiceActionListener listener) {
        boolean result = true;

        if (hasAutoReplyOption() == false) {
            if (listener != null) {
                listener.onFailed(MLBaseServiceMessage.this, mContext.getString(R.string.not_supported_option));
            }

            result = false;
        }


        return result;
    }

    /**
     * The base only reports support; subclass overrides call this as a gate before starting their
     * own reply screen.
     */
    public boolean openReply(Context context, String message) {
        return hasOpenReplyOption();
    }

    /**
     * Subclasses must call this so the dismissed flag is set before they persist or act on it.
     */
    @CallSuper
    public boolean dismissFromLocal() {

        setDismissed(true);
        return true;

    }


    /**
     * The conditions short-circuit left to right, so dismissFromLocal runs only when dismissal is
     * supported and the message is neither dismissed nor deleted. A second dismiss call therefore
     * fails through the listener without touching local state again. On success, the dismissed
     * flag has already been set when this returns.
     */
    public boolean dismiss(OnServiceActionListener listener) {
        boolean result = true;

        if (hasDismissOption() == false || getDismissed() == true || getDeleted() == true || dismissFromLocal() == false) {
            if (listener != null) {
                listener.onFailed(MLBaseServiceMessage.this, mContext.getString(R.string.not_supported_option));
            }

            result = false;
        }

        return result;
    }

    /**
     * Only checks capability; the actual removal belongs to subclass overrides that call this
     * first.
     */
    public boolean delete(OnServiceActionListener listener) {
        boolean result = true;


        if (hasDeleteOption() == false) {
            if (listener != null) {
                listener.onFailed(MLBaseServiceMessage.this, mContext.getString(R.string.not_supported_option));
            }

            result = false;
        }


        return result;
    }

    /**
     * Returns true only when the dialer activity launched without an ActivityNotFoundException.
     * onCompleted fires right after the launch, not when the call ends.
     */
    public boolean call(OnServiceActionListener listener) {
        boolean result = false;

        if (hasCallOption() == false) {

            if (listener != null) {
                listener.onFailed(MLBaseServiceMessage.this, "Not supported call option");
            }

        } else {
            Intent phoneIntent = new Intent(Intent.ACTION_CALL);
            phoneIntent.setData(Uri.parse("tel:" + mPhoneNumber));
            // FLAG_ACTIVITY_NEW_TASK is required because mContext may be a non-Activity context,
            // such as the application object restored by readObject.
            phoneIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            try {

                mContext.startActivity(phoneIntent);

                if (listener != null) {
                    listener.onCompleted(MLBaseServiceMessage.this);
                }
                result = true;


            } catch (ActivityNotFoundException ex) {
                Toast.makeText(mContext, "Call failed, please try again later.", Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onFailed(MLBaseServiceMessage.this, ex.getLocalizedMessage());
                }
            }

        }

        return result;
    }

    @Override
    public String toString() {
        // For example, an email message yields "[MLServiceEmail] <text> from <sender> (<number>)
        // at <received>, <sent>", with both times as raw millisecond longs.
        String message = String.format(Locale.getDefault(), "[%s] %s from %s (%s) at %d, %d", mServiceType.toString(), mMessage, mSenderName, mPhoneNumber, mReceivedTimestamp, mTimestamp);
        return message;
    }

    /**
     * Only default field serialization; the transient context is deliberately left out of the
     * stream.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
        in.defaultReadObject();

        // the transient context is not serialized, so recreate it after deserialization
        mContext = MLApp.getInstance();

    }
}
