package com.dravinor.services.mail;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.text.Html;

import com.peldaro.android.logger.RemoteLogger;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.app.MLDBHelper;
import com.dravinor.common.MLConstant;
import com.dravinor.common.utility.EmailSettingFunction;
import com.dravinor.model.MLEmailAccount;
import com.dravinor.model.MLEmailServiceMessage;
import com.dravinor.services.MLServiceMessageHandler;
import com.dravinor.settings.preference.MLGlobalPreferences;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.UIDFolder;
import javax.mail.internet.InternetAddress;
import javax.mail.search.FlagTerm;

public class MLSyncEmailService extends Service implements Runnable {
    private static final String TAG = MLSyncEmailService.class.getSimpleName();

    public static final String ACTION_SYNC = "com.dravinor.service.email.sync";

    private HandlerThread mThread;
    private Handler mHandler;
    private Handler mMainHandler;

    // Last read time of each account, by email
    private Map<String, Long> mReadTimes = new HashMap<String, Long>();

    @Override
    public void onCreate() {
        super.onCreate();

        mThread = new HandlerThread(TAG);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        mMainHandler = new Handler(Looper.getMainLooper());

        mHandler.post(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_SYNC.equals(intent.getAction())) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mReadTimes.clear();
                    sync();
                }
            });
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mThread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private boolean isHomeMode() {
        return MLAppPreferences.getInstance(this).getAppMode().equals(MLConstant.APP_HOME_MODE);
    }

    @Override
    public void run() {
        sync();
        mHandler.postDelayed(this, isHomeMode() ? MLConstant.SYNC_LONG_CHECK_CYCLE : MLConstant.SYNC_CHECK_CYCLE);
    }

    /**
     * Read the active accounts whose read cycle has passed
     */
    private void sync() {
        long readCycle = isHomeMode() ? MLConstant.SYNC_LONG_READ_CYCLE : MLConstant.SYNC_READ_CYCLE;
        long now = System.currentTimeMillis();

        for (MLEmailAccount account : MLDBHelper.getInstance(this).getEmailAccount()) {
            Long readTime = mReadTimes.get(account.getEmail());
            if (MLConstant.TAG_EMAIL_ON.equals(account.getActiveStatus()) && (readTime == null || now - readTime >= readCycle)) {
                mReadTimes.put(account.getEmail(), now);
                try {
                    readInbox(account);
                } catch (Exception e) {
                    RemoteLogger.e(TAG, "Failed to read " + account.getEmail() + ": " + e);
                }
            }
        }
    }

    private void readInbox(MLEmailAccount account) throws MessagingException, IOException {
        MLDBHelper dbHelper = MLDBHelper.getInstance(this);
        EmailSettingFunction settingFunction = new EmailSettingFunction(this);
        long limitTimestamp = MLAppPreferences.getInstance(this).getLastIncomingCheckedTimestamp();

        Store store = getConnectedStore(account.getProvider(), account.getEmail(), account.getPass(), account.getToken(),
                account.getDomain());
        try {
            Folder inbox = store.getFolder("Inbox");
            inbox.open(Folder.READ_ONLY);

            Message[] messages = inbox.search(new FlagTerm(new Flags(Flags.Flag.SEEN), false));
            for (Message message : messages) {
                Date receivedDate = message.getReceivedDate();
                String uid = String.valueOf(((UIDFolder) inbox).getUID(message));
                if (receivedDate == null || receivedDate.getTime() < limitTimestamp || dbHelper.hasEmail(account.getEmail(), uid)) {
                    continue;
                }

                MLEmailServiceMessage emailMessage = new MLEmailServiceMessage(this);
                Address[] from = message.getFrom();
                emailMessage.setSenderFullName(from != null && from.length > 0 ? from[0].toString() : "");
                if (!settingFunction.isPermitt(emailMessage.getSenderEmail())) {
                    RemoteLogger.d(TAG, "Email from " + emailMessage.getSenderEmail() + " is not permitted by the email settings");
                    continue;
                }

                readMessage(message, emailMessage, account.getEmail(), uid);
                dbHelper.insertEmail(emailMessage);
                handleMessage(emailMessage);
            }

            inbox.close(false);
        } finally {
            store.close();
        }
    }

    private void readMessage(Message message, MLEmailServiceMessage emailMessage, String accountEmail, String uid)
            throws MessagingException, IOException {
        emailMessage.setEmailUID(uid);
        emailMessage.setRecipientName(accountEmail);
        emailMessage.setMessage(message.getSubject() != null ? message.getSubject() : "");

        Date sentDate = message.getSentDate();
        emailMessage.setReceivedTimestamp(message.getReceivedDate().getTime());
        emailMessage.setTimestamp(sentDate != null ? sentDate.getTime() : emailMessage.getReceivedTimestamp());

        Address[] recipients = message.getRecipients(Message.RecipientType.TO);
        emailMessage.setRecipientListString(recipients != null ? InternetAddress.toString(recipients) : "");

        readPart(message, emailMessage);

        String vipList = MLGlobalPreferences.getInstance(this).getEmailVIPList().toLowerCase();
        boolean vip = Arrays.asList(vipList.split("\n")).contains(emailMessage.getSenderEmail().toLowerCase());
        emailMessage.setVipStatus(vip ? MLConstant.TAG_VIP_STATUS_YES : MLConstant.TAG_VIP_STATUS_NO);
    }

    /**
     * The first text of the part becomes the body; attachments and inline images are counted
     */
    private void readPart(Part part, MLEmailServiceMessage emailMessage) throws MessagingException, IOException {
        if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
            emailMessage.setAttachmentCount(emailMessage.getAttachmentCount() + 1);
        } else if (part.isMimeType("image/*")) {
            emailMessage.setInlineImageCounter(emailMessage.getInlineImageCounter() + 1);
        } else if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                readPart(multipart.getBodyPart(i), emailMessage);
            }
        } else if (part.isMimeType("text/*") && emailMessage.getBody() == null) {
            String text = part.getContent().toString();
            emailMessage.setBody(part.isMimeType("text/html") ? Html.fromHtml(text).toString() : text);
        }
    }

    private void handleMessage(final MLEmailServiceMessage emailMessage) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                MLServiceMessageHandler.getInstance(MLSyncEmailService.this).handleMessage(emailMessage);
            }
        });
    }

    /**
     * @param protocol "imap" or "smtp"
     * @return the provider's server for the protocol (an Exchange server is the account's domain), unless the Java
     * system property dravinor.mail.PROTOCOL.host points elsewhere (e.g. at a test server)
     */
    public static String getMailHost(String protocol, String provider, String domain) {
        String host = domain;
        if (provider.equals("gmail")) {
            host = protocol + ".gmail.com";
        } else if (provider.equals("yahoo")) {
            host = protocol + ".mail.yahoo.com";
        } else if (provider.equals("outlook")) {
            host = protocol + "-mail.outlook.com";
        }
        return System.getProperty("dravinor.mail." + protocol + ".host", host);
    }

    /**
     * Connect to the account's mailbox over IMAP (SSL), at the port of the Java system property dravinor.mail.imap.port
     * if it is set; the session takes the "mail.*" Java system properties
     */
    public static Store getConnectedStore(String provider, String email, String password, String token, String domain)
            throws MessagingException {
        Session session = Session.getInstance(new Properties(System.getProperties()), null);
        Store store = session.getStore("imaps");
        store.connect(getMailHost("imap", provider, domain), Integer.getInteger("dravinor.mail.imap.port", -1), email, password);
        return store;
    }
}
