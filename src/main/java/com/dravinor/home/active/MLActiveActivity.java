package com.dravinor.home.active;

import android.os.Bundle;

import com.dravinor.common.MLConstant;
import com.dravinor.home.drive.MLDriveActivity;
import com.nortemex.R;

public class MLActiveActivity extends MLDriveActivity {
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_active;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public String getAppMode() {
		return MLConstant.APP_ACTIVE_MODE;
	}
	
}
