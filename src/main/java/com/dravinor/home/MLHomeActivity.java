/*
 * Home screen that routes each tapped image to the drive, active or work mode, the subscription
 * page, settings or the support web page. onClick builds at most one Intent per tap. Each mode
 * tile opens its help screen instead when the matching getXInstuctionAtLaunch preference returns
 * true. onResume clears messages and speech and records home as the current mode. updateUI, run
 * from both initUI and onResume, shows the account tile only while the email feature is off.
 */
package com.dravinor.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinor.app.MLApp;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.common.MLConstant;
import com.dravinor.common.ui.MLBaseActivity;
import com.dravinor.common.utility.MLUtility;
import com.dravinor.home.active.MLActiveIdealActivity;
import com.dravinor.home.active.help.MLActiveHelpFragmentActivity;
import com.dravinor.home.drive.MLDriveIdealActivity;
import com.dravinor.home.drive.help.MLDriveHelpFragmentActivity;
import com.dravinor.home.work.MLWorkIdealActivity;
import com.dravinor.home.work.help.MLWorkHelpFragmentActivity;
import com.dravinor.purchase.MLSubscriptionActivity;
import com.dravinor.services.MLMessageServiceManager;
import com.dravinor.settings.MLSettingsActivity;
import com.dravinor.settings.global.MLSettingsCarBluetoothActivity;
import com.dravinor.speech.MLSpeechManager;
import com.nortemex.R;

public class MLHomeActivity extends MLBaseActivity implements View.OnClickListener {

	private TextView mTVPatentPendingVersion;

	@Override
	public String getAppMode() {
		return MLConstant.APP_HOME_MODE;
	}

	private ImageView mIVDrive;
	private ImageView mIVActive;
	private ImageView mIVWork;
	private ImageView mIVYourAccount;
	private ImageView mIVSettings;
	private ImageView mIVSupport;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		setContentView(R.layout.activity_home);

		MLApp.getInstance().trackScreenView("Home");
		
		// Reaching the home screen clears the first-time setup flag.
		mAppPref.setFirstTimeSetupFlag(false);
		initUI();
		
		//show Car Bluetooth setting page for once only
		if(!MLAppPreferences.getInstance(this).getCarBluetoothFeaturePublished()) {
			// The published flag is set right after the start, so the car Bluetooth settings page
			// opens on top of home only once.
			Intent intent = new Intent(this, MLSettingsCarBluetoothActivity.class);
			startActivity(intent);
			MLAppPreferences.getInstance(this).setCarBluetoothFeaturePublished(true);
		}
	}

	private void initUI() {
		mTVPatentPendingVersion = (TextView) findViewById(R.id.tvAppVersion);
		// The label is rebuilt from the installed version name each time the screen is created.
		mTVPatentPendingVersion.setText("patent pending, version "
				+ MLUtility.getAppVersionName(getApplicationContext()));

		mIVDrive = (ImageView) findViewById(R.id.ivDrive);
		mIVActive = (ImageView) findViewById(R.id.ivActive);
		mIVWork = (ImageView) findViewById(R.id.ivWork);
		mIVYourAccount = (ImageView) findViewById(R.id.ivEmailAccount);
		mIVSettings = (ImageView) findViewById(R.id.ivSettings);

		mIVDrive.setOnClickListener(this);
		mIVActive.setOnClickListener(this);
		mIVWork.setOnClickListener(this);
		mIVYourAccount.setOnClickListener(this);
		mIVSettings.setOnClickListener(this);
		
		mIVSupport = (ImageView) findViewById(R.id.bSupport);
		mIVSupport.setOnClickListener(this);
		
		updateUI();
	}
	
	private void updateUI() {
		// INVISIBLE keeps the tile's space in the layout, so the other tiles do not shift when the
		// email feature is on.
		if(MLApp.getInstance().emailFeatureEnabled() == true) {			
			mIVYourAccount.setVisibility(ImageView.INVISIBLE);
		}
		else {
			mIVYourAccount.setVisibility(ImageView.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The intent stays null for any view id not handled below, and then nothing is started.
		Intent intent = null;

		switch (v.getId()) {

		case R.id.bSupport:
			MLApp.getInstance().trackEvent("Support Click", "Support Click", "Support Click");

			String url = "http://www.app-vendor.example/support/";
			// Uses an ACTION_VIEW intent, so the system picks an app that handles the support URL.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())); 
				
				//trim removes leading and trailing white spaces
			
			break;                                                                                                              

		case R.id.ivDrive:
			
			// The else below has no braces and governs only the next assignment. With the
			// preference set, the drive help screen opens instead of MLDriveIdealActivity, and the
			// active and work tiles follow the same pattern.
			if(mAppPref.getDriveInstuctionAtLaunch(this)){
				 intent = new Intent(this, MLDriveHelpFragmentActivity.class);	
			}
			else
			
			intent = new Intent(this, MLDriveIdealActivity.class);
			break;

		case R.id.ivActive:

			if(mAppPref.getActiveInstuctionAtLaunch(this))
			{
				 intent = new Intent(this, MLActiveHelpFragmentActivity.class);
			}
			else
			intent = new Intent(this, MLActiveIdealActivity.class);
			break;

		case R.id.ivWork:

			if(mAppPref.getWorkInstuctionAtLaunch(this))
			{
				 intent = new Intent(this, MLWorkHelpFragmentActivity.class);
			}
			else
			intent = new Intent(this, MLWorkIdealActivity.class);
			break;

		case R.id.ivEmailAccount:

			// The ivEmailAccount tile leads to the subscription screen.
			intent = new Intent(this, MLSubscriptionActivity.class);
			break;

		case R.id.ivSettings:
			intent = new Intent(this, MLSettingsActivity.class);
			break;
		}

		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to home removes all message notifications and stored messages and stops
		// speech before home mode is recorded.
		com.dravinor.app.MLApp.getInstance().removeAllMessageNotification(false);
		MLMessageServiceManager.getInstance(this).removeAllMessage();
		MLSpeechManager.getInstance().stop(true, true);

		mAppPref.setAppMode(MLConstant.APP_HOME_MODE);
		
		// Re-checked on resume, so a change to the email feature made on another screen shows
		// here.
		updateUI();
	}

}
