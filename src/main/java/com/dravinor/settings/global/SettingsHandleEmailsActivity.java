/*
 * Hosts three switches for incoming email (address-book only, VIP list and block list) and writes
 * each change straight to mGlobalPref. onCreate reads the three flags, attaches click listeners to
 * the two modify rows and change listeners to the switches, then calls setSwitchesState to show
 * the stored flags. The VIP and block-list switches also enable or grey out their rows. A tap on
 * an enabled row opens SettingsEmailVIPListActivity or SettingsEmailBlackListActivity.
 */
package com.dravinor.settings.global;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dravinor.common.ui.MLBaseActivity;
import com.dravinor.common.utility.MLUtility;
import com.nortemex.R;

public class SettingsHandleEmailsActivity extends MLBaseActivity implements View.OnClickListener,  OnCheckedChangeListener{

	TextView tvHeader,tvHandleEmails,tvAddressBookOnly,tvVipListOnly, tvModiVipList,tvBlackList, tvModiBlackList;
	LinearLayout llModifyVIPList,llModifyBlackList;
	Switch swAddressBookOnly, swVIPlist, swBlacklist;
	/**
	 * Snapshot of the stored flags taken in onCreate. Only setSwitchesState reads them, and
	 * onCheckedChanged updates the preferences but not these fields.
	 */
	boolean isVipListOnly,isBlackListOnly,isAddBookOnly;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_handle_these_emails);
		
		isAddBookOnly = mGlobalPref.getEmailAddressBookListFlag();
		isBlackListOnly = mGlobalPref.getEmailBlockListFlag();
		isVipListOnly = mGlobalPref.getEmailVIPListFlag();
		
		llModifyVIPList = (LinearLayout) findViewById(R.id.llModifyVIPList);
		llModifyVIPList.setOnClickListener(this);
		
		llModifyBlackList = (LinearLayout) findViewById(R.id.llModifyBlackList);
		llModifyBlackList.setOnClickListener(this);
		
		tvHeader = (TextView) findViewById(R.id.tvGlobalSettingsHeader);
		tvHandleEmails = (TextView) findViewById(R.id.tvHandleTheseEmails);
		tvAddressBookOnly = (TextView) findViewById(R.id.tvAddressBookOnly);
		tvVipListOnly = (TextView) findViewById(R.id.tvVIPlist);
		tvModiVipList = (TextView) findViewById(R.id.tvModifyVIPlist);
		tvBlackList = (TextView) findViewById(R.id.tvBlacklist);
		tvModiBlackList = (TextView) findViewById(R.id.tvModifyBlacklist);
		
		MLUtility.setTextViewTypeFace(tvHeader, getApplicationContext());
		MLUtility.setTextViewTypeFace(tvHandleEmails, getApplicationContext());
		MLUtility.setTextViewTypeFace(tvAddressBookOnly, getApplicationContext());
		MLUtility.setTextViewTypeFace(tvVipListOnly, getApplicationContext());
		MLUtility.setTextViewTypeFace(tvModiVipList, getApplicationContext());
		MLUtility.setTextViewTypeFace(tvBlackList, getApplicationContext());
		MLUtility.setTextViewTypeFace(tvModiBlackList, getApplicationContext());
		
		swAddressBookOnly = (Switch) findViewById(R.id.swAddressBookOnly);
		swAddressBookOnly.setOnCheckedChangeListener(this);
		
		swVIPlist = (Switch) findViewById(R.id.swVIPlist);
		swVIPlist.setOnCheckedChangeListener(this);
		
		swBlacklist = (Switch) findViewById(R.id.swBlacklist);
		swBlacklist.setOnCheckedChangeListener(this);
		
		// Must run after the listeners are attached. setOnClickListener makes the rows clickable,
		// and this call then turns them off when a flag is off. Because the switch listeners are
		// already in place, any setChecked that changes a switch's state also runs
		// onCheckedChanged, which writes the same value back to the preferences.
		setSwitchesState();
	}
	
	
	/**
	 * Sets each switch from its stored flag. For the VIP and block lists, an enabled list gets a
	 * black, clickable modify row and a disabled list a grey, unclickable one, the same styling
	 * onCheckedChanged applies later.
	 */
	public void setSwitchesState() {

		if(isAddBookOnly){
			swAddressBookOnly.setChecked(true);
		}else{
			swAddressBookOnly.setChecked(false);
		}
		
		if(isBlackListOnly){
			swBlacklist.setChecked(true);
			tvModiBlackList.setTextColor(Color.BLACK);
			llModifyBlackList.setClickable(true);
		}else{
			swBlacklist.setChecked(false);
			tvModiBlackList.setTextColor(Color.GRAY);
			llModifyBlackList.setClickable(false);
		}
		
		if(isVipListOnly){
			swVIPlist.setChecked(true);
			tvModiVipList.setTextColor(Color.BLACK);
			llModifyVIPList.setClickable(true);
			
		}else{
			swVIPlist.setChecked(false);
			tvModiVipList.setTextColor(Color.GRAY);
			llModifyVIPList.setClickable(false);
		}
		
	}


	@Override
	public void onClick(View v) {

		// A row receives clicks only while it is clickable, so each launch happens only when the
		// matching list flag is on.
		switch (v.getId()) {
		case R.id.llModifyVIPList:
			Intent iModiVIPList = new Intent(SettingsHandleEmailsActivity.this, SettingsEmailVIPListActivity.class);
			startActivity(iModiVIPList);
			break;
		case R.id.llModifyBlackList:
			Intent iModiBlackList = new Intent(SettingsHandleEmailsActivity.this, SettingsEmailBlackListActivity.class);
			startActivity(iModiBlackList);
			break;

		default:
			break;
		}
		
	}
	
	
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		switch (buttonView.getId()) {
		
		case R.id.swAddressBookOnly:
			if(isChecked){
				mGlobalPref.setEmailAddressBookListFlag(true);
				
			}else{
				mGlobalPref.setEmailAddressBookListFlag(false);
			}
			break;
			
		case R.id.swVIPlist:
			
			if(isChecked){
				mGlobalPref.setEmailVIPListFlag(true);
				
				tvModiVipList.setTextColor(Color.BLACK);
				llModifyVIPList.setClickable(true);
				
			}else{
				mGlobalPref.setEmailVIPListFlag(false);
				
				tvModiVipList.setTextColor(Color.GRAY);
				llModifyVIPList.setClickable(false);
			}
			
			
			break;

		case R.id.swBlacklist:
			
			if(isChecked){
				mGlobalPref.setEmailBlockListFlag(true);
				
				tvModiBlackList.setTextColor(Color.BLACK);
				llModifyBlackList.setClickable(true);
			}else{
				mGlobalPref.setEmailBlockListFlag(false);
				
				tvModiBlackList.setTextColor(Color.GRAY);
				llModifyBlackList.setClickable(false);
			}
			break;
			
		default:
			break;
		}
		
	}

}
