/*
 * Registers the device and user with the web API off the main thread, then keeps the user id the
 * server returns. doInBackground reads email, email client and newsletter flag in that order and
 * adds the Android ID, device name and install referrer. It sends one query URL through
 * ServiceHandler and returns the raw reply. onPostExecute parses that JSON on the main thread and
 * writes the id into the preferences given to the constructor. Subclasses can override
 * onPostExecute and call super to act once the id is saved.
 */
package com.dravinor.api;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.peldaro.android.logger.RemoteLogger;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.common.MLConstant;
import com.dravinor.common.utility.MLUtility;
import com.dravinor.common.utility.ServiceHandler;
import com.dravinor.home.MasterReferrerReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MLAddUserDetailsTask extends AsyncTask<String, Void, String> {
    private final static String TAG = MLAddUserDetailsTask.class.getSimpleName();

    private Context mContext;
    private MLAppPreferences mPrefs;

    public MLAddUserDetailsTask(Context context, MLAppPreferences prefs) {
        mContext = context;
        mPrefs = prefs;
    }

    @Override
    protected String doInBackground(String... params) {
        // params must hold at least three entries or indexing throws
        // ArrayIndexOutOfBoundsException; null entries are allowed and are sent as text.
        String email = params[0];
        String client = params[1];
        String newsLetter = params[2];

        String deviceid = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String deviceName = MLUtility.getDeviceName();

        // The static field is read when the task runs, so a referrer set after this point is not
        // sent.
        String installerReferrer = MasterReferrerReceiver.installerReferrer;

        // URLEncoder turns spaces inside values into "+", so the space replacement below only
        // affects the base URL and the literal parts.
        String final_url = (MLConstant.WEB_API_BASE_URL
                + "api=adduserdetails&useremail=" + encode(email)
                + "&useremailclient=" + encode(client)
                + "&userdevicename=" + encode(deviceName)
                + "&userdeviceid=" + encode(deviceid)
                + "&userisnewsletter=" + encode(newsLetter)
                + "&userinstallerreferrer=" + encode(installerReferrer)
                + "&apptype=2").replace(" ", "%20");

        RemoteLogger.d(TAG, "Add user details request: " + final_url);
        ServiceHandler handler = new ServiceHandler(mContext);
        String jsonSt = handler.makeServiceCall(final_url, 1);
        RemoteLogger.d(TAG, "Add user details response: " + jsonSt);
        return jsonSt;
    }

    // Encodes a query parameter value; null becomes "null" as before
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (!MLUtility.isStringEmpty(result)) {
                try {
                    JSONObject rootobj = new JSONObject(result);
                    // getString throws JSONException when "result" is missing, which skips the id
                    // update and only prints the trace.
                    String result1 = rootobj.getString("result");

                    // Codes "1" and "2" both carry a userid that is saved; "0" and any other code
                    // leave the saved id as it was.
                    if(result1.equals("1") || result1.equals("2")){
                        String userid = rootobj.getString("userid");
                        mPrefs.setUserId(mContext, userid);
                    }
                    else if(result1.equals("0")){
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // The outer catch keeps any other exception raised while handling the reply from
            // escaping this main-thread callback.
            e.printStackTrace();
        }
    }
}
