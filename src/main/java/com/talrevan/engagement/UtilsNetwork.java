/*
 * Reports device connectivity through ConnectivityManager: separate checks for Wi-Fi and mobile
 * networks being available or connected, a combined isConnected, and a short label built from
 * them. Each method catches all exceptions and treats a null context as a failure, giving false,
 * or "" for the label. isNetworkAvailable takes a different path and delegates to
 * ManagerConnectivity.
 */
package com.talrevan.engagement;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UtilsNetwork {

    private static final String LOG_TAG = UtilsNetwork.class.getSimpleName();

    // Const
    private static final String CURRENT_CONNECTION_3G = "3G";
    private static final String CURRENT_CONNECTION_WIFI = "WiFi";
    private static final String CURRENT_CONNECTION_NONE = "None";

    public static String getCurrentConnection(final Context context) {
        String result;
        try {
            if(context == null){
                result =  "";
            }else{
                // Order matters: "None" when neither Wi-Fi nor mobile is connected, then "WiFi" if
                // Wi-Fi is connected, otherwise "3G" for any connected mobile network whatever its
                // generation.
                result = !isConnected(context)? CURRENT_CONNECTION_NONE : (isWifiConnected(context) ? CURRENT_CONNECTION_WIFI : CURRENT_CONNECTION_3G);
            }
        } catch (final Exception e) {
            result =  "";
        }
        return result;
    }

    public static boolean isConnected(final Context context) {
        boolean result = false;
        try {
            if (context != null) {
                // True when Wi-Fi or mobile reports connected; other network types are not
                // checked.
                result = (isWifiConnected(context) || isMobileConnected(context));
            }
        } catch (final Exception e) {
            // Do nothing
        }
        return result;
    }

    public static boolean isWifiAvailable(final Context context) {
        boolean result = false;
        try {
            if (context != null) {
                final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    final NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // Available means the network could be used, not that it is connected;
                    // isWifiConnected applies the stricter test.
                    result = (wifiNetworkInfo != null && (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable()));
                }
            }
        } catch (final Exception e) {
            // Do nothing
        }
        return result;
    }

    public static boolean isWifiConnected(final Context context) {
        boolean result = false;
        try {
            if (context != null) {
                final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    final NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // Needs both available and connected on the TYPE_WIFI network info; a device
                    // with no Wi-Fi info gives false.
                    result = (wifiNetworkInfo != null && (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable() && wifiNetworkInfo.isConnected()));
                }
            }
        } catch (final Exception e) {
            // Do nothing
        }
        return result;
    }

    public static boolean isMobileAvailable(final Context context) {
        boolean result = false;
        try {
            if (context != null) {
                final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    final NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    // The same availability-only test as for Wi-Fi, applied to TYPE_MOBILE.
                    result = (mobileNetworkInfo != null && (mobileNetworkInfo != null && mobileNetworkInfo.isAvailable()));
                }
            }
        } catch (final Exception e) {
            // Do nothing
        }
        return result;
    }

    public static boolean isMobileConnected(final Context context) {
        boolean result = false;
        try {
            if (context != null) {
                final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    final NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    // Needs both available and connected; this is the case getCurrentConnection
                    // reports as "3G".
                    if (mobileNetworkInfo != null && (mobileNetworkInfo != null && mobileNetworkInfo.isAvailable() && mobileNetworkInfo.isConnected())) {
                        result = true;
                    }
                }
            }
        } catch (final Exception e) {
            // Do nothing
        }
        return result;
    }

    public static boolean isNetworkAvailable(final Context context) {
        boolean result = false;
        try {
            if (context != null) {
                // Builds a ManagerConnectivity for the context and returns its answer; any
                // exception it throws gives false.
                ManagerConnectivity checkWifiConnection = new ManagerConnectivity(context);
                if(checkWifiConnection.isNetworkAvailable()){
                    result = true;
                }
            }
        } catch (final Exception e) {
            // Do nothing
        }
        return result;
    }
}
