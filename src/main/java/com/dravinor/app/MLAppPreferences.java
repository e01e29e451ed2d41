/*
 * Keeps app settings as typed key-value pairs in one named preference file, reading through mPrefs
 * and writing through mPrefsEditor from BasePreference. getInstance shares a single instance. Each
 * setter writes one key and commits at once, and each getter supplies its own default for an
 * absent key, so first-run behaviour comes from those defaults. setAppMode is the only setter with
 * a side effect: it broadcasts a mode-change intent. getModePreference maps the saved mode to the
 * matching per-mode preference singleton.
 */
package com.dravinor.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.peldaro.android.app.BasePreference;
import com.peldaro.android.logger.RemoteLogger;
import com.dravinor.common.MLConstant;
import com.dravinor.settings.preference.MLActivePreferences;
import com.dravinor.settings.preference.MLBaseModePreferences;
import com.dravinor.settings.preference.MLDrivePreferences;
import com.dravinor.settings.preference.MLWorkPreferences;

import junit.framework.Assert;

public class MLAppPreferences extends BasePreference {
    private final static String TAG = MLAppPreferences.class.getSimpleName();
    /**
     * Returned by getPreferenceName; the key strings below are the stored names, so renaming any
     * key makes its saved value unreachable and its getter returns the default.
     */
    public final static String PREFS_NAME = "MyPref";
    public final static String KEY_FIRST_SETUP = "key_first_setup";
    public final static String KEY_EMAIL_ID = "key_email_id";
    public final static String KEY_PASSWORD = "key_password";
    public final static String KEY_SIGNIN_WITH = "key_signIn_with";
    public final static String KEY_EMAILS_SIZE = "key_email_size";
    public final static String KEY_DRIVE_COUNTER = "key_drive_counter";
    public final static String KEY_ACTIVE_COUNTER = "key_active_counter";
    public final static String KEY_WORK_COUNTER = "key_work_counter";
    public final static String KEY_NOTIFICATION_COUNTER = "key_notification_counter";
    public final static String KEY_30DAY_COMPLETE = "key_30day_complete";
    public final static String KEY_DRIVE_INSTRUCTION = "key_drive_instruction";
    public final static String KEY_ACTIVE_INSTRUCTION = "key_active_instruction";
    public final static String KEY_WORK_INSTRUCTION = "key_work_instruction";
    public final static String KEY_USER_ID = "key_user_id";
    public final static String KEY_TASK_RUNNING = "async_task_running";
    public final static String KEY_CHANGE_DEVICE_ID = "change_device_id";
    public final static String KEY_SET_LAST_LIST_SIZE = "last_list_size";
    public final static String KEY_LAST_CHECKED_ACTIVITY_TIME = "last_checked_activity_time";
    public final static String KEY_SYSTEM_VOLUME = "system_volume";
    public final static String KEY_CAR_BLUETOOTH_FEATURE_PUBLISHED = "car_bluetooth_feature_published";

    public final static String KEY_LAST_INCOMING_CHECKED_TIMESTAMP = "key_last_incoming_checked_timestamp";

    public final static String KEY_APP_MODE = "key_selected_mode";

    private static MLAppPreferences instance = null;

    public static MLAppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new MLAppPreferences(context);
        }
        // The context is swapped on every call, so setAppMode and getModePreference use whichever
        // context was passed most recently.
        instance.mContext = context;
        return instance;
    }

    private MLAppPreferences(Context context) {
        super(context);
    }

    @Override
    protected String getPreferenceName() {
        return PREFS_NAME;
    }

    public void setLastIncomingCheckedTimestamp(long timestamp) {
        RemoteLogger.i(TAG, "Application Launched Timestamp: " + timestamp);
        mPrefsEditor.putLong(KEY_LAST_INCOMING_CHECKED_TIMESTAMP, timestamp);
        // commit writes before returning, on the calling thread; every setter in this class
        // follows the same put-then-commit pattern.
        mPrefsEditor.commit();
    }

    public long getLastIncomingCheckedTimestamp() {
        // With no stored value the current time is returned, so an unset timestamp reads as "now"
        // and changes from call to call.
        long timestamp = mPrefs.getLong(KEY_LAST_INCOMING_CHECKED_TIMESTAMP, System.currentTimeMillis());
        return timestamp;
    }

    public void setFirstTimeSetupFlag(boolean flag) {
        mPrefsEditor.putBoolean(KEY_FIRST_SETUP, flag);
        mPrefsEditor.commit();
    }

    public boolean getFirstTimeSetupFlag() {
        // Defaults to true, so a fresh install counts as first-time setup until the flag is saved
        // as false.
        boolean flag = mPrefs.getBoolean(KEY_FIRST_SETUP, true);
        return flag;
    }

    public void setEmailId(Context context, String emailid) {
        mPrefsEditor.putString(KEY_EMAIL_ID, emailid);
        mPrefsEditor.commit();
    }

    public String getEmailId(Context context) {
        // A missing string reads as the empty string, never null; the password, sign-in method and
        // user id getters share this default.
        String emailid = mPrefs.getString(KEY_EMAIL_ID, "");
        return emailid;
    }

    public void setPassword(Context context, String password) {
        mPrefsEditor.putString(KEY_PASSWORD, password);
        mPrefsEditor.commit();
    }

    public String getPassword(Context context) {
        String password = mPrefs.getString(KEY_PASSWORD, "");
        return password;
    }

    public void setSignInWith(Context context, String signinwith) {
        mPrefsEditor.putString(KEY_SIGNIN_WITH, signinwith);
        mPrefsEditor.commit();
    }

    public String getSignInWith(Context context) {
        String signinwith = mPrefs.getString(KEY_SIGNIN_WITH, "");
        return signinwith;
    }

    public void setEmailSize(Context context, int size) {
        mPrefsEditor.putInt(KEY_EMAILS_SIZE, size);
        mPrefsEditor.commit();
    }

    public int getEmailSize(Context context) {
        // Size and counter values default to 0 when never saved.
        int size = mPrefs.getInt(KEY_EMAILS_SIZE, 0);
        return size;
    }

    public void setDriveCounter(Context context, int counter) {
        mPrefsEditor.putInt(KEY_DRIVE_COUNTER, counter);
        mPrefsEditor.commit();
    }

    public int getDriveCounter(Context context) {
        int counter = mPrefs.getInt(KEY_DRIVE_COUNTER, 0);
        return counter;
    }

    public void setActiveCounter(Context context, int counter) {
        mPrefsEditor.putInt(KEY_ACTIVE_COUNTER, counter);
        mPrefsEditor.commit();
    }

    public int getActiveCounter(Context context) {
        int counter = mPrefs.getInt(KEY_ACTIVE_COUNTER, 0);
        return counter;
    }

    public int getWorkCounter(Context context) {
        int counter = mPrefs.getInt(KEY_WORK_COUNTER, 0);
        return counter;
    }

    public void setWorkCounter(Context context, int counter) {
        mPrefsEditor.putInt(KEY_WORK_COUNTER, counter);
        mPrefsEditor.commit();
    }

    public void setAppMode(String mode) {
        // TextUtils.equals treats two nulls as equal and otherwise compares with equals, so only a
        // real change is written, logged and broadcast. For example, with nothing stored
        // getAppMode returns APP_HOME_MODE, and setAppMode(APP_HOME_MODE) does nothing at all.
        if (!TextUtils.equals(getAppMode(), mode)) {
            mPrefsEditor.putString(KEY_APP_MODE, mode);
            mPrefsEditor.commit();
            RemoteLogger.i(TAG, "App Mode: " + mode);

            // The broadcast goes out after the commit, so a receiver that calls getAppMode already
            // sees the new mode.
            Intent i = new Intent(MLConstant.INTENT_ACTION_APP_MODE_CHANGED);
            mContext.sendBroadcast(i);
        }
    }

    public String getAppMode() {
        // With nothing stored the app is in home mode.
        String mode = mPrefs.getString(KEY_APP_MODE, MLConstant.APP_HOME_MODE);
        return mode;
    }

    public MLBaseModePreferences getModePreference() {
        MLBaseModePreferences preferences = null;
        String mode = getAppMode();
        if (mode.equals(MLConstant.APP_HOME_MODE)) {
            // Home mode has no per-mode preferences, so callers must handle a null return.
            preferences = null;
        } else if (mode.equals(MLConstant.APP_DRIVE_MODE)) {
            preferences = MLDrivePreferences.getInstance(mContext);
        } else if (mode.equals(MLConstant.APP_ACTIVE_MODE)) {
            preferences = MLActivePreferences.getInstance(mContext);
        } else if (mode.equals(MLConstant.APP_WORK_MODE)) {
            preferences = MLWorkPreferences.getInstance(mContext);
        } else {
            // The literal is never null, so this assertion always fails and throws JUnit's
            // AssertionFailedError for any mode string not matched above.
            Assert.assertTrue("Unsupported mode" == null);
        }

        return preferences;
    }

    public void setNotificationCount(Context context, int count) {
        mPrefsEditor.putInt(KEY_NOTIFICATION_COUNTER, count);
        mPrefsEditor.commit();
    }

    public int getNotificationCount(Context context) {
        // The -1 default lets callers tell "never set" from a real count of 0.
        int count = mPrefs.getInt(KEY_NOTIFICATION_COUNTER, -1);
        return count;
    }

    public void set30DaysCompleteFlag(Context context, boolean is30DaysComplete) {
        mPrefsEditor.putBoolean(KEY_30DAY_COMPLETE, is30DaysComplete);
        mPrefsEditor.commit();
    }

    public boolean get30DaysCompleteFlag(Context context) {
        // Treated as not complete until saved as true.
        boolean is30DaysComplete = mPrefs.getBoolean(KEY_30DAY_COMPLETE, false);
        return is30DaysComplete;
    }

    public void setDriveInstuctionAtLaunch(Context context, boolean flag) {
        mPrefsEditor.putBoolean(KEY_DRIVE_INSTRUCTION, flag);
        mPrefsEditor.commit();
    }

    public boolean getDriveInstuctionAtLaunch(Context context) {
        // The instruction flags for drive, active and work mode all default to true, so each
        // counts as still to show until saved as false.
        boolean flag = mPrefs.getBoolean(KEY_DRIVE_INSTRUCTION, true);
        return flag;
    }

    public void setActiveInstuctionAtLaunch(Context context, boolean flag) {
        mPrefsEditor.putBoolean(KEY_ACTIVE_INSTRUCTION, flag);
        mPrefsEditor.commit();
    }

    public boolean getActiveInstuctionAtLaunch(Context context) {
        boolean flag = mPrefs.getBoolean(KEY_ACTIVE_INSTRUCTION, true);
        return flag;
    }

    public void setWorkInstuctionAtLaunch(Context context, boolean flag) {
        mPrefsEditor.putBoolean(KEY_WORK_INSTRUCTION, flag);
        mPrefsEditor.commit();
    }

    public boolean getWorkInstuctionAtLaunch(Context context) {
        boolean flag = mPrefs.getBoolean(KEY_WORK_INSTRUCTION, true);
        return flag;
    }

    public void setUserId(Context context, String user_id) {
        mPrefsEditor.putString(KEY_USER_ID, user_id);
        mPrefsEditor.commit();
    }

    public String getUserId(Context context) {
        // The splash screen reads an empty id as a failed registration.
        String user_id = mPrefs.getString(KEY_USER_ID, "");
        return user_id;
    }

    public void setIsTaskRunning(Context context, boolean flag) {
        mPrefsEditor.putBoolean(KEY_TASK_RUNNING, flag);
        mPrefsEditor.commit();
    }

    public boolean getIsTaskRunning(Context context) {
        // Reads false when never saved.
        boolean flag = mPrefs.getBoolean(KEY_TASK_RUNNING, false);
        return flag;
    }

    public void setChangeDeviceID(Context context, boolean flag) {
        mPrefsEditor.putBoolean(KEY_CHANGE_DEVICE_ID, flag);
        mPrefsEditor.commit();
    }

    public boolean getChangeDeviceID(Context context) {
        boolean flag = mPrefs.getBoolean(KEY_CHANGE_DEVICE_ID, false);
        return flag;
    }

    public void setLastListSize(Context context, int flag) {
        mPrefsEditor.putInt(KEY_SET_LAST_LIST_SIZE, flag);
        mPrefsEditor.commit();
    }

    public int getLastListSize(Context context) {
        // The -1 default separates "never saved" from a saved size of 0.
        int flag = mPrefs.getInt(KEY_SET_LAST_LIST_SIZE, -1);
        return flag;
    }

    /**
     * synchronized locks this instance only for this setter and its getter; the other accessors
     * take no lock.
     */
    public synchronized void setLastCheckedActivityTime(long timestamp) {
        mPrefsEditor.putLong(KEY_LAST_CHECKED_ACTIVITY_TIME, timestamp);
        mPrefsEditor.commit();
    }

    public synchronized long getLastCheckedActivityTime() {
        // Reads 0 when never saved.
        long timestamp = mPrefs.getLong(KEY_LAST_CHECKED_ACTIVITY_TIME, 0);
        return timestamp;
    }

    public void setCarBluetoothFeaturePublished(boolean published) {
        mPrefsEditor.putBoolean(KEY_CAR_BLUETOOTH_FEATURE_PUBLISHED, published);
        mPrefsEditor.commit();
    }

    public boolean getCarBluetoothFeaturePublished() {
        // Reads false until the feature is marked published.
        boolean published = mPrefs.getBoolean(KEY_CAR_BLUETOOTH_FEATURE_PUBLISHED, false);
        return published;
    }
}
