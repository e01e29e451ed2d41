/*
 * Base fragment that loads the preference singletons when its view is created. It keeps mModePref
 * current by listening, through the host activity, for the mode-change broadcast. Registration in
 * onCreateView is paired with unregistration in onDestroyView, so the receiver is live only while
 * the view exists. The view returned is the one the parent onCreateView gives.
 */
package com.dravinor.common.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravinor.app.MLAppPreferences;
import com.dravinor.common.MLConstant;
import com.dravinor.settings.preference.MLBaseModePreferences;
import com.dravinor.settings.preference.MLGlobalPreferences;

import junit.framework.Assert;

public class MLBaseFragment extends Fragment {
	
	protected MLBaseModePreferences mModePref;
	protected MLAppPreferences mAppPref;
	protected MLGlobalPreferences mGlobalPref;
	
	@Override
	public View onCreateView (LayoutInflater inflater, 
			 				  ViewGroup container,
			 				  Bundle savedInstanceState) {
		View v = super.onCreateView (inflater, container, savedInstanceState);
		
		mAppPref = MLAppPreferences.getInstance (getActivity());
		mGlobalPref = MLGlobalPreferences.getInstance (getActivity());
		// Read once here and refreshed by mReceiver on each mode-change broadcast.
		mModePref = mAppPref.getModePreference();
		registerReceiver ();
		
		return v;
	}
	
	@Override
	public void onDestroyView () {
		unregisterReceiver ();
		super.onDestroyView();
	}
	
	protected void registerReceiver () {
    	IntentFilter filter = new IntentFilter ();
    	filter.addAction (MLConstant.INTENT_ACTION_APP_MODE_CHANGED);
    	// Registered on the host activity, so getActivity() must be non-null; it is called from
    	// onCreateView, while the fragment is attached.
    	getActivity().registerReceiver (mReceiver, filter);
    }
    
    protected void unregisterReceiver () {
    	// Not wrapped in a try, unlike MLBaseActivity, so any exception from unregistering
    	// propagates out of onDestroyView.
    	getActivity().unregisterReceiver (mReceiver);
    }
    
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {   
        	String action = intent.getAction ();
        	if (action.equals (MLConstant.INTENT_ACTION_APP_MODE_CHANGED)) {
        		Assert.assertTrue (mAppPref != null);
        		// Refreshes the cached mode preferences after the app mode changes.
        		mModePref = mAppPref.getModePreference();   
        	}
       }
    };
}
