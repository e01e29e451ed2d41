/*
 * Supplies the "active_pref" store and its defaults for the active mode, built on the shared mode
 * settings. getInstance hands back one shared instance and swaps in the caller's context each
 * time. getDefaultValues takes the base map first and then overwrites entries, so each value put
 * here wins over the base one.
 */
package com.dravinor.settings.preference;

import android.content.Context;

import com.nortemex.R;

import java.util.HashMap;

public class MLActivePreferences extends MLBaseModePreferences {

	private static final String KEY_ACTIVE_PREF = "active_pref";
	
	private static MLActivePreferences instance;

	public static MLActivePreferences getInstance(Context context) {
		if (instance == null) {
			instance = new MLActivePreferences(context);
		}
		
		instance.mContext = context;
		return instance;
	}

	protected MLActivePreferences(Context context) {
		super(context);
	}
	
	@Override
	protected String getPreferenceName() {
		return KEY_ACTIVE_PREF;
	}
	
	@Override
	protected HashMap<String, Object> getDefaultValues() {
		HashMap<String, Object> defValues = super.getDefaultValues();
		defValues.put(KEY_AUTORESPONDER_TEXT, mContext.getString(R.string.auto_responder_active));
		defValues.put(KEY_VOCAL_INSTRUCTION, false);
		defValues.put(KEY_EMAIL_VOICE_ANNOUNCEMENT, true);
		defValues.put(KEY_TEXT_VOICE_ANNOUNCEMENT, true);
		defValues.put(KEY_EMAIL_PING, false);
		defValues.put(KEY_TEXT_PING, false);
		defValues.put(KEY_EMAIL_VIBRATION, false);
		defValues.put(KEY_TEXT_VIBRATION, false);
		// Overrides the base default of 45 seconds, so a fresh active store falls back to "15
		// seconds".
		defValues.put(KEY_READ_ALOUD_TIME_LIMIT, VALUE_READ_ALOUD_TIME_15_SECONDS);
		
		return defValues;
	}

}
