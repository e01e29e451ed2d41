/*
 * Holds the settings common to every app mode (read-aloud, vocal prompts, autoresponder,
 * brightness, and per-channel announcement, ping and vibration) and picks the concrete store for a
 * mode name. Each subclass names its own store and extends getDefaultValues by calling this
 * version first, then overwriting entries. Every setter writes one key through the shared editor
 * and commits at once. Every getter reads through the base class's typed getter and passes no
 * fallback at the call.
 */
package com.dravinor.settings.preference;

import android.content.Context;
import android.text.TextUtils;

import com.peldaro.android.app.BasePreference;
import com.dravinor.common.MLConstant;

import java.util.HashMap;

public abstract class MLBaseModePreferences extends BasePreference {

	/**
	 * The read-aloud limit is stored as one of these display strings, not as a number;
	 * setReadAloudTimeLimit accepts any string and does not check it against them.
	 */
	public static final String VALUE_READ_ALOUD_TIME_15_SECONDS = "15 seconds";

	public static final String VALUE_READ_ALOUD_TIME_30_SECONDS = "30 seconds";

	public static final String VALUE_READ_ALOUD_TIME_45_SECONDS = "45 seconds";

	public static final String VALUE_READ_ALOUD_TIME_ONE_MINUTE = "One minute";

	public static final String VALUE_READ_ALOUD_TIME_TWO_MINUTES = "Two minutes";

	/**
	 * The key values are the names under which data is persisted; changing one leaves values saved
	 * under the old name unread.
	 */
	protected static final String KEY_READ_ALOUD_AUTOMATICALLY = "read_aloud_automatically";

	protected static final String KEY_READ_ALOUD_TIME_LIMIT = "read_aloud_time_limit";

	protected static final String KEY_VOCAL_INSTRUCTION = "vocal_instruction";

	protected static final String KEY_VOCAL_CONFIRMATION = "vocal_confirmation";

	protected static final String KEY_CALL_TO_SENDER = "call_sender";

	protected static final String KEY_AUTORESPONDER_FLAG = "autoresponder_flag";

	protected static final String KEY_AUTORESPONDER_TEXT = "autoresponder_text";

	protected static final String KEY_SCREEN_BRIGHTNESS = "screen_brightness";

	protected static final String KEY_EMAIL_VOICE_ANNOUNCEMENT = "email_announcement";

	protected static final String KEY_TEXT_VOICE_ANNOUNCEMENT = "text_announcement";

	protected static final String KEY_EMAIL_PING = "email_ping";

	protected static final String KEY_TEXT_PING = "text_ping";

	/**
	 * The double underscore is part of the stored key name, so it must stay as written for values
	 * already saved under it to be found.
	 */
	protected static final String KEY_EMAIL_VIBRATION = "email__vibration";

	protected static final String KEY_TEXT_VIBRATION = "text_vibration";

	private static MLBaseModePreferences instance;

	/**
	 * Maps a mode name to its singleton store. A null or empty mode, or one matching none of the
	 * three constants, returns null, so callers must check the result. For example, the active
	 * mode constant yields MLActivePreferences.getInstance(context), which also swaps in this
	 * context.
	 */
	public static MLBaseModePreferences getPreferences(Context context, String mode) {
		MLBaseModePreferences prefs = null;

		if (!TextUtils.isEmpty(mode)) {
			if (mode.equals(MLConstant.APP_DRIVE_MODE)) {
				prefs = MLDrivePreferences.getInstance(context);
			} else if (mode.equals(MLConstant.APP_ACTIVE_MODE)) {
				prefs = MLActivePreferences.getInstance(context);
			} else if (mode.equals(MLConstant.APP_WORK_MODE)) {
				prefs = MLWorkPreferences.getInstance(context);
			}
		}

		return prefs;
	}

	protected MLBaseModePreferences(Context context) {
		super(context);
	}

	/**
	 * Builds the shared defaults on top of the base class map. Subclasses call this first and then
	 * put their own values; since HashMap.put replaces, the last put for a key wins. Brightness
	 * defaults to -1 here, and the drive and work modes replace it with 75.
	 */
	@Override
	protected HashMap<String, Object> getDefaultValues() {
		HashMap<String, Object> defValues = super.getDefaultValues();
		defValues.put(KEY_READ_ALOUD_AUTOMATICALLY, true);
		defValues.put(KEY_READ_ALOUD_TIME_LIMIT, VALUE_READ_ALOUD_TIME_45_SECONDS);
		defValues.put(KEY_VOCAL_INSTRUCTION, true);
		defValues.put(KEY_VOCAL_CONFIRMATION, true);
		defValues.put(KEY_CALL_TO_SENDER, true);
		defValues.put(KEY_AUTORESPONDER_FLAG, true);
		defValues.put(KEY_SCREEN_BRIGHTNESS, -1);
		defValues.put(KEY_EMAIL_VOICE_ANNOUNCEMENT, true);
		defValues.put(KEY_TEXT_VOICE_ANNOUNCEMENT, true);
		defValues.put(KEY_EMAIL_PING, true);
		defValues.put(KEY_TEXT_PING, true);
		defValues.put(KEY_EMAIL_VIBRATION, true);
		defValues.put(KEY_TEXT_VIBRATION, true);

		return defValues;
	}

	/**
	 * Stores the flag and commits synchronously, so the value is written before the call returns;
	 * the boolean result of commit is ignored.
	 */
	public void setReadAloudAutomatically(boolean isSet) {
		mPrefsEditor.putBoolean(KEY_READ_ALOUD_AUTOMATICALLY, isSet);
		mPrefsEditor.commit();
	}

	/**
	 * Reads through the base class getBoolean with no fallback passed here, unlike the global
	 * store, which passes false at each read.
	 */
	public boolean getReadAloudAutomatically() {
		boolean isSet = getBoolean(KEY_READ_ALOUD_AUTOMATICALLY);
		return isSet;
	}

	public void setReadAloudTimeLimit(String value) {
		mPrefsEditor.putString(KEY_READ_ALOUD_TIME_LIMIT, value);
		mPrefsEditor.commit();
	}

	public String getReadAloudTimeLimit() {
		String value = getString(KEY_READ_ALOUD_TIME_LIMIT);
		return value;
	}

	public void setVocalInstruction(boolean isSet) {
		mPrefsEditor.putBoolean(KEY_VOCAL_INSTRUCTION, isSet);
		mPrefsEditor.commit();
	}

	public boolean getVocalInstruction() {
		boolean isSet = getBoolean(KEY_VOCAL_INSTRUCTION);
		return isSet;
	}

	public void setVocalConfirmation(boolean isSet) {
		mPrefsEditor.putBoolean(KEY_VOCAL_CONFIRMATION, isSet);
		mPrefsEditor.commit();
	}

	public boolean getVocalConfirmation() {
		boolean isSet = getBoolean(KEY_VOCAL_CONFIRMATION);
		return isSet;
	}

	public void setCallToSender(boolean isSet) {
		mPrefsEditor.putBoolean(KEY_CALL_TO_SENDER, isSet);
		mPrefsEditor.commit();
	}

	public boolean getCallToSender() {
		boolean isSet = getBoolean(KEY_CALL_TO_SENDER);
		return isSet;
	}

	public void setIsActiveAutoResponder(boolean isActive) {
		mPrefsEditor.putBoolean(KEY_AUTORESPONDER_FLAG, isActive);
		mPrefsEditor.commit();
	}

	public boolean getIsAutoResponder() {
		boolean isActive = getBoolean(KEY_AUTORESPONDER_FLAG);
		return isActive;
	}

	/**
	 * The default text differs by mode: a string resource for active and drive, an empty string
	 * for work.
	 */
	public void setAutoResponderText(String text) {
		mPrefsEditor.putString(KEY_AUTORESPONDER_TEXT, text);
		mPrefsEditor.commit();
	}

	public String getAutoResponderText() {
		String text = getString(KEY_AUTORESPONDER_TEXT);
		return text;
	}

	/**
	 * Takes any int, with no range check.
	 */
	public void setScreenBrightness(int value) {
		mPrefsEditor.putInt(KEY_SCREEN_BRIGHTNESS, value);
		mPrefsEditor.commit();
	}

	public int getScreenBrightness() {
		int value = getInt(KEY_SCREEN_BRIGHTNESS);

		return value;
	}

	public void setEmailVoiceAnnouncement(boolean isSet) {
		mPrefsEditor.putBoolean(KEY_EMAIL_VOICE_ANNOUNCEMENT, isSet);
		mPrefsEditor.commit();
	}

	public boolean getEmailVoiceAnnouncement() {
		boolean isSet = getBoolean(KEY_EMAIL_VOICE_ANNOUNCEMENT);
		return isSet;
	}

	public void setTextVoiceAnnouncement(boolean isSet) {
		mPrefsEditor.putBoolean(KEY_TEXT_VOICE_ANNOUNCEMENT, isSet);
		mPrefsEditor.commit();
	}

	public boolean getTextVoiceAnnouncement() {
		boolean isSet = getBoolean(KEY_TEXT_VOICE_ANNOUNCEMENT);
		return isSet;
	}

	public void setEmailPing(boolean isSet) {
		mPrefsEditor.putBoolean(KEY_EMAIL_PING, isSet);
		mPrefsEditor.commit();
	}

	public boolean getEmailPing() {
		boolean isSet = getBoolean(KEY_EMAIL_PING);
		return isSet;
	}

	public void setTextPing(boolean isSet) {
		mPrefsEditor.putBoolean(KEY_TEXT_PING, isSet);
		mPrefsEditor.commit();
	}

	public boolean getTextPing() {
		boolean isSet = getBoolean(KEY_TEXT_PING);
		return isSet;
	}

	public void setEmailVibration(boolean isSet) {
		mPrefsEditor.putBoolean(KEY_EMAIL_VIBRATION, isSet);
		mPrefsEditor.commit();
	}

	public boolean getEmailVibration() {
		boolean isSet = getBoolean(KEY_EMAIL_VIBRATION);
		return isSet;
	}

	public void setTextVibration(boolean isSet) {
		mPrefsEditor.putBoolean(KEY_TEXT_VIBRATION, isSet);
		mPrefsEditor.commit();
	}

	public boolean getTextVibration() {
		boolean isSet = getBoolean(KEY_TEXT_VIBRATION);
		return isSet;
	}

}
