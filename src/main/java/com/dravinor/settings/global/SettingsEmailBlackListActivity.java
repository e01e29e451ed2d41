/*
 * Edits the email block list as free text, one address per line, and saves it to mGlobalPref only
 * when every line passes isValidEmails. onCreate fills the editor from the stored list and
 * disables the editor when the block-list flag is off. Save trims the text, validates it and, on
 * success, stores it and closes the screen.
 */
package com.dravinor.settings.global;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravinor.common.ui.MLBaseActivity;
import com.dravinor.common.utility.MLUtility;
import com.nortemex.R;

public class SettingsEmailBlackListActivity extends  MLBaseActivity implements View.OnClickListener{

	public static String TAG = SettingsEmailBlackListActivity.class.getName();
	
	TextView tvCreateBlackList, tvHeader, tvEmailBlackListInst;
	EditText etEmailBlackList;
	 Button bSave;
	 String stBlackList;
	 boolean isBlackListOnly;
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_email_blacklist);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		stBlackList =  mGlobalPref.getEmailBlockList();
		isBlackListOnly = mGlobalPref.getEmailBlockListFlag();
		
		tvHeader = (TextView) findViewById(R.id.tvGlobalSettingsHeader);
		tvCreateBlackList = (TextView) findViewById(R.id.tvCreateBlackList);
		tvEmailBlackListInst = (TextView) findViewById(R.id.tvEmailBlackListInst);
		
		MLUtility.setTextViewTypeFace(tvCreateBlackList, getApplicationContext());
		MLUtility.setTextViewTypeFace(tvHeader, getApplicationContext());
		MLUtility.setTextViewTypeFace(tvEmailBlackListInst, getApplicationContext());
		
		etEmailBlackList = (EditText) findViewById(R.id.etEmailBlackList);
		etEmailBlackList.setText(stBlackList);
		// The flag is read only once, here, so turning it on or off on the handling screen takes
		// effect the next time this screen is opened.
		if(!isBlackListOnly){
			etEmailBlackList.setEnabled(false);
		}
		
		bSave = (Button) findViewById(R.id.bSave);
		bSave.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bSave:
			
			String TotalEmails = etEmailBlackList.getText().toString().trim();
			
			boolean isValidEmails = isValidEmails(TotalEmails);
			// On failure nothing is saved and the screen stays open with the text as typed,
			// because isValidEmails has already shown the toast.
			if(isValidEmails){
				mGlobalPref.setEmailBlockList(TotalEmails);
				finish();
			}
			
			break;

		default:
			break;
		}
		
	}
	
	
	public boolean isValidEmails(String totalEmails) {

		boolean isVaslidEmail = false;
		if (!MLUtility.isStringEmpty(totalEmails)) {
			String arr[] = totalEmails.split("\n");
			
			String emailPattern = "[a-zA-Z0-9._-]+@[a-z0-9._-]+\\.+[a-z]+";
			
			for(int i =0; i<arr.length; i++){
				if(!(arr[i].toString().matches(emailPattern))){
					MLUtility.toastDisplay(getApplicationContext(), "Entries must be in email format");					
					return false;
				}else{
					isVaslidEmail = true;
				}
			}
		}else{
			return true;
		}
		return isVaslidEmail;
		
	}
	

}
