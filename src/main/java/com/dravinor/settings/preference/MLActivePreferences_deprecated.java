/*
 * Gives a second set of active-mode defaults over the same "active_pref" store name as
 * MLActivePreferences, so both classes read and write one store and only their fallback maps
 * differ. Like the other mode classes it keeps a single instance whose context is replaced on each
 * getInstance call. It copies the base map and then overwrites entries.
 */
package com.dravinor.settings.preference;

import android.content.Context;

import com.nortemex.R;

import java.util.HashMap;

public class MLActivePreferences_deprecated extends MLBaseModePreferences {

	private static final String KEY_ACTIVE_PREF = "active_pref";
	
	private static MLActivePreferences_deprecated instance;

	public static MLActivePreferences_deprecated getInstance(Context context) {
		if (instance == null) {
			instance = new MLActivePreferences_deprecated(context);
		}
		
		instance.mContext = context;
		return instance;
	}

	protected MLActivePreferences_deprecated(Context context) {
		super(context);
	}
	
	@Override
	protected String getPreferenceName() {
		return KEY_ACTIVE_PREF;
	}
	
	@Override
	protected HashMap<String, Object> getDefaultValues() {
		HashMap<String, Object> defValues = super.getDefaultValues();
		// Unlike MLActivePreferences, the time limit and vocal instruction keep the base defaults
		// of 45 seconds and true.
		defValues.put(KEY_AUTORESPONDER_TEXT, mContext.getString(R.string.auto_responder_active));
		defValues.put(KEY_EMAIL_VOICE_ANNOUNCEMENT, true);
		defValues.put(KEY_TEXT_VOICE_ANNOUNCEMENT, true);
		defValues.put(KEY_EMAIL_PING, true);
		defValues.put(KEY_TEXT_PING, true);
		defValues.put(KEY_EMAIL_VIBRATION, true);
		defValues.put(KEY_TEXT_VIBRATION, true);
		
		return defValues;
	}

}
