package com.dravinor.settings.active;

import android.content.Intent;

import com.dravinor.common.MLConstant;
import com.dravinor.settings.MLBaseSettingsActiveWorkActivity;
import com.dravinor.settings.preference.MLBaseModePreferences;
import com.dravinor.settings.preference.MLActivePreferences;
import com.nortemex.R;

public class MLSettingsActiveActivity extends MLBaseSettingsActiveWorkActivity {

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_settings_active;
	}

	@Override
	public String getAppMode() {
		return MLConstant.APP_ACTIVE_MODE;
	}

	@Override
	protected MLBaseModePreferences getPreference() {
		return MLActivePreferences.getInstance(this);
	}

	@Override
	protected void showAutoResponderSetting() {
		startActivity(new Intent(this, MLSettingsActiveAutoResponderActivity.class));
	}
}
