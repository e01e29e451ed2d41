/*
 * Stand-in for net.ralphpina's Android-Permissions-Manager (not served by any registry): the members the
 * app calls, checking and requesting through the platform's runtime-permission calls.
 */
package net.ralphpina.permissionsmanager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionsManager {

    public static final int REQUEST_STORAGE = 1;
    public static final int REQUEST_CONTACTS = 2;
    public static final int REQUEST_CALLING = 3;

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS};
    private static final String[] CALLING = {Manifest.permission.CALL_PHONE};

    private static PermissionsManager sInstance;
    private final Context mContext;

    private PermissionsManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        sInstance = new PermissionsManager(context);
    }

    public static PermissionsManager get() {
        return sInstance;
    }

    public boolean isStorageGranted() {
        return isGranted(STORAGE);
    }

    public void requestStoragePermission(Activity activity) {
        requestPermission(activity, REQUEST_STORAGE, STORAGE);
    }

    public boolean isContactsGranted() {
        return isGranted(CONTACTS);
    }

    public void requestContactsPermission(Activity activity) {
        requestPermission(activity, REQUEST_CONTACTS, CONTACTS);
    }

    public boolean isCallingGranted() {
        return isGranted(CALLING);
    }

    public void requestCallingPermission(Activity activity) {
        requestPermission(activity, REQUEST_CALLING, CALLING);
    }

    public void requestPermission(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    private boolean isGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
