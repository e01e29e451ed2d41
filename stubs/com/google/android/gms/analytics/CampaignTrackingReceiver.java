/*
 * Stand-in for Google Analytics' CampaignTrackingReceiver (play-services-analytics-impl, which no registry
 * serves). It keeps the install referrer of an INSTALL_REFERRER broadcast, as the analytics library
 * does before it reports the campaign; no analytics service is reached from here.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            context.getSharedPreferences("com.google.android.gms.analytics.stub", Context.MODE_PRIVATE)
                    .edit().putString("referrer", referrer).apply();
        }
    }
}
