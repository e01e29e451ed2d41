/*
 * Edits the VIP email list, one address per line, in the same way as the block-list screen but
 * reading and writing the VIP list and flag in mGlobalPref. onCreate loads the stored text, puts
 * the cursor at its end and locks the editor when the VIP flag is off. Save stores the trimmed
 * text and finishes only when isValidEmails accepts it.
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

public class SettingsEmailVIPListActivity extends MLBaseActivity implements View.OnClickListener{

	public static String TAG = SettingsEmailVIPListActivity.class.getSimpleName();
	
	TextView tvCreateVIPList, tvHeader, tvEmailVIPListInst;
	EditText etEmailVIPList;
	String stVIPList;
	Button bSave;
	boolean isVipListOnly;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_email_vip_list);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		stVIPList =  mGlobalPref.getEmailVIPList();
		tvHeader = (TextView) findViewById(R.id.tvGlobalSettingsHeader);
		tvCreateVIPList = (TextView) findViewById(R.id.tvCreateVIPList);
		tvEmailVIPListInst = (TextView) findViewById(R.id.tvEmailVIPListInst);
		isVipListOnly = mGlobalPref.getEmailVIPListFlag();
		
		MLUtility.setTextViewTypeFace(tvHeader, getApplicationContext());
		MLUtility.setTextViewTypeFace(tvCreateVIPList, getApplicationContext());
		MLUtility.setTextViewTypeFace(tvEmailVIPListInst, getApplicationContext());
		
		etEmailVIPList = (EditText) findViewById(R.id.etEmailVIPList);
		etEmailVIPList.setText(stVIPList);
		// Places the cursor after the last character, so new typing is appended to the existing
		// list.
		etEmailVIPList.setSelection(etEmailVIPList.getText().toString().length());
		if(!isVipListOnly){
			etEmailVIPList.setEnabled(false);
		}
		
		bSave = (Button) findViewById(R.id.bSave);
		bSave.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bSave:

			String TotalEmails = etEmailVIPList.getText().toString().trim();

			boolean isValidEmails = isValidEmails(TotalEmails);
			// A rejected list leaves the stored value unchanged and keeps the screen open for
			// correction.
			if (isValidEmails) {
				mGlobalPref.setEmailVIPList(TotalEmails);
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
			for (int i = 0; i < arr.length; i++) {
				if (!(arr[i].toString().matches(emailPattern))) {
					MLUtility.toastDisplay(getApplicationContext(), "Entries must be in email format");
					return false;
				} else {
					isVaslidEmail = true;
				}
			}
		}else{
			return true;
		}
		
		return isVaslidEmail;
	}

}
