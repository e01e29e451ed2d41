/*
 * Base for FragmentActivity screens, with the same preference and mode handling as MLBaseActivity
 * but a narrower scope. It tracks alive and visible flags and stores getAppMode() on create and on
 * each resume. On resume it reports itself to the application as the visible activity and clears
 * that on pause. Its single receiver listens only for the mode-change broadcast and keeps
 * mModePref current. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.dravinor.common.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.facebook.appevents.AppEventsLogger;
import com.dravinor.app.MLApp;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.common.MLConstant;
import com.dravinor.settings.preference.MLBaseModePreferences;
import com.dravinor.settings.preference.MLGlobalPreferences;

import junit.framework.Assert;

public abstract class MLBaseFragmentActivity extends FragmentActivity {
	
	/**
	 * Static, so all subclasses share one value; each onCreate overwrites it with its own class
	 * name, and the last created activity's name stays.
	 */
	protected static String TAG;
	protected MLBaseModePreferences mModePref;
	protected MLAppPreferences mAppPref;
	protected MLGlobalPreferences mGlobalPref;
	protected boolean mLiveOn = false;
	protected boolean mVisible = false;
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		
		mLiveOn = true;
		TAG = getClass().getSimpleName ();
		mAppPref = MLAppPreferences.getInstance (this);
		// Stores the subclass's mode; the base getAppMode() returns the Home mode.
		mAppPref.setAppMode (getAppMode());
		mGlobalPref = MLGlobalPreferences.getInstance (this);
		mModePref = mAppPref.getModePreference();
		
        registerReceiver ();
	}
	
	@Override
	protected void onResume () {	
		super.onResume();
		AppEventsLogger.activateApp(this);
		mVisible = true;
		((MLApp) getApplication()).setCurrentVisibleActivity (this);
		
		// Stored again on resume, so this screen's mode is back in force after another screen
		// changed it.
		mAppPref.setAppMode (getAppMode());
	}
	
	@Override
	public void onPause () {
		AppEventsLogger.deactivateApp(this);
		mVisible = false;
		// Uses the canonical name while MLBaseActivity uses getName(); the two are the same for
		// top-level classes and differ for nested ones.
		if (((MLApp) getApplication()).isScreenVisible(getClass().getCanonicalName())) {
			((MLApp) getApplication()).setCurrentVisibleActivity (null);
		}
		
		super.onPause();
	}
	
	@Override
	protected void onDestroy () {
		unregisterReceiver ();
		mLiveOn = false;
		
		super.onDestroy();
	}
	
	public String getAppMode () {
		return MLConstant.APP_HOME_MODE;
	}
	
	public boolean isAlive () {
		return mLiveOn;
	}
	
	protected void registerReceiver () {
    	IntentFilter filter = new IntentFilter ();
    	filter.addAction (MLConstant.INTENT_ACTION_APP_MODE_CHANGED);
    	registerReceiver (mReceiver, filter);
    }
	
    protected void unregisterReceiver () {
    	// No try here, so an exception from unregistering propagates out of onDestroy.
    	unregisterReceiver (mReceiver);
    }
    
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {   
        	String action = intent.getAction ();
        	if (action.equals (MLConstant.INTENT_ACTION_APP_MODE_CHANGED)) {
        		// mAppPref is set in onCreate before the receiver is registered, so it is non-null
        		// here.
        		Assert.assertTrue (mAppPref != null);
        		// Refreshes the cached mode preferences after the app mode changes.
        		mModePref = mAppPref.getModePreference();   
        	}
       }
    };
}
