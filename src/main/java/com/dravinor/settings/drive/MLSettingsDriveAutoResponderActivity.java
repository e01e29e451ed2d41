package com.dravinor.settings.drive;

import com.dravinor.common.MLConstant;
import com.dravinor.settings.MLBaseSettingsAutoResponderActivity;
import com.dravinor.settings.preference.MLBaseModePreferences;
import com.dravinor.settings.preference.MLDrivePreferences;
import com.nortemex.R;

public class MLSettingsDriveAutoResponderActivity extends MLBaseSettingsAutoResponderActivity {

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_settings_drive_autoresponder;
	}

	@Override
	public String getAppMode() {
		return MLConstant.APP_DRIVE_MODE;
	}

	@Override
	protected MLBaseModePreferences getPreference() {
		return MLDrivePreferences.getInstance(this);
	}
}
