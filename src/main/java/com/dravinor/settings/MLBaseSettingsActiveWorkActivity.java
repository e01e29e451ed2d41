package com.dravinor.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import com.dravinor.common.ui.MLBaseActivity;
import com.dravinor.settings.preference.MLBaseModePreferences;
import com.nortemex.R;

public abstract class MLBaseSettingsActiveWorkActivity extends MLBaseActivity
		implements CompoundButton.OnCheckedChangeListener {

	protected boolean mIsReadAloudAutomatically;
	protected MLBaseModePreferences mPreference;

	private Spinner mSPReadAloudTimeLimit;
	private SeekBar mSBScreenBrightness;

	protected abstract int getLayoutResId();

	protected abstract MLBaseModePreferences getPreference();

	protected abstract void showAutoResponderSetting();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());

		mPreference = getPreference();
		initPreferences();
		initUI();
		setSwitchState();
	}

	protected void initPreferences() {
		mIsReadAloudAutomatically = mPreference.getReadAloudAutomatically();
	}

	protected void initUI() {
		mSPReadAloudTimeLimit = (Spinner) findViewById(R.id.spReadAloudTimeLimit);
		mSPReadAloudTimeLimit.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				MLSettingsActivity.read_aloud_time_limit));

		mSBScreenBrightness = (SeekBar) findViewById(R.id.sbScreenBrightness);

		findViewById(R.id.llAutoResponder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAutoResponderSetting();
			}
		});
	}

	protected void setSwitchState() {
		initSwitch(R.id.swVocalInstruction, mPreference.getVocalInstruction());
		initSwitch(R.id.swVocalConfirmation, mPreference.getVocalConfirmation());
		initSwitch(R.id.swCallToSender, mPreference.getCallToSender());
		initSwitch(R.id.swEmailVoiceAnnouncement, mPreference.getEmailVoiceAnnouncement());
		initSwitch(R.id.swTextVoiceAnnouncement, mPreference.getTextVoiceAnnouncement());
		initSwitch(R.id.swEmailPing, mPreference.getEmailPing());
		initSwitch(R.id.swTextPing, mPreference.getTextPing());
		initSwitch(R.id.swEmailVibration, mPreference.getEmailVibration());
		initSwitch(R.id.swTextVibration, mPreference.getTextVibration());

		mSPReadAloudTimeLimit.setSelection(MLSettingsActivity.read_aloud_time_limit.indexOf(mPreference.getReadAloudTimeLimit()));
		mSPReadAloudTimeLimit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mPreference.setReadAloudTimeLimit(MLSettingsActivity.read_aloud_time_limit.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mSBScreenBrightness.setProgress(mPreference.getScreenBrightness());
		mSBScreenBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					mPreference.setScreenBrightness(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	private void initSwitch(int id, boolean checked) {
		Switch optionSwitch = (Switch) findViewById(id);
		optionSwitch.setChecked(checked);
		optionSwitch.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.swVocalInstruction:
			mPreference.setVocalInstruction(isChecked);
			break;
		case R.id.swVocalConfirmation:
			mPreference.setVocalConfirmation(isChecked);
			break;
		case R.id.swCallToSender:
			mPreference.setCallToSender(isChecked);
			break;
		case R.id.swEmailVoiceAnnouncement:
			mPreference.setEmailVoiceAnnouncement(isChecked);
			break;
		case R.id.swTextVoiceAnnouncement:
			mPreference.setTextVoiceAnnouncement(isChecked);
			break;
		case R.id.swEmailPing:
			mPreference.setEmailPing(isChecked);
			break;
		case R.id.swTextPing:
			mPreference.setTextPing(isChecked);
			break;
		case R.id.swEmailVibration:
			mPreference.setEmailVibration(isChecked);
			break;
		case R.id.swTextVibration:
			mPreference.setTextVibration(isChecked);
			break;
		}
	}
}
