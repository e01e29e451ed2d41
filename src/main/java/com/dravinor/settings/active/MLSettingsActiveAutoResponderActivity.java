package com.dravinor.settings.active;

import com.dravinor.common.MLConstant;
import com.dravinor.settings.MLBaseSettingsAutoResponderActivity;
import com.dravinor.settings.preference.MLBaseModePreferences;
import com.dravinor.settings.preference.MLActivePreferences;
import com.nortemex.R;

public class MLSettingsActiveAutoResponderActivity extends MLBaseSettingsAutoResponderActivity {

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_settings_active_autoresponder;
	}

	@Override
	public String getAppMode() {
		return MLConstant.APP_ACTIVE_MODE;
	}

	@Override
	protected MLBaseModePreferences getPreference() {
		return MLActivePreferences.getInstance(this);
	}
}
