/*
 * Supplies the "work_pref" store and the work-mode defaults, which reverse much of the base.
 * Read-aloud, vocal confirmation, the autoresponder and voice announcements are off, pings and
 * vibration are on, and brightness is 75. It also adds a pause flag that is kept outside the
 * default map and read with an explicit false fallback. One instance is kept, and its context is
 * replaced on each getInstance call.
 */
package com.dravinor.settings.preference;

import android.content.Context;

import java.util.HashMap;

public class MLWorkPreferences extends MLBaseModePreferences {

	private static final String KEY_WORK_PREF = "work_pref";

	public static final String KEY_WORK_PAUSE = "key_work_pause_mode";
	
	private static MLWorkPreferences instance;

	public static MLWorkPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new MLWorkPreferences(context);
		}
		
		instance.mContext = context;
		return instance;
	}

	protected MLWorkPreferences(Context context) {
		super(context);
	}
	
	@Override
	protected String getPreferenceName() {
		return KEY_WORK_PREF;
	}
	
	@Override
	protected HashMap<String, Object> getDefaultValues() {
		HashMap<String, Object> defValues = super.getDefaultValues();
		defValues.put(KEY_READ_ALOUD_AUTOMATICALLY, false);
		defValues.put(KEY_VOCAL_CONFIRMATION, false);
		defValues.put(KEY_AUTORESPONDER_FLAG, false);
		// An empty autoresponder text, so unlike the other modes no string resource or context is
		// needed for it.
		defValues.put(KEY_AUTORESPONDER_TEXT, "");
		defValues.put(KEY_EMAIL_VOICE_ANNOUNCEMENT, false);
		defValues.put(KEY_TEXT_VOICE_ANNOUNCEMENT, false);
		defValues.put(KEY_EMAIL_PING, true);
		defValues.put(KEY_TEXT_PING, true);
		defValues.put(KEY_EMAIL_VIBRATION, true);
		defValues.put(KEY_TEXT_VIBRATION, true);
		defValues.put(KEY_SCREEN_BRIGHTNESS, 75);
		
		return defValues;
	}
	
	public void setWorkPause(boolean isPause) {
		mPrefsEditor.putBoolean(KEY_WORK_PAUSE, isPause);
		mPrefsEditor.commit();
	}
	
	public boolean getWorkPause() {
		boolean isWorkPause = mPrefs.getBoolean(KEY_WORK_PAUSE, false);
		return isWorkPause;
	}
}
