/*
 * Entry screen that gathers runtime permissions, starts analytics and sends the user either into
 * setup or to the home screen. onCreate reports a launch event, then checkPermissions asks for one
 * missing permission at a time. Each answer returns through onRequestPermissionsResult, which
 * finishes the activity on any denial or asks for the next permission, and init runs once all are
 * granted. On first setup init registers the device with RegisterDeviceTask, which leads to setup.
 * Otherwise it goes home, first running CheckAvailability when no purchase is recorded and a
 * network is present.
 */
package com.dravinor.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.peldaro.android.logger.RemoteLogger;
import com.peldaro.android.util.SystemUtils;
import com.kochava.android.tracker.Feature;
import com.dravinor.analytics.MLTalreVanManager;
import com.dravinor.api.MLAddUserDetailsTask;
import com.dravinor.common.MLConstant;
import com.dravinor.common.ui.MLBaseActivity;
import com.dravinor.common.utility.MLUtility;
import com.dravinor.common.utility.ServiceHandler;
import com.dravinor.home.MLHomeActivity;
import com.dravinor.notification.MLNotificationManager;
import com.dravinor.settings.preference.MLGlobalPreferences;
import com.dravinor.setup.MLPrivacyActivity;
import com.nortemex.R;

import java.util.HashMap;

import net.ralphpina.permissionsmanager.PermissionsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MLSplashScreen extends MLBaseActivity {
    private MLDBHelper mDBHelper;
    protected Feature mKTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        // The launch event is sent on every creation, before any permission is granted.
        MLTalreVanManager.getInstance(this).postLaunchEvent();
        if (checkPermissions(true)) {
            init();
        }
    }

    private boolean checkPermissions(boolean request) {
        boolean ret = false;
        // Each call requests only the first missing permission in the order storage, contacts,
        // calling, SEND_SMS, RECEIVE_SMS and returns false. With request false every branch is
        // skipped and the method returns true.
        if (!PermissionsManager.get().isStorageGranted() && request) {
            PermissionsManager.get().requestStoragePermission(this);
        } else if (!PermissionsManager.get().isContactsGranted() && request) {
            PermissionsManager.get().requestContactsPermission(this);
        } else if (!PermissionsManager.get().isCallingGranted() && request) {
            PermissionsManager.get().requestCallingPermission(this);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED
                && request) {
            // Both SMS requests use request code 1000, and onRequestPermissionsResult does not
            // read the code.
            PermissionsManager.get().requestPermission(this, 1000, Manifest.permission.SEND_SMS);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED
                && request) {
            PermissionsManager.get().requestPermission(this, 1000, Manifest.permission.RECEIVE_SMS);
        } else {
            ret = true;
        }
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        MLNotificationManager.getInstance(this).cancelAll(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    private void init() {
        MLApp.getInstance().initRemoteLogger();
        MLApp.getInstance().hideOngoingNotification();
        mDBHelper = MLApp.getInstance().getDBHelper();
        MLApp.getInstance().trackEvent("draviNor Open", "App Open", "App Open");
        MLApp.getInstance().initFbAnalytics();

        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("kochava_app_id", MLConstant.KOCHAVA_APP_ID);
        mKTracker = new Feature(this, dataMap);

        // The flag defaults to true, so a fresh install takes the registration branch.
        boolean isFirstTimeSetup = MLAppPreferences.getInstance(this).getFirstTimeSetupFlag();
        boolean isPurchased = MLGlobalPreferences.getInstance(this).getEmailInAppPurchased();

        if (isFirstTimeSetup) {
            // Add user information to the server
            new RegisterDeviceTask(this, mAppPref).execute(null, null, "N");
        } else {
            if (isPurchased) {
                RemoteLogger.d(TAG, "User purchased inapp item already. Lets go to the home scren.");
                gotoHomeScreen();
            } else {
                RemoteLogger.d(TAG, "There is no inapp purchased item. Check if there is backend allows");
                if (MLUtility.isNetworkAvailable(this)) {
                    new CheckAvailability().execute();
                } else {
                    // An offline user still reaches home, and the email feature flag keeps its
                    // previous value.
                    MLUtility.toastDisplay(getApplicationContext(), "Please check your internet connection !");
                    gotoHomeScreen();
                }
            }
        }
    }

    private void gotoSetup() {
        MLTalreVanManager.getInstance(this).postRegistrationEvent();
        Intent i = new Intent(this, MLPrivacyActivity.class);
        startActivity(i);
        finish();
    }

    private void gotoHomeScreen() {
        Intent in = new Intent(MLSplashScreen.this, MLHomeActivity.class);
        startActivity(in);
        finish();
    }

    public class CheckAvailability extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String final_url = MLConstant.WEB_API_BASE_URL
                    + "api=CheckUserValidity&getDeviceId="
                    + SystemUtils.getDeviceID(MLSplashScreen.this);

            RemoteLogger.d(TAG, "CheckUserValidity Request: " + final_url);
            ServiceHandler handler = new ServiceHandler(MLSplashScreen.this);
            String jsonSt = handler.makeServiceCall(final_url,
                    1);
            RemoteLogger.d(TAG, "CheckUserValidity Response: " + jsonSt);
            return jsonSt;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null reply, or one without "result", leaves the email flag unchanged. Any other
            // "result" than "1" turns the flag off.
            if (result != null) {
                JSONObject rootobj = null;
                try {
                    rootobj = new JSONObject(result);
                    String result1 = rootobj.getString("result");
                    if (result1.equals("1")) {
                        RemoteLogger.d(TAG, "Email feature is enabled from the backend");
                        MLApp.getInstance().setEmailFeatureEnabled(true);
                    } else {
                        RemoteLogger.d(TAG, "Email feature is not enabled from the backend");
                        MLApp.getInstance().setEmailFeatureEnabled(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Home opens whatever the backend answered, including after a parse failure.
            gotoHomeScreen();
        }
    }

    public class RegisterDeviceTask extends MLAddUserDetailsTask {

        public RegisterDeviceTask(Context context, MLAppPreferences prefs) {
            super(context, prefs);
        }

        @Override
        protected void onPostExecute(String result) {
            // super saves any returned id first, so this check sees it. The check reads the stored
            // id, so an id kept from an earlier run also lets setup go ahead.
            super.onPostExecute(result);
            if (TextUtils.isEmpty(mAppPref.getUserId(MLSplashScreen.this))) {
                MLUtility.toastDisplay(getApplicationContext(), "Please check your internet connection !");
                finish();
                return;
            }
            gotoSetup();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array means the request was interrupted, and it is handled like a
        // denial.
        if (grantResults.length == 0) {
            finish();
            return;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                finish();
                return;
            }
        }
        // Re-checking asks for the next missing permission, and init runs only when none remains.
        if (checkPermissions(true)) {
            init();
        }
    }

}
