/*
 * Supplies the "drive_pref" store and the driving-mode defaults. The autoresponder text comes from
 * resources, announcements stay on, pings and vibration are off, and brightness is 75 in place of
 * the base -1. One instance is kept and its context is replaced on each getInstance call; the
 * defaults are the base map with these entries overwritten.
 */
package com.dravinor.settings.preference;

import android.content.Context;

import com.nortemex.R;

import java.util.HashMap;

public class MLDrivePreferences extends MLBaseModePreferences {

	private static final String KEY_DRIVE_PREF = "drive_pref";
	
	private static MLDrivePreferences instance;

	public static MLDrivePreferences getInstance(Context context) {
		if (instance == null) {
			instance = new MLDrivePreferences(context);
		}
		
		instance.mContext = context;
		return instance;
	}

	protected MLDrivePreferences(Context context) {
		super(context);
	}
	
	@Override
	protected String getPreferenceName() {
		return KEY_DRIVE_PREF;
	}
	
	@Override
	protected HashMap<String, Object> getDefaultValues() {
		HashMap<String, Object> defValues = super.getDefaultValues();
		defValues.put(KEY_AUTORESPONDER_TEXT, mContext.getString(R.string.drive_autoresponder_text));
		defValues.put(KEY_EMAIL_VOICE_ANNOUNCEMENT, true);
		defValues.put(KEY_TEXT_VOICE_ANNOUNCEMENT, true);
		defValues.put(KEY_EMAIL_PING, false);
		defValues.put(KEY_TEXT_PING, false);
		defValues.put(KEY_EMAIL_VIBRATION, false);
		defValues.put(KEY_TEXT_VIBRATION, false);
		defValues.put(KEY_SCREEN_BRIGHTNESS, 75);
		
		return defValues;
	}

}
