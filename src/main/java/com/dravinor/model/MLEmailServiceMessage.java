/*
 * Models one email notification: the sender, recipients, body, server UID and attachment count,
 * plus the actions the app offers on it. Sender and recipient setters split raw header strings
 * into a display name, an address and a recipient list, and the speech methods build spoken text
 * from those parts. Dismiss and delete first pass through the base class's gate. Each then starts
 * an AsyncTask that looks up the account's credentials, connects to the mailbox and flags the
 * message by UID on the server. The outcome reaches the caller's listener from onPostExecute on
 * the main thread.
 */
package com.dravinor.model;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.CallSuper;
import android.text.TextUtils;

import com.peldaro.android.logger.RemoteLogger;
import com.peldaro.android.parser.email.EmailParser;
import com.dravinor.app.MLApp;
import com.dravinor.app.MLDBHelper;
import com.dravinor.common.utility.MLUtility;
import com.dravinor.home.ReplyToSenderActivity;
import com.dravinor.services.mail.MLSyncEmailService;
import com.dravinor.settings.preference.MLBaseModePreferences;
import com.dravinor.speech.MLSpeechManager;
import com.dravinor.speech.MLSpeechMessageItem;
import com.nortemex.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Store;
import javax.mail.UIDFolder;
import javax.mail.internet.MimeUtility;

import junit.framework.Assert;

/**
 * The UID is kept as a string and parsed to a long only when the mailbox is queried. The recipient
 * list is rebuilt each time the comma-separated recipient string is set.
 */
public class MLEmailServiceMessage extends MLBaseServiceMessage {
    private static final String SIGNATURE_NOT_READ = "Signature not red\n";
    private static final String EMAIL_HEADER_NOT_READ = "Email header not read\n";
    private String mEmail;
    private String mUserName;
    private String mBody;
    private String mDBId;
    private int mInlineImageCounter;
    private String mEmailUID;
    private String mRecipientListString;
    private ArrayList<String> mRecipientList;
    private int mAttachmentCount;
    private String mVipStatus;

    /**
     * The copy into a new list is needed because a list of the subclass is not assignable to a
     * List of the base type under Java's generics.
     */
    public static List<MLBaseServiceMessage> readAll(Context context) {
        ArrayList<MLEmailServiceMessage> emailList = MLDBHelper.getInstance(context).getAllEmailsDetails();

        ArrayList<MLBaseServiceMessage> messages = new ArrayList<>();
        messages.addAll(emailList);

        return messages;
    }

    public static void removeAll(Context context) {
        MLDBHelper.getInstance(context).deleteAllEmails();
    }

    public MLEmailServiceMessage(Context context) {
        super(context, MLServiceType.MLServiceEmail);
    }

    public String getVipStatus() {
        return mVipStatus;
    }

    public void setVipStatus(String mVipStatus) {
        this.mVipStatus = mVipStatus;
    }

    public String getEmailUID() {
        return mEmailUID;
    }

    public void setEmailUID(String mEmailUID) {
        this.mEmailUID = mEmailUID;
    }

    public String getId() {
        return mDBId;
    }

    public void setId(String mDBId) {
        this.mDBId = mDBId;
    }

    public int getInlineImageCounter() {
        return mInlineImageCounter;
    }

    public void setInlineImageCounter(int mInlineImageCounter) {
        this.mInlineImageCounter = mInlineImageCounter;
    }

    public int getAttachmentCount() {
        return mAttachmentCount;
    }

    public void setAttachmentCount(int mAttachmentCount) {
        this.mAttachmentCount = mAttachmentCount;
    }

    public String getRecipientListString() {
        return mRecipientListString;
    }

    /**
     * StringTokenizer splits on commas only and skips empty tokens, but it does not trim spaces,
     * so "a,, b" yields "a" and " b". A null string makes the tokenizer throw a
     * NullPointerException.
     */
    public void setRecipientListString(String rList) {
        mRecipientListString = rList;

        ArrayList<String> newRecipientList = new ArrayList<>();
        StringTokenizer tokenizer = new StringTokenizer(mRecipientListString, ",");
        while (tokenizer.hasMoreElements()) {
            newRecipientList.add((String) tokenizer.nextElement());
        }

        if (newRecipientList != null) {
            setRecipientList(newRecipientList);
        }
    }

    public ArrayList<String> getRecipientList() {
        return mRecipientList;
    }

    public void setRecipientList(ArrayList<String> recepientList) {
        mRecipientList = recepientList;

    }

    public String getSenderEmail() {
        return mEmail;
    }

    /**
     * Returns only the display-name part parsed by setSenderFullName. The unparsed header value is
     * available from getSenderFullName.
     */
    @Override
    public String getSenderName() {
        return mUserName;
    }

    /**
     * Overwrites only the parsed display name and leaves the base class's full value and the
     * sender address as they were.
     */
    @Override
    public void setSenderName(String senderName) {
        mUserName = senderName;
    }

    public String getSenderFullName() {
        return super.getSenderName();
    }

    /**
     * The base class keeps the raw header, while this class keeps a decoded display name and an
     * address. When no address can be extracted, the whole string serves as both the name and the
     * address.
     */
    public void setSenderFullName(String fullName) {
        Assert.assertNotNull(fullName);

        super.setSenderName(fullName);

        mUserName = fullName;
        mEmail = MLUtility.getEmailFromString(fullName);
        if (TextUtils.isEmpty(mEmail)) {
            mUserName = fullName;
            mEmail = fullName;
        } else {
            int emailLength = mEmail.length() + 2;

            if (fullName.length() > emailLength) {
                mUserName = fullName.substring(0, fullName.length() - emailLength);
            }
        }

        try {
            // decodeText turns RFC 2047 encoded words, as found in non-ASCII headers, into plain
            // text. On an unsupported charset the undecoded and untrimmed name is kept.
            mUserName = MimeUtility.decodeText(mUserName);
            mUserName = mUserName.trim();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            RemoteLogger.e(TAG, e.getLocalizedMessage());
        }
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String mBody) {
        this.mBody = mBody;
    }

    @Override
    public int getNotificationContentTitle() {
        return R.string.expand_mail_notification;
    }

    /**
     * Matches only the exact lowercase "gmail", and null gives false. DeleteMailTask uses it to
     * pick the provider-specific trash folder.
     */
    public boolean isGmail(String provider) {
        boolean result = provider != null && provider.equals("gmail");
        return result;
    }

    /**
     * Auto reply is off for email, while reply, delete and call are offered.
     */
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
        return true;
    }

    @Override
    public boolean hasCallOption() {
        return true;
    }

    @Override
    public String getSpeechAnnouncementBriefText(MLBaseModePreferences preferenceManager) {
        String announcementText = " ";
        int recepientList = 0;
        ArrayList<String> recipientName = this.getRecipientList();
        if (recipientName != null) {
            recepientList = recipientName.size();
        }

        if (recepientList >= 0) {
            switch (recepientList) {
                case 0:
                case 1:
                    announcementText = "You have a new email from " + this.getSenderName() + ".";
                    break;

                case 2:
                    announcementText = "You, and" + recipientName.get(1) + " have a new email from" + this.getSenderName() + ".";
                    break;

                case 3:
                    announcementText = "You, " + recipientName.get(1) + "and " + recipientName.get(2) + " have a new email from" + this.getSenderName() + ".";
                    break;

                default:
                    announcementText = "You and " + (recepientList - 1) + " others have a new email from" + this.getSenderName() + ".";
                    break;
            }
        }
        return announcementText;
    }

    @Override
    public String getSpeechMessageText(MLBaseModePreferences preferenceManager) {
        String attachmentText = "";
        if (this.getAttachmentCount() > 0) {
            attachmentText = "There is one attachment";
        }

        String totalMessage;
        EmailParser parser = new EmailParser();
        String body = this.getBody();

        if (parser != null && body != null) {
            body = parser.parse(this.getBody()).getVisibleText();

        } else {
            body = "";
        }

        totalMessage = body + "\n" + attachmentText;

        return totalMessage;
    }


    @Override
    public boolean speechAnnouncementBrief(MLBaseModePreferences preferenceManager, int delay, String utteranceId) {
        Assert.assertTrue(preferenceManager != null);
        Assert.assertTrue(preferenceManager.getEmailVoiceAnnouncement());

        String announcementText = getSpeechAnnouncementBriefText(preferenceManager);

        MLSpeechManager.getInstance().speak(announcementText, delay, utteranceId);


        return true;
    }

    @Override
    public boolean speechMessage(MLBaseModePreferences preferenceManager, int delay, String utteranceId) {
        Assert.assertTrue(preferenceManager != null);

        String subject = "Subject: " + getMessage();
        String body = getSpeechMessageText(preferenceManager);

        List<MLSpeechMessageItem> messages = new ArrayList<MLSpeechMessageItem>();
        messages.add(new MLSpeechMessageItem(subject, 1500));
        messages.add(new MLSpeechMessageItem(body, delay));
        messages.add(new MLSpeechMessageItem(SIGNATURE_NOT_READ, 500));

        MLSpeechManager.getInstance().speak(messages, false, utteranceId, false);

        return true;
    }

    @Override
    public boolean openReply(Context context, String message) {
        if (super.openReply(context, message)) {
            try {

                Intent intent = new Intent(mContext, ReplyToSenderActivity.class);
                intent.putExtra("FromEmail", getRecipientName()).putExtra("ToEmail", getSenderEmail())
                        .putExtra("mDBEmailUID", getEmailUID());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

                return true;

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        return false;
    }

    @CallSuper
    @Override
    public boolean dismissFromLocal() {
        super.dismissFromLocal();

        MLApp.getInstance().getDBHelper().updateEmailData(this);

        return true;
    }

    @Override
    public boolean dismiss(OnServiceActionListener listener) {
        boolean result = true;

        if (super.dismiss(listener)) {


            new ReadMailTask(listener).execute(getRecipientName(), getEmailUID());

        } else {
            result = false;
        }

        return result;
    }

    @Override
    public boolean delete(OnServiceActionListener listener) {
        boolean result = true;

        if (super.delete(listener)) {


            MLApp.getInstance().getDBHelper().deleteSingleMailbyID(getRecipientName(), mEmailUID);
            new DeleteMailTask(listener).execute(getRecipientName(), getEmailUID());

        } else {
            result = false;
        }

        return result;
    }


    /**
     * Marks the message as seen on the server. Both tasks follow the same convention:
     * doInBackground returns null on success or an error message on failure, and onPostExecute
     * maps that to onCompleted or onFailed.
     */
    public class ReadMailTask extends AsyncTask<String, Void, String> {

        private String mRecipientEmail;
        private String mEmailUID;

        private String mProvider = "";
        private String mPassword = "";
        private String mDomain = "";
        private String mToken = "";


        private OnServiceActionListener mListener;

        public ReadMailTask(OnServiceActionListener listener) {
            mListener = listener;
        }

        /**
         * Expects the account address in params[0] and the UID in params[1]. If no stored account
         * matches, the credentials stay empty strings, and the connection attempt then fails
         * inside the caught block.
         */
        public void readParams(String... params) {

            mRecipientEmail = params[0];
            mEmailUID = params[1];

            ArrayList<MLEmailAccount> emailAccount = MLApp.getInstance().getDBHelper().getSingleEmail(mRecipientEmail);
            try {

                if (emailAccount.size() > 0) {

                    mPassword = emailAccount.get(0).getPass();
                    mProvider = emailAccount.get(0).getProvider();
                    mDomain = emailAccount.get(0).getDomain();
                    mToken = emailAccount.get(0).getToken();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... params) {
            readParams(params);


            String errorMsg = null;

            try {


                Store store = MLSyncEmailService.getConnectedStore(mProvider, mRecipientEmail, mPassword, mToken, mDomain);

                Folder inbox = store.getFolder("Inbox");

                inbox.open(Folder.READ_WRITE);


                // A non-numeric UID throws NumberFormatException. A folder that does not implement
                // UIDFolder throws ClassCastException. Both are caught below and become the error
                // message.
                Long UID = Long.valueOf(mEmailUID);

                Message messageToRead = ((UIDFolder) inbox).getMessageByUID(UID);
                // getMessageByUID gives null when no message has that UID. That case is logged and
                // still counts as success.
                if (messageToRead == null) {
                    RemoteLogger.e(TAG, "Already deleted");
                } else {
                    markAsReadEmail(messageToRead);
                }


                // Expunge removes every message in the folder flagged as deleted. close(false)
                // then closes without a second expunge.
                inbox.expunge();

                inbox.close(false);


            } catch (Exception e) {
                e.printStackTrace();
                // Some exceptions have no message, so toString keeps the returned value non-null
                // and the failure branch is still taken.
                errorMsg = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();

            }

            return errorMsg;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On success the message is treated as both dismissed and deleted, and its database
            // row is removed. On failure only the dismissed flag is reset.
            if (s == null) {

                setDismissed(true);
                setDeleted(true);

                MLApp.getInstance().getDBHelper().deleteSingleMailbyID(getRecipientName(), mEmailUID);

                if (mListener != null)
                    mListener.onCompleted(MLEmailServiceMessage.this);


            } else {
                setDismissed(false);

                if (mListener != null) {
                    mListener.onFailed(MLEmailServiceMessage.this, s);
                }

            }

        }
    }

    /**
     * Flags the message as deleted on the server and reports the result through the same
     * null-or-error convention as ReadMailTask.
     */
    public class DeleteMailTask extends AsyncTask<String, Void, String> {

        private String mRecipientEmail;
        private String mEmailUID;

        private String mProvider = "";
        private String mPassword = "";
        private String mDomain = "";
        private String mToken = "";


        private OnServiceActionListener mListener;

        public DeleteMailTask(OnServiceActionListener listener) {
            mListener = listener;
        }

        public void readParams(String... params) {

            mRecipientEmail = params[0];
            mEmailUID = params[1];

            ArrayList<MLEmailAccount> emailAccount = MLApp.getInstance().getDBHelper().getSingleEmail(mRecipientEmail);
            try {

                if (emailAccount.size() > 0) {

                    mPassword = emailAccount.get(0).getPass();
                    mProvider = emailAccount.get(0).getProvider();
                    mDomain = emailAccount.get(0).getDomain();
                    mToken = emailAccount.get(0).getToken();
                }

            } catch (Exception e) {
                e.printStackTrace();
                RemoteLogger.e(TAG, e.getLocalizedMessage());
            }

        }

        @Override
        protected String doInBackground(String... params) {
            readParams(params);

            String errorMsg = null;

            try {

                Store store = MLSyncEmailService.getConnectedStore(mProvider, mRecipientEmail, mPassword, mToken, mDomain);

                // open the inbox folder
                Folder inbox = store.getFolder("Inbox");

                inbox.open(Folder.READ_WRITE);


                Long UID = Long.valueOf(mEmailUID);

                Message messageToRead = ((UIDFolder) inbox).getMessageByUID(UID);
                if (messageToRead == null) {
                    RemoteLogger.e(TAG, "Already deleted");
                } else {
                    markAsDeleteEmail(messageToRead);

                    // For Gmail the message is copied to the Gmail trash folder before the expunge
                    // below, because the expunge removes it from the inbox.
                    if (isGmail(mProvider)) {
                        Folder trash = store.getFolder("[Gmail]/Trash");
                        inbox.copyMessages(new Message[]{messageToRead}, trash);
                    }
                }


                inbox.expunge();

                inbox.close(false);

            } catch (Exception e) {
                e.printStackTrace();
                RemoteLogger.e(TAG, e.getLocalizedMessage());
                errorMsg = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
            }

            return errorMsg;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Unlike ReadMailTask, no local state changes here, since delete already removed the
            // row before starting the task.
            if (s == null) {
                if (mListener != null)
                    mListener.onCompleted(MLEmailServiceMessage.this);

            } else {
                if (mListener != null)
                    mListener.onFailed(MLEmailServiceMessage.this, s);

            }

        }
    }


    /**
     * A MessagingException is only printed, so the calling task still reports success when the
     * flag could not be set.
     */
    public void markAsReadEmail(Message message) {
        try {

            message.setFlag(Flags.Flag.SEEN, true);
            System.out.println("Read mail");

        } catch (MessagingException e) {
            e.printStackTrace();

        }
    }

    /**
     * Any exception is printed and logged but not rethrown, so the expunge that follows in the
     * task runs regardless.
     */
    public void markAsDeleteEmail(Message message) {
        try {

            message.setFlag(Flags.Flag.DELETED, true);
            System.out.println("Deleted mail");

        } catch (Exception e) {
            e.printStackTrace();
            RemoteLogger.e(TAG, e.getLocalizedMessage());
        }
    }

}
