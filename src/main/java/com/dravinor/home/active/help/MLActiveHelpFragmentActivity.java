package com.dravinor.home.active.help;

import android.widget.CompoundButton;

import com.dravinor.home.MLBaseHelpFragmentActivity;
import com.dravinor.home.MLBaseIdealActivity;
import com.dravinor.home.active.MLActiveIdealActivity;
import com.nortemex.R;

public class MLActiveHelpFragmentActivity extends MLBaseHelpFragmentActivity {

	@Override
	protected int getBackgroundLayoutId() {
		return R.layout.activity_active_ideal;
	}

	@Override
	protected int getGuideImageResId() {
		return R.drawable.active_tutorial;
	}

	@Override
	protected Class<? extends MLBaseIdealActivity> getIdealActivity() {
		return MLActiveIdealActivity.class;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mAppPref.setActiveInstuctionAtLaunch(this, !isChecked);
	}
	
}
