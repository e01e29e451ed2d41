/*
 * Edits the text block list as one number per line. On Save it writes the list to two places: the
 * raw text to mGlobalPref and one database row per line through MLDBHelper. onCreate fills the
 * editor from the preference and disables the editor when the block-list flag is off. onClick
 * replaces all stored rows with the current lines and closes the screen, without checking the
 * format.
 */
package com.dravinor.settings.global;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravinor.app.MLApp;
import com.dravinor.app.MLDBHelper;
import com.dravinor.common.ui.MLBaseActivity;
import com.dravinor.common.utility.MLUtility;
import com.nortemex.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingsTextBlackListActivity extends MLBaseActivity implements View.OnClickListener{

	public static String TAG = SettingsTextBlackListActivity.class.getSimpleName();
	
	TextView  tvBlackList, tvHeader, tvBlackListInst;
	EditText etBlackList;
	 Button bSave;
	 String stBlackList;
	 boolean isBlackList;
	 MLDBHelper DBHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_text_blacklist);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		DBHelper = MLApp.getInstance().getDBHelper();
		stBlackList =  mGlobalPref.getTextBlackList();
		isBlackList = mGlobalPref.getTextBlackListFlag();
		tvHeader = (TextView) findViewById(R.id.tvGlobalSettingsHeader);
		tvBlackList = (TextView) findViewById(R.id.tvCreateBlackList);
		tvBlackListInst = (TextView) findViewById(R.id.tvTextBlackListInst);
		MLUtility.setTextViewTypeFace(tvHeader, getApplicationContext());
		MLUtility.setTextViewTypeFace(tvBlackList, getApplicationContext());
		MLUtility.setTextViewTypeFace(tvBlackListInst, getApplicationContext());
		etBlackList = (EditText) findViewById(R.id.etTextBlackList);
		etBlackList.setText(stBlackList);
		etBlackList.setSelection(etBlackList.getText().toString().length());
		if(!isBlackList){
			etBlackList.setEnabled(false);	
		}
		
		bSave = (Button) findViewById(R.id.bSave);
		bSave.setOnClickListener(this);
		MLUtility.setButtonTypeFace(bSave, getApplicationContext());
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bSave:
			//save the changes to preference and the database
			DBHelper.deleteAllTextBlackList();
			String TotalNumbers = etBlackList.getText().toString().trim();
			
			mGlobalPref.setTextBlackList(TotalNumbers);
			// An empty editor still splits into one empty string, so saving an empty list inserts
			// a single row with empty values.
			ArrayList<String> Blacklist = new ArrayList<String>(Arrays.asList(TotalNumbers.split("\n")));
			for (int i = 0; i < Blacklist.size(); i++) {
				
				String inserted_numbers = Blacklist.get(i);
				
				// Strips dashes, parentheses, dots, carets, colons, commas and spaces: '(555)
				// 123-4567' becomes '5551234567'. A '+' is kept.
				String filterable_numbers = inserted_numbers.replaceAll("[-(.^:, )]","");
				String finalNumber = null;
				
				
				// keep the last 10 digits; shorter entries are stored as they are
				try{
					 // '+15551234567' has 12 characters, so substring(2, 12) gives '5551234567'.
					 // For '12345' the start index is negative, so substring throws and the catch
					 // keeps '12345'.
					 finalNumber =  filterable_numbers.substring(filterable_numbers.length() - 10, filterable_numbers.length());
				}catch (Exception e) {
					finalNumber = filterable_numbers;
				}
				
					// Each row stores the entry exactly as typed alongside its normalized number.
					DBHelper.insertTextBlacklist(inserted_numbers, finalNumber);
			}
			finish();
			break;

		default:
			break;
		}
		
	}
	
}
