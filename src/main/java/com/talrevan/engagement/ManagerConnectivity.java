package com.talrevan.engagement;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks the device's network connectivity.
 */
class ManagerConnectivity {
    private static final String LOG_TAG = ManagerConnectivity.class.getSimpleName();

    private Context mContext;

    ManagerConnectivity(Context context) {
        mContext = context;
    }

    /**
     * @return true if the active network is connected
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
