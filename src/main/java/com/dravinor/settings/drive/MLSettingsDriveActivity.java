package com.dravinor.settings.drive;

import android.content.Intent;

import com.dravinor.common.MLConstant;
import com.dravinor.settings.MLBaseSettingsActiveWorkActivity;
import com.dravinor.settings.preference.MLBaseModePreferences;
import com.dravinor.settings.preference.MLDrivePreferences;
import com.nortemex.R;

public class MLSettingsDriveActivity extends MLBaseSettingsActiveWorkActivity {

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_settings_drive;
	}

	@Override
	public String getAppMode() {
		return MLConstant.APP_DRIVE_MODE;
	}

	@Override
	protected MLBaseModePreferences getPreference() {
		return MLDrivePreferences.getInstance(this);
	}

	@Override
	protected void showAutoResponderSetting() {
		startActivity(new Intent(this, MLSettingsDriveAutoResponderActivity.class));
	}
}
