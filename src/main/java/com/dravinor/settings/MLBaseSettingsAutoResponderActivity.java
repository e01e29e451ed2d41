package com.dravinor.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import com.dravinor.common.ui.MLBaseActivity;
import com.dravinor.settings.preference.MLBaseModePreferences;
import com.nortemex.R;

public abstract class MLBaseSettingsAutoResponderActivity extends MLBaseActivity implements View.OnClickListener {

	private MLBaseModePreferences mPreference;
	private Switch mSTAutoResponder;
	private EditText mETAutoResponderText;

	protected abstract int getLayoutResId();

	protected abstract MLBaseModePreferences getPreference();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());

		mPreference = getPreference();

		mSTAutoResponder = (Switch) findViewById(R.id.swAutoResponder);
		mSTAutoResponder.setChecked(mPreference.getIsAutoResponder());

		mETAutoResponderText = (EditText) findViewById(R.id.etAutoResponderText);
		mETAutoResponderText.setText(mPreference.getAutoResponderText());

		Button btSave = (Button) findViewById(R.id.bSave);
		btSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		mPreference.setIsActiveAutoResponder(mSTAutoResponder.isChecked());
		mPreference.setAutoResponderText(mETAutoResponderText.getText().toString().trim());
		finish();
	}
}
