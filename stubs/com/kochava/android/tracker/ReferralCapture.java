/*
 * Stand-in for Kochava's ReferralCapture (not served by any registry). It keeps the install referrer
 * of an INSTALL_REFERRER broadcast for the tracker; no Kochava server is reached from here.
 */
package com.kochava.android.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferralCapture extends BroadcastReceiver {

    static final String PREFS = "com.kochava.android.tracker.stub";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("referrer", referrer).apply();
        }
    }
}
