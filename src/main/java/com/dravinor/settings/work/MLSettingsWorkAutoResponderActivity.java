package com.dravinor.settings.work;

import com.dravinor.common.MLConstant;
import com.dravinor.settings.MLBaseSettingsAutoResponderActivity;
import com.dravinor.settings.preference.MLBaseModePreferences;
import com.dravinor.settings.preference.MLWorkPreferences;
import com.nortemex.R;

/**
 * Auto-responder settings for work mode. The layout, mode constant and preference store select the
 * work variant.
 */
public class MLSettingsWorkAutoResponderActivity extends MLBaseSettingsAutoResponderActivity {
	private MLWorkPreferences mWorkPref;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_settings_work_autoresponder;
	}

	@Override
	public String getAppMode() {
		return MLConstant.APP_WORK_MODE;
	}
	
	@Override
	protected MLBaseModePreferences getPreference() {
		// The field is set as a side effect, the same way as in the work settings screen.
		mWorkPref = MLWorkPreferences.getInstance(this);
		return mWorkPref;
	}

}
