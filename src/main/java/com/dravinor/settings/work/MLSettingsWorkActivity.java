package com.dravinor.settings.work;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.dravinor.common.MLConstant;
import com.dravinor.common.utility.MLUtility;
import com.dravinor.settings.MLBaseSettingsActiveWorkActivity;
import com.dravinor.settings.preference.MLBaseModePreferences;
import com.dravinor.settings.preference.MLWorkPreferences;
import com.nortemex.R;

/**
 * Work-mode settings screen. It adds a read-aloud-automatically switch whose state is stored in
 * MLWorkPreferences.
 */
public class MLSettingsWorkActivity extends MLBaseSettingsActiveWorkActivity {
	private TextView mTVReadAloudAutomatically;
	private Switch mSTReadAloudAutomatically;
	private MLWorkPreferences mWorkPreference;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_settings_work;
	}
	
	@Override
	protected MLBaseModePreferences getPreference() {
		// This is the only place mWorkPreference is assigned, so initPreferences and the switch
		// listener need this to have run first.
		mWorkPreference = MLWorkPreferences.getInstance(this);
		return mWorkPreference;
	}

	@Override
	protected void initUI() {
		super.initUI();
		
		mTVReadAloudAutomatically = (TextView) findViewById(R.id.tvReadAloudAutomatically);
		MLUtility.setTextViewTypeFace(mTVReadAloudAutomatically, this);
		
		mSTReadAloudAutomatically = (Switch) findViewById(R.id.swReadAloudAutomatically);
		// mIsReadAloudAutomatically is filled in initPreferences, so that must run before initUI
		// or the switch shows a stale value.
		mSTReadAloudAutomatically.setChecked(mIsReadAloudAutomatically);
	}
		
	@Override
	protected void initPreferences() {
		super.initPreferences();
		mIsReadAloudAutomatically = mWorkPreference.getReadAloudAutomatically();
	}
	
	@Override
	public String getAppMode() {
		return MLConstant.APP_WORK_MODE;
	}

	@Override
	protected void showAutoResponderSetting() {
		Intent i = new Intent(MLSettingsWorkActivity.this, 
				MLSettingsWorkAutoResponderActivity.class);
		
		startActivity(i);
	}
	
	@Override
	protected void setSwitchState() {
		super.setSwitchState();
		// setChecked in initUI fires this listener if it is already attached. Attaching it here,
		// after initUI, keeps that first setChecked from writing back to preferences.
		mSTReadAloudAutomatically.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	mWorkPreference.setReadAloudAutomatically(isChecked);
            }
        });
	}
}
