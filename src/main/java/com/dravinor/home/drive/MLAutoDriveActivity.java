package com.dravinor.home.drive;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.widget.Button;

import com.dravinor.app.MLApp;
import com.dravinor.common.ui.MLBaseActivity;
import com.dravinor.home.drive.detector.MLDriveDetector;
import com.dravinor.settings.preference.MLGlobalPreferences;
import com.dravinor.speech.MLSpeechManager;
import com.nortemex.R;

public class MLAutoDriveActivity extends MLBaseActivity 
	implements View.OnClickListener, TextToSpeech.OnInitListener {

	private static final String UTTERANCE_ID_ANNOUNCEMENT = "announcement";
	
	private Button mBTDriveMode;
	private Button mBTNo;
	private Button mBTDeactiveAutoDrive;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_drive_mode);
		
		MLApp.getInstance().trackScreenView("AutoDrive");
		
		initUI();
		speakAnouncement();
	}
	
	private void initUI() {
		mBTDriveMode = (Button) findViewById(R.id.btDriveMode);
		mBTDriveMode.setOnClickListener(this);
		
		mBTNo = (Button) findViewById(R.id.btNo);
		mBTNo.setOnClickListener(this);
		
		mBTDeactiveAutoDrive = (Button) findViewById(R.id.btDeactiveAutoDriveMode);
		mBTDeactiveAutoDrive.setOnClickListener(this);
	}
	
	private void speakAnouncement() {
		MLSpeechManager.getInstance().setTimeLimit(Integer.MAX_VALUE);// effectively no limit, to avoid auto stop
		MLSpeechManager.getInstance().setOnInitListener(this);
		MLSpeechManager.getInstance().setOnUtteranceProgressListener(mUtteranceProgressListener);
	}
	
	@Override
	public void onClick(View v) {
		if (v == mBTDriveMode) {
			MLSpeechManager.getInstance().stop(true, true);
			Intent contentIntent = new Intent(this, MLDriveIdealActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(contentIntent);
		} else if (v == mBTNo) {
			finish();
		} else if (v == mBTDeactiveAutoDrive) {
			MLGlobalPreferences.getInstance(this).setAutoDriveInCar(false);
			MLGlobalPreferences.getInstance(this).setAutoDriveWithBluetooth(false);
			MLDriveDetector.getInstance().removeActivityUpdates();
			finish();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private UtteranceProgressListener mUtteranceProgressListener = new UtteranceProgressListener() {
		
		@Override
		public void onStart(String utteranceId) {
		}
		
		@Override
		public void onError(String utteranceId) {
		}
		
		@Override
		public void onDone(String utteranceId) {
			if (utteranceId.equals(UTTERANCE_ID_ANNOUNCEMENT)) {
				finish();
			}
		}
		
	};

	@Override
	public void onInit(int status) {
		String speechText = getString(R.string.would_you_like_to_go_into_drive_mode);
		int autoCancelDelayMs = getResources().getInteger(R.integer.auto_drive_wait_seconds_for_confirm) * 1000;
		MLSpeechManager.getInstance().speak(speechText, autoCancelDelayMs, UTTERANCE_ID_ANNOUNCEMENT);
	}
	
}
