/*
 * Base for the app's plain activities. It tracks alive, visible and paused flags, tells the
 * application object which activity is on screen, and loads the preference singletons. On create
 * and on each resume it stores the subclass's getAppMode() in the app preferences. One receiver
 * reloads mode preferences when the mode changes and, if the WhatsApp flag is on, offers a
 * reconnect dialog when the notification service dies. Choosing reconnect starts
 * notification-access setup through the permission manager, and a refusal turns the flag off.
 */
package com.dravinor.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.peldaro.android.util.Utils;
import com.talrevan.engagement.GME;
import com.dravinor.app.MLApp;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.common.MLConstant;
import com.dravinor.services.notification.MLNotificationHandler;
import com.dravinor.settings.preference.MLBaseModePreferences;
import com.dravinor.settings.preference.MLGlobalPreferences;
import com.dravinor.setup.MLPermissionManager;
import com.dravinor.setup.OnPermissionListener;
import com.nortemex.R;

import junit.framework.Assert;

public abstract class MLBaseActivity extends Activity {
	
	/**
	 * True from onCreate until onDestroy; isAlive() returns it so other code can tell whether this
	 * activity is still usable.
	 */
	protected boolean mLiveOn = false;
	protected boolean mVisible = false;
	protected boolean mPaused = false;
	
	protected String TAG;
	protected MLBaseModePreferences mModePref;
	protected MLAppPreferences mAppPref;
	protected MLGlobalPreferences mGlobalPref;
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);

		mLiveOn = true;
		mVisible = true;
		((MLApp) getApplication()).setCurrentVisibleActivity (this);
		
		TAG = getClass().getSimpleName ();
		super.onCreate (savedInstanceState);
		
		GME.GcmRegistartion(this);
		mAppPref = MLAppPreferences.getInstance (this);
		// getAppMode() is overridden by subclasses to name their mode; the base returns the Home
		// mode.
		mAppPref.setAppMode (getAppMode());
		mGlobalPref = MLGlobalPreferences.getInstance (this);
		// Read after setAppMode; the receiver re-reads it whenever the mode-change broadcast
		// arrives.
		mModePref = mAppPref.getModePreference();
		
        // Paired with unregisterReceiver in onDestroy, so broadcasts are still handled while the
        // activity is paused.
        registerReceiver ();
	}
	
	@Override
	public void onResume () {	
		mVisible = true;
		mPaused = false;
		((MLApp) getApplication()).setCurrentVisibleActivity (this);
		super.onResume();
		AppEventsLogger.activateApp(this);
		
		GME.Hook (this);
		
		// Stored again on every resume, so returning to this screen puts its mode back after a
		// screen with another mode ran.
		mAppPref.setAppMode (getAppMode());
	}
	
	@Override
	public void onPause () {
		AppEventsLogger.deactivateApp(this);
		
		GME.UnHook (getApplicationContext());
		
		mVisible = false;
		mPaused = true;
		// The current visible activity is cleared only when the application's isScreenVisible
		// check matches this class name, so a pause does not clear an entry set by another screen.
		if (((MLApp) getApplication()).isScreenVisible(getClass().getName())) {
			((MLApp) getApplication()).setCurrentVisibleActivity (null);
		}
		
		super.onPause();
	}
	
	@Override
	protected void onDestroy () {
		unregisterReceiver ();
		mLiveOn = false;
		mPaused = true;
		
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult (requestCode, resultCode, data);
		// Every result is passed to the permission manager whatever its requestCode, so it can
		// finish flows it started from this activity.
		MLPermissionManager.getInstance (this).onActivityResult (requestCode, resultCode, data);
	}
	
	public String getAppMode () {
		return MLConstant.APP_HOME_MODE;
	}
	
	public boolean isAlive () {
		return mLiveOn;
	}
	
	/**
	 * Both actions go to the same mReceiver, which tells them apart by intent action.
	 */
	protected void registerReceiver () {
    	IntentFilter filter = new IntentFilter ();
    	filter.addAction (MLConstant.INTENT_ACTION_APP_MODE_CHANGED);
    	registerReceiver (mReceiver, filter);
    	
    	filter = new IntentFilter ();
    	filter.addAction (MLNotificationHandler.INTENT_ACTION_NOTIFICATION_SERVICE_DEAD);
    	registerReceiver (mReceiver, filter);
    }
	
    protected void unregisterReceiver () {
    	try	{
    		unregisterReceiver (mReceiver);
    	} catch (Exception e) {
    		// Receiver may already be unregistered
    	}
    }
    
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {   
        	String action = intent.getAction ();
        	if (action.equals (MLConstant.INTENT_ACTION_APP_MODE_CHANGED)) {
        		// mAppPref is set in onCreate before registerReceiver is called, so it is non-null
        		// whenever a broadcast arrives.
        		Assert.assertTrue (mAppPref != null);
        		mModePref = mAppPref.getModePreference();
        	}
        	else if (action.equals (MLNotificationHandler.INTENT_ACTION_NOTIFICATION_SERVICE_DEAD)) {
        		 // The dialog appears only when the WhatsApp flag is on and no earlier dialog is
        		 // still showing, so repeated service-dead broadcasts do not stack dialogs.
        		 if (MLGlobalPreferences.getInstance (MLBaseActivity.this).getWhatsAppFlag() &&
        		     (mNotificationAccessDialog == null || !mNotificationAccessDialog.isShowing())) {
        			 mNotificationAccessDialog = Utils.showAlertDialog (MLBaseActivity.this, 
        					 									getString (R.string.reconnect_whatsapp),
 					     										true,
        					 									mReconnectWhatsApp);
        		 }
        	}
        }
	};
	
	/**
	 * Last reconnect dialog shown; kept so the receiver can check whether it is still on screen.
	 */
	private AlertDialog mNotificationAccessDialog;
	
	private DialogInterface.OnClickListener mReconnectWhatsApp = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			MLPermissionManager.getInstance (MLBaseActivity.this).setupNotificationAccess (new OnPermissionListener() {
				
				@Override
				public void onPermissionDisallowed(int permissionType) {
					// Clearing the flag stops later service-dead broadcasts from showing the
					// dialog again.
					MLGlobalPreferences.getInstance (MLBaseActivity.this).setWhatsAppFlag (false);
					Toast.makeText (MLBaseActivity.this, getString (R.string.whatsapp_option_disabled), Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onPermissionAllowed(int permissionType) {
					
				}
			}, true);
		}
	};
}
