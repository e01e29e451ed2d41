package com.dravinor.home.active;

import android.view.View;

import com.dravinor.common.MLConstant;
import com.dravinor.home.work.MLWorkActivity;

public class MLActiveActivity_deprecated extends MLWorkActivity implements View.OnClickListener {

	@Override
	public String getAppMode() {
		return MLConstant.APP_ACTIVE_MODE;
	}
	
}
