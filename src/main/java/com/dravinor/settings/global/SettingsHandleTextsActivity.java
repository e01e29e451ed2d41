/*
 * Handles incoming texts in the same way as the email handling screen, with two switches:
 * address-book only and block list. onCreate reads both flags from mGlobalPref, attaches the row
 * and switch listeners, then setSwitchesState shows the stored flags. Each toggle is saved to the
 * preferences at once. The block-list switch also enables or greys out the row that opens
 * SettingsTextBlackListActivity.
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

public class SettingsHandleTextsActivity extends MLBaseActivity implements View.OnClickListener,OnCheckedChangeListener {


	TextView tvTextSettingtitle, tvHandleTheseText ,tvAddressBookOnly,tvModiBlacklist, tvBlacklist;
	Switch swBlackList, swAddressbook;
	LinearLayout llModifyBlackList;
	/**
	 * Read only in onCreate and setSwitchesState. Later toggles change the preferences, not these
	 * fields.
	 */
	boolean isAddressbookOnly,isBlackList;
	String stBlackList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_settings_handle_these_texts);
		isAddressbookOnly = mGlobalPref.getTextAddressBookListFlag();
		isBlackList = mGlobalPref.getTextBlackListFlag();
		tvTextSettingtitle = (TextView) findViewById(R.id.tvGlobalSettingsHeader);
		tvHandleTheseText = (TextView) findViewById(R.id.tvHandleTheseTexts);
		tvAddressBookOnly = (TextView) findViewById(R.id.tvAddressBookOnly);
		tvBlacklist = (TextView) findViewById(R.id.tvBlacklist);
		tvModiBlacklist = (TextView) findViewById(R.id.tvModifyBlacklist);
		
		
		MLUtility.setTextViewTypeFace(tvTextSettingtitle, getApplicationContext());
		MLUtility.setTextViewTypeFace(tvHandleTheseText, getApplicationContext());
		MLUtility.setTextViewTypeFace(tvAddressBookOnly, getApplicationContext());
		MLUtility.setTextViewTypeFace(tvBlacklist, getApplicationContext());
		MLUtility.setTextViewTypeFace(tvModiBlacklist, getApplicationContext());
		
		llModifyBlackList = (LinearLayout) findViewById(R.id.llModifyBlackList);
		llModifyBlackList.setOnClickListener(this);
		swAddressbook = (Switch) findViewById(R.id.swAddressBookOnly);
		swAddressbook.setOnCheckedChangeListener(this);
		
		swBlackList = (Switch) findViewById(R.id.swBlacklist);
		swBlackList.setOnCheckedChangeListener(this);
		
		// Runs after setOnClickListener, which makes the row clickable, so it can turn the row off
		// again when the block list is disabled. A setChecked that changes a switch also triggers
		// onCheckedChanged, which stores the same flag again.
		setSwitchesState();
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The row receives clicks only while the block-list switch is on.
		case R.id.llModifyBlackList:
			Intent iModifyBlackList = new Intent(SettingsHandleTextsActivity.this, SettingsTextBlackListActivity.class);
			startActivity(iModifyBlackList);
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
				mGlobalPref.setTextAddressBookListFlag(true);
				
			}else{
				mGlobalPref.setTextAddressBookListFlag(false);
			}
			break;
		// Keeps the modify row in step with the switch: black and clickable when on, grey and
		// inert when off, the same styling setSwitchesState applies at startup.
		case R.id.swBlacklist:
			if(isChecked){
				mGlobalPref.setTextBlackListFlag(true);
				llModifyBlackList.setClickable(true);
				tvModiBlacklist.setTextColor(Color.BLACK);
			}else{
				mGlobalPref.setTextBlackListFlag(false);
				llModifyBlackList.setClickable(false);
				tvModiBlacklist.setTextColor(Color.GRAY);
			}
			break;

		default:
			break;
		}
		
	}
	public void setSwitchesState(){
		
		if(isAddressbookOnly){
			swAddressbook.setChecked(true);
		}else{
			swAddressbook.setChecked(false);
		}
		if(isBlackList){
			swBlackList.setChecked(true);
			llModifyBlackList.setClickable(true);
			tvModiBlacklist.setTextColor(Color.BLACK);
		}else{
			swBlackList.setChecked(false);
			llModifyBlackList.setClickable(false);
			tvModiBlacklist.setTextColor(Color.GRAY);
		}
	}
}
