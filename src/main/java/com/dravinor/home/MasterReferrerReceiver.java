/*
 * Receives the install referrer broadcast, keeps its referrer extra in a static field and passes
 * the same intent on to the Google Analytics and Kochava receivers. Any exception is printed and
 * swallowed, which skips the forwarders after the one that threw.
 */
package com.dravinor.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.peldaro.android.logger.RemoteLogger;
import com.kochava.android.tracker.ReferralCapture;

public class MasterReferrerReceiver extends BroadcastReceiver {
	/**
	 * Holds "none" until a broadcast arrives, and a missing extra sets it to null.
	 */
	public static String installerReferrer = "none";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			installerReferrer = intent.getStringExtra("referrer");
			RemoteLogger.d("INSTALLER_REFERRER", installerReferrer);
			CampaignTrackingReceiver gCTR = new CampaignTrackingReceiver();
			gCTR.onReceive(context, intent);
			ReferralCapture kCTR = new ReferralCapture();
			kCTR.onReceive(context, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
