package com.dravinor.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravinor.model.MLEmailAccount;
import com.dravinor.model.MLEmailServiceMessage;
import com.dravinor.model.MLTextServiceMessage;
import com.dravinor.services.notification.model.MLNotificationItem;
import com.dravinor.services.notification.model.MLPackageNotifications;

import java.util.ArrayList;

public class MLDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "dravinor.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_TEXT_MESSAGES = "text_messages";
    private static final String TABLE_EMAILS = "emails";
    private static final String TABLE_EMAIL_ACCOUNTS = "email_accounts";
    private static final String TABLE_TEXT_BLACKLIST = "text_blacklist";
    private static final String TABLE_NOTIFICATIONS = "notifications";

    private static final String KEY_ID = "_id";
    private static final String KEY_SENDER_NAME = "sender_name";
    private static final String KEY_BODY = "body";
    private static final String KEY_RECEIVE_TIME = "receive_time";
    private static final String KEY_RECEIVED_TIMESTAMP = "received_timestamp";
    private static final String KEY_PHONE_NUMBER = "phone_number";

    private static final String KEY_EMAIL_UID = "email_uid";
    private static final String KEY_ACCOUNT_EMAIL = "account_email";
    private static final String KEY_SUBJECT = "subject";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_RECIPIENTS = "recipients";
    private static final String KEY_ATTACHMENT_COUNT = "attachment_count";
    private static final String KEY_INLINE_IMAGE_COUNTER = "inline_image_counter";
    private static final String KEY_VIP_STATUS = "vip_status";
    private static final String KEY_DISMISSED = "dismissed";
    private static final String KEY_DELETED = "deleted";

    private static final String KEY_EMAIL = "email";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_PROVIDER = "provider";
    private static final String KEY_DOMAIN = "domain";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ACTIVE_STATUS = "active_status";

    private static final String KEY_NUMBER = "number";
    private static final String KEY_FILTERABLE_NUMBER = "filterable_number";

    private static final String KEY_NOTIFICATION_ID = "notification_id";
    private static final String KEY_PACKAGE = "package";
    private static final String KEY_TICKER = "ticker";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TEXT = "text";
    private static final String KEY_TAG = "tag";
    private static final String KEY_POST_TIME = "post_time";

    private static MLDBHelper instance;

    private Context mContext;

    public static synchronized MLDBHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.mContext != appContext) {
            instance = new MLDBHelper(appContext);
        }
        return instance;
    }

    private MLDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_TEXT_MESSAGES + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_SENDER_NAME + " TEXT, " + KEY_BODY + " TEXT, " + KEY_RECEIVE_TIME + " TEXT, "
                + KEY_RECEIVED_TIMESTAMP + " INTEGER, " + KEY_PHONE_NUMBER + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_EMAILS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_EMAIL_UID + " TEXT, " + KEY_ACCOUNT_EMAIL + " TEXT, " + KEY_SENDER_NAME + " TEXT, "
                + KEY_SUBJECT + " TEXT, " + KEY_BODY + " TEXT, " + KEY_TIMESTAMP + " INTEGER, "
                + KEY_RECEIVED_TIMESTAMP + " INTEGER, " + KEY_RECIPIENTS + " TEXT, " + KEY_ATTACHMENT_COUNT + " INTEGER, "
                + KEY_INLINE_IMAGE_COUNTER + " INTEGER, " + KEY_VIP_STATUS + " TEXT, " + KEY_DISMISSED + " INTEGER, "
                + KEY_DELETED + " INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_EMAIL_ACCOUNTS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_EMAIL + " TEXT, " + KEY_PASSWORD + " TEXT, " + KEY_PROVIDER + " TEXT, " + KEY_DOMAIN + " TEXT, "
                + KEY_TOKEN + " TEXT, " + KEY_ACTIVE_STATUS + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_TEXT_BLACKLIST + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NUMBER + " TEXT, " + KEY_FILTERABLE_NUMBER + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATIONS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NOTIFICATION_ID + " INTEGER, " + KEY_PACKAGE + " TEXT, " + KEY_TICKER + " TEXT, " + KEY_TITLE + " TEXT, "
                + KEY_TEXT + " TEXT, " + KEY_TAG + " TEXT, " + KEY_TIMESTAMP + " INTEGER, " + KEY_POST_TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /* --- Text messages --- */

    public long insertTextMessage(String senderName, String body, String receiveTime, long receivedTimestamp,
                                  String phoneNumber) {
        ContentValues values = new ContentValues();
        values.put(KEY_SENDER_NAME, senderName);
        values.put(KEY_BODY, body);
        values.put(KEY_RECEIVE_TIME, receiveTime);
        values.put(KEY_RECEIVED_TIMESTAMP, receivedTimestamp);
        values.put(KEY_PHONE_NUMBER, phoneNumber);
        return getWritableDatabase().insert(TABLE_TEXT_MESSAGES, null, values);
    }

    public ArrayList<MLTextServiceMessage> getAllTextMessages() {
        ArrayList<MLTextServiceMessage> messages = new ArrayList<MLTextServiceMessage>();
        Cursor cursor = getReadableDatabase().query(TABLE_TEXT_MESSAGES, null, null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            MLTextServiceMessage message = new MLTextServiceMessage(mContext);
            message.setDBId(getString(cursor, KEY_ID));
            message.setSenderName(getString(cursor, KEY_SENDER_NAME));
            message.setMessage(getString(cursor, KEY_BODY));
            message.setTimestamp(getString(cursor, KEY_RECEIVE_TIME));
            message.setReceivedTimestamp(getLong(cursor, KEY_RECEIVED_TIMESTAMP));
            message.setPhoneNumber(getString(cursor, KEY_PHONE_NUMBER));
            messages.add(message);
        }
        cursor.close();
        return messages;
    }

    public void deleteAllTextMessages() {
        getWritableDatabase().delete(TABLE_TEXT_MESSAGES, null, null);
    }

    public void deleteSingleTextMessagebyID(String dbId) {
        getWritableDatabase().delete(TABLE_TEXT_MESSAGES, KEY_ID + " = ?", new String[]{dbId});
    }

    /* --- Emails --- */

    /**
     * Store a received email and set its database id
     */
    public long insertEmail(MLEmailServiceMessage message) {
        ContentValues values = getEmailValues(message);
        values.put(KEY_EMAIL_UID, message.getEmailUID());
        values.put(KEY_ACCOUNT_EMAIL, message.getRecipientName());
        values.put(KEY_SENDER_NAME, message.getSenderFullName());
        values.put(KEY_SUBJECT, message.getMessage());
        values.put(KEY_BODY, message.getBody());
        values.put(KEY_TIMESTAMP, message.getTimestamp());
        values.put(KEY_RECEIVED_TIMESTAMP, message.getReceivedTimestamp());
        values.put(KEY_RECIPIENTS, message.getRecipientListString());
        values.put(KEY_ATTACHMENT_COUNT, message.getAttachmentCount());
        values.put(KEY_INLINE_IMAGE_COUNTER, message.getInlineImageCounter());
        values.put(KEY_VIP_STATUS, message.getVipStatus());

        long id = getWritableDatabase().insert(TABLE_EMAILS, null, values);
        message.setId(String.valueOf(id));
        return id;
    }

    public boolean hasEmail(String accountEmail, String emailUid) {
        Cursor cursor = getReadableDatabase().query(TABLE_EMAILS, new String[]{KEY_ID},
                KEY_ACCOUNT_EMAIL + " = ? AND " + KEY_EMAIL_UID + " = ?", new String[]{accountEmail, emailUid},
                null, null, null);
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    public ArrayList<MLEmailServiceMessage> getAllEmailsDetails() {
        ArrayList<MLEmailServiceMessage> messages = new ArrayList<MLEmailServiceMessage>();
        Cursor cursor = getReadableDatabase().query(TABLE_EMAILS, null, null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            MLEmailServiceMessage message = new MLEmailServiceMessage(mContext);
            message.setId(getString(cursor, KEY_ID));
            message.setEmailUID(getString(cursor, KEY_EMAIL_UID));
            message.setRecipientName(getString(cursor, KEY_ACCOUNT_EMAIL));
            message.setSenderFullName(getString(cursor, KEY_SENDER_NAME));
            message.setMessage(getString(cursor, KEY_SUBJECT));
            message.setBody(getString(cursor, KEY_BODY));
            message.setTimestamp(getLong(cursor, KEY_TIMESTAMP));
            message.setReceivedTimestamp(getLong(cursor, KEY_RECEIVED_TIMESTAMP));
            message.setRecipientListString(getString(cursor, KEY_RECIPIENTS));
            message.setAttachmentCount((int) getLong(cursor, KEY_ATTACHMENT_COUNT));
            message.setInlineImageCounter((int) getLong(cursor, KEY_INLINE_IMAGE_COUNTER));
            message.setVipStatus(getString(cursor, KEY_VIP_STATUS));
            message.setDismissed(getLong(cursor, KEY_DISMISSED) != 0);
            message.setDeleted(getLong(cursor, KEY_DELETED) != 0);
            messages.add(message);
        }
        cursor.close();
        return messages;
    }

    public void deleteAllEmails() {
        getWritableDatabase().delete(TABLE_EMAILS, null, null);
    }

    /**
     * Save the dismissed and deleted state of a stored email
     */
    public void updateEmailData(MLEmailServiceMessage message) {
        getWritableDatabase().update(TABLE_EMAILS, getEmailValues(message), KEY_ID + " = ?", new String[]{message.getId()});
    }

    private ContentValues getEmailValues(MLEmailServiceMessage message) {
        ContentValues values = new ContentValues();
        values.put(KEY_DISMISSED, message.getDismissed() ? 1 : 0);
        values.put(KEY_DELETED, message.getDeleted() ? 1 : 0);
        return values;
    }

    public void deleteSingleMailbyID(String accountEmail, String emailUid) {
        getWritableDatabase().delete(TABLE_EMAILS, KEY_ACCOUNT_EMAIL + " = ? AND " + KEY_EMAIL_UID + " = ?",
                new String[]{accountEmail, emailUid});
    }

    /* --- Email accounts --- */

    public long insertEmailAccount(MLEmailAccount account) {
        ContentValues values = new ContentValues();
        values.put(KEY_EMAIL, account.getEmail());
        values.put(KEY_PASSWORD, account.getPass());
        values.put(KEY_PROVIDER, account.getProvider());
        values.put(KEY_DOMAIN, account.getDomain());
        values.put(KEY_TOKEN, account.getToken());
        values.put(KEY_ACTIVE_STATUS, account.getActiveStatus());
        return getWritableDatabase().insert(TABLE_EMAIL_ACCOUNTS, null, values);
    }

    public ArrayList<MLEmailAccount> getEmailAccount() {
        return getEmailAccounts(null, null);
    }

    public ArrayList<MLEmailAccount> getSingleEmail(String email) {
        return getEmailAccounts(KEY_EMAIL + " = ?", new String[]{email});
    }

    private ArrayList<MLEmailAccount> getEmailAccounts(String selection, String[] selectionArgs) {
        ArrayList<MLEmailAccount> accounts = new ArrayList<MLEmailAccount>();
        Cursor cursor = getReadableDatabase().query(TABLE_EMAIL_ACCOUNTS, null, selection, selectionArgs, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            accounts.add(new MLEmailAccount(getString(cursor, KEY_EMAIL), getString(cursor, KEY_PASSWORD),
                    getString(cursor, KEY_PROVIDER), getString(cursor, KEY_DOMAIN), getString(cursor, KEY_TOKEN),
                    getString(cursor, KEY_ACTIVE_STATUS)));
        }
        cursor.close();
        return accounts;
    }

    public void updateEmailActiveStatus(String email, String activeStatus) {
        ContentValues values = new ContentValues();
        values.put(KEY_ACTIVE_STATUS, activeStatus);
        getWritableDatabase().update(TABLE_EMAIL_ACCOUNTS, values, KEY_EMAIL + " = ?", new String[]{email});
    }

    public void deleteSingleEmailIdByEmail(String email) {
        getWritableDatabase().delete(TABLE_EMAIL_ACCOUNTS, KEY_EMAIL + " = ?", new String[]{email});
    }

    /* --- Text blacklist --- */

    /**
     * @return the blacklisted numbers in the form the incoming numbers are compared in (last ten digits)
     */
    public ArrayList<String> getBlacklistAsFiltrable() {
        ArrayList<String> numbers = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().query(TABLE_TEXT_BLACKLIST, new String[]{KEY_FILTERABLE_NUMBER},
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            numbers.add(cursor.getString(0));
        }
        cursor.close();
        return numbers;
    }

    public void deleteAllTextBlackList() {
        getWritableDatabase().delete(TABLE_TEXT_BLACKLIST, null, null);
    }

    public void insertTextBlacklist(String number, String filterableNumber) {
        ContentValues values = new ContentValues();
        values.put(KEY_NUMBER, number);
        values.put(KEY_FILTERABLE_NUMBER, filterableNumber);
        getWritableDatabase().insert(TABLE_TEXT_BLACKLIST, null, values);
    }

    /* --- Notifications of other apps --- */

    /**
     * Store a notification and set its database id
     */
    public long addNotification(MLNotificationItem item) {
        ContentValues values = new ContentValues();
        values.put(KEY_NOTIFICATION_ID, item.id);
        values.put(KEY_PACKAGE, item.pkg);
        values.put(KEY_TICKER, item.ticker);
        values.put(KEY_TITLE, item.title);
        values.put(KEY_TEXT, item.text);
        values.put(KEY_TAG, item.tag);
        values.put(KEY_TIMESTAMP, item.timestamp);
        values.put(KEY_POST_TIME, item.postTime);
        item.dbId = getWritableDatabase().insert(TABLE_NOTIFICATIONS, null, values);
        return item.dbId;
    }

    public MLPackageNotifications getNotifications(String pkg) {
        MLPackageNotifications notifications = new MLPackageNotifications();
        Cursor cursor = getReadableDatabase().query(TABLE_NOTIFICATIONS, null, KEY_PACKAGE + " = ?", new String[]{pkg},
                null, null, KEY_ID);
        while (cursor.moveToNext()) {
            MLNotificationItem item = new MLNotificationItem();
            item.dbId = getLong(cursor, KEY_ID);
            item.id = (int) getLong(cursor, KEY_NOTIFICATION_ID);
            item.pkg = getString(cursor, KEY_PACKAGE);
            item.ticker = getString(cursor, KEY_TICKER);
            item.title = getString(cursor, KEY_TITLE);
            item.text = getString(cursor, KEY_TEXT);
            item.tag = getString(cursor, KEY_TAG);
            item.timestamp = getLong(cursor, KEY_TIMESTAMP);
            item.postTime = getLong(cursor, KEY_POST_TIME);
            notifications.add(item);
        }
        cursor.close();
        return notifications;
    }

    public void removeNotifications(String pkg) {
        getWritableDatabase().delete(TABLE_NOTIFICATIONS, KEY_PACKAGE + " = ?", new String[]{pkg});
    }

    public boolean removeNotificationByDBId(long dbId) {
        return getWritableDatabase().delete(TABLE_NOTIFICATIONS, KEY_ID + " = ?", new String[]{String.valueOf(dbId)}) > 0;
    }

    private static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    private static long getLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndex(column));
    }
}
