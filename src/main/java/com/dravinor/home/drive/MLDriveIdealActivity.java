package com.dravinor.home.drive;

import android.os.Bundle;

import com.dravinor.common.MLConstant;
import com.dravinor.home.MLBaseIdealActivity;
import com.dravinor.home.drive.detector.MLDriveDetector;
import com.nortemex.R;

public class MLDriveIdealActivity extends MLBaseIdealActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MLDriveDetector.getInstance().removeActivityUpdates();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		MLDriveDetector.getInstance().requestActivityUpdates();
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_drive_ideal;
	}
	
	@Override
	public String getAppMode() {
		return MLConstant.APP_DRIVE_MODE;
	}
	
}
