/*
 * Stand-in for Kochava's attribution tracker (not served by any registry; Kochava's servers are an outside
 * ad-attribution service). It keeps the app id it is started with and reaches no server.
 */
package com.kochava.android.tracker;

import android.content.Context;

import java.util.HashMap;

public class Feature {

    public Feature(Context context, HashMap<String, Object> data) {
        context.getApplicationContext().getSharedPreferences(ReferralCapture.PREFS, Context.MODE_PRIVATE).edit()
                .putString("kochava_app_id", String.valueOf(data.get("kochava_app_id"))).apply();
    }
}
