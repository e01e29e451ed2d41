package com.dravinor.common.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaro.android.logger.RemoteLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MLUtility {
    private static final String TAG = MLUtility.class.getSimpleName();

    private static final String APP_DIRECTORY = "draviNor";
    private static final long VIBRATION_TIME = 500;
    private static final Pattern EMAIL_IN_ANGLE_BRACKETS = Pattern.compile("<([^<>]+)>");

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void toastDisplay(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            RemoteLogger.e(TAG, e.getLocalizedMessage());
        }
        return versionName;
    }

    public static String getDeviceName() {
        if (Build.MODEL.startsWith(Build.MANUFACTURER)) {
            return Build.MODEL;
        }
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static boolean isStringEmpty(String string) {
        return string == null || string.trim().length() == 0;
    }

    /**
     * @return the phone number without its separators, or null if it is not a phone number
     */
    public static String checkNumber(String number) {
        if (number == null) {
            return null;
        }
        String result = number.replaceAll("[\\s()./-]", "");
        return result.matches("\\+?\\d+") ? result : null;
    }

    /**
     * Delete the app's directory on the external storage
     */
    public static void deleteDirectory() {
        deleteFile(new File(Environment.getExternalStorageDirectory(), APP_DIRECTORY));
    }

    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * @return the seconds since the chronometer started
     */
    public static String getModeTime(Chronometer chronometer) {
        long seconds = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
        return String.valueOf(seconds);
    }

    /**
     * @return the display names of the contacts
     */
    public static ArrayList<String> getContactDetails(Context context) {
        return queryContacts(context, ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME, false);
    }

    /**
     * @return the email addresses of the contacts, in lower case
     */
    public static ArrayList<String> getEmailFromAdressBook(Context context) {
        return queryContacts(context, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                ContactsContract.CommonDataKinds.Email.ADDRESS, true);
    }

    private static ArrayList<String> queryContacts(Context context, Uri uri, String column, boolean lowerCase) {
        ArrayList<String> values = new ArrayList<String>();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String value = cursor.getString(0);
                if (value != null) {
                    values.add(lowerCase ? value.toLowerCase() : value);
                }
            }
            cursor.close();
        }
        return values;
    }

    /**
     * @return the address of "Name &lt;address&gt;", or an empty string if there is none
     */
    public static String getEmailFromString(String fullName) {
        Matcher matcher = EMAIL_IN_ANGLE_BRACKETS.matcher(fullName);
        return matcher.find() ? matcher.group(1) : "";
    }

    public static void pingAndSoundEnable(Context context, boolean ping, boolean vibrate) {
        if (ping) {
            Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        }
        if (vibrate) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATION_TIME);
        }
    }

    /* --- Fonts: the app's own fonts are not known, so the system's are used --- */

    public static void setTextViewTypeFace(TextView textView, Context context) {
        textView.setTypeface(Typeface.DEFAULT);
    }

    public static void setTextViewTypeFaceWithBold(TextView textView, Context context) {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public static void setButtonTypeFace(Button button, Context context) {
        setTextViewTypeFace(button, context);
    }

    public static void setCheckBoxTypeFace(CheckBox checkBox, Context context) {
        setTextViewTypeFace(checkBox, context);
    }
}
