/*
 * Keeps app-wide settings that do not vary by mode in the "global_pref" store: the purchase flag,
 * email and text filter flags and lists, WhatsApp, automatic drive-mode triggers and the chosen
 * car Bluetooth devices. Unlike the mode classes it supplies no default map; each getter passes
 * its own fallback, false for flags and an empty string for lists. Setters write one key and
 * commit at once. The device list is stored as a JSON string that Gson produces and parses with a
 * custom adapter for BluetoothDevice.
 */
package com.dravinor.settings.preference;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.peldaro.android.app.BasePreference;
import com.peldaro.android.logger.RemoteLogger;

import java.lang.reflect.Type;
import java.util.List;

import junit.framework.Assert;

public class MLGlobalPreferences extends BasePreference {

	private static final String TAG = MLGlobalPreferences.class.getSimpleName();

	public static final String KEY_GLOBAL_PREF = "global_pref";

	public static final String KEY_EMAIL_INAPP_PURCHASED = "email_inapp_purchased";

	public static final String KEY_EMAIL_BLACKLIST_FLAG = "email_blacklist_flag";
	public static final String KEY_EMAIL_ADDRESSBOOK_FLAG = "email_addressbook_flag";
	public static final String KEY_EMAIL_BLOCKLIST = "email_blacklist";

	public static final String KEY_EMAIL_VIPLIST = "email_vip_list";
	public static final String KEY_EMAIL_VIPLIST_FLAG = "email_vip_list_flag";

	public static final String KEY_TEXT_ADDRESSBOOK_FLAG = "text_addressbook_flag";

	public static final String KEY_WHATSAPP_FLAG = "whatsapp_flag";
	
	public static final String KEY_TEXT_BLOCKLIST_FLAG = "text_blacklist_flag";
	public static final String KEY_TEXT_BLOCKLIST = "text_blacklist";
	
	public static final String KEY_AUTO_DRIVE_IN_CAR_FLAG = "auto_drive_mode_in_car";
	public static final String KEY_AUTO_DRIVE_WITH_BLUETOOTH_FLAG = "auto_drive_mode_with_bluetooth";
	
	public static final String KEY_AUTO_DRIVE_CAR_BLUETOOTH_DEVICE_LIST = "auto_drive_car_bluetooth_device_list";
	
	private static MLGlobalPreferences instance;

	/**
	 * Returns one shared instance and replaces its context with the caller's each time, so the
	 * instance holds the most recent context passed in.
	 */
	public static MLGlobalPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new MLGlobalPreferences(context);
		}

		instance.mContext = context;
		return instance;
	}

	protected MLGlobalPreferences(Context context) {
		super(context);
	}

	@Override
	protected String getPreferenceName() {
		return KEY_GLOBAL_PREF;
	}

	public void setEmailInAppPurchased(boolean isPurchased) {
		mPrefsEditor.putBoolean(KEY_EMAIL_INAPP_PURCHASED, isPurchased);
		mPrefsEditor.commit();
	}

	/**
	 * Reads with an explicit false fallback, so an unset purchase reads as not purchased.
	 */
	public boolean getEmailInAppPurchased() {
		boolean isPurchased = mPrefs.getBoolean(KEY_EMAIL_INAPP_PURCHASED, false);
		return isPurchased;
	}

	public void setEmailBlockListFlag(boolean isSet) {
		mPrefsEditor.putBoolean(KEY_EMAIL_BLACKLIST_FLAG, isSet);
		mPrefsEditor.commit();
	}

	public boolean getEmailBlockListFlag() {
		boolean isSet = mPrefs.getBoolean(KEY_EMAIL_BLACKLIST_FLAG, false);
		return isSet;
	}

	public void setEmailVIPListFlag(boolean isSet) {
		mPrefsEditor.putBoolean(KEY_EMAIL_VIPLIST_FLAG, isSet);
		mPrefsEditor.commit();
	}

	public boolean getEmailVIPListFlag() {
		boolean isSet = mPrefs.getBoolean(KEY_EMAIL_VIPLIST_FLAG, false);
		return isSet;
	}

	public void setEmailAddressBookListFlag(boolean isSet) {
		mPrefsEditor.putBoolean(KEY_EMAIL_ADDRESSBOOK_FLAG, isSet);
		mPrefsEditor.commit();
	}

	public boolean getEmailAddressBookListFlag() {
		boolean isSet = mPrefs.getBoolean(KEY_EMAIL_ADDRESSBOOK_FLAG, false);
		return isSet;
	}

	/**
	 * The whole list is kept as one string under the "email_blacklist" key. This code applies no
	 * format to it, and each call replaces the previous value.
	 */
	public void setEmailBlockList(String email) {
		mPrefsEditor.putString(KEY_EMAIL_BLOCKLIST, email);
		mPrefsEditor.commit();
	}

	public String getEmailBlockList() {
		// A missing key yields an empty string here.
		String blacklist = mPrefs.getString(KEY_EMAIL_BLOCKLIST, "");
		return blacklist;
	}

	public void setEmailVIPList(String email) {
		mPrefsEditor.putString(KEY_EMAIL_VIPLIST, email);
		mPrefsEditor.commit();
	}

	public String getEmailVIPList() {
		String vip = mPrefs.getString(KEY_EMAIL_VIPLIST, "");
		return vip;
	}
	
	public void setTextAddressBookListFlag(boolean isSet) {
		mPrefsEditor.putBoolean(KEY_TEXT_ADDRESSBOOK_FLAG, isSet);
		mPrefsEditor.commit();
	}

	public boolean getTextAddressBookListFlag() {
		boolean isSet = mPrefs.getBoolean(KEY_TEXT_ADDRESSBOOK_FLAG, false);
		return isSet;
	}

	public void setWhatsAppFlag(boolean isSet) {
		mPrefsEditor.putBoolean(KEY_WHATSAPP_FLAG, isSet);
		mPrefsEditor.commit();
	}

	public boolean getWhatsAppFlag() {
		boolean isSet = mPrefs.getBoolean(KEY_WHATSAPP_FLAG, false);
		return isSet;
	}
	
	public void setTextBlackListFlag(boolean isSet) {
		mPrefsEditor.putBoolean(KEY_TEXT_BLOCKLIST_FLAG, isSet);
		mPrefsEditor.commit();
	}

	public boolean getTextBlackListFlag() {
		boolean isSet = mPrefs.getBoolean(KEY_TEXT_BLOCKLIST_FLAG, false);
		return isSet;
	}
	
	public void setTextBlackList(String mobile) {
		mPrefsEditor.putString(KEY_TEXT_BLOCKLIST, mobile);
		mPrefsEditor.commit();
	}

	public String getTextBlackList() {
		String blackList = mPrefs.getString(KEY_TEXT_BLOCKLIST, "");
		return blackList;
	}
	
	public void setAutoDriveInCar(boolean isSet) {
		mPrefsEditor.putBoolean(KEY_AUTO_DRIVE_IN_CAR_FLAG, isSet);
		mPrefsEditor.commit();
	}

	public boolean getAutoDriveInCar() {
		boolean isSet = mPrefs.getBoolean(KEY_AUTO_DRIVE_IN_CAR_FLAG, false);
		return isSet;
	}
	
	public void setAutoDriveWithBluetooth(boolean isSet) {
		mPrefsEditor.putBoolean(KEY_AUTO_DRIVE_WITH_BLUETOOTH_FLAG, isSet);
		mPrefsEditor.commit();
	}

	public boolean getAutoDriveWithBluetooth() {
		boolean isSet = mPrefs.getBoolean(KEY_AUTO_DRIVE_WITH_BLUETOOTH_FLAG, false);
		return isSet;
	}
	
	/**
	 * Fails with a junit AssertionFailedError when the list is null, before anything is written.
	 * Otherwise the list is turned into JSON by a Gson instance that hands BluetoothDevice to
	 * MLBluetoothDeviceTypeAdapter. The JSON is logged and stored whole, replacing any earlier
	 * list; an empty list is stored as "[]".
	 */
	public void setCarBluetoothDeviceList(List<BluetoothDevice> deviceList) {
		Assert.assertTrue(deviceList != null);

		Gson gson = new GsonBuilder().registerTypeAdapter(BluetoothDevice.class, new MLBluetoothDeviceTypeAdapter()).create();
		String listString = gson.toJson(deviceList);
		RemoteLogger.d(TAG, "selected bluetooth device list: " + listString);

		mPrefsEditor.putString(KEY_AUTO_DRIVE_CAR_BLUETOOTH_DEVICE_LIST, listString);
		mPrefsEditor.commit();
	}
	
	/**
	 * Returns null when no list was ever stored, but an empty list after an empty list was saved,
	 * since "[]" parses to an empty list; callers must handle both. The same adapter must be
	 * registered here as in the setter so the stored JSON parses back into devices.
	 */
	public List<BluetoothDevice> getCarBluetoothDeviceList() {
		List<BluetoothDevice> list = null;

		String listString = mPrefs.getString(KEY_AUTO_DRIVE_CAR_BLUETOOTH_DEVICE_LIST, null);
		if (listString != null) {
			Gson gson = new GsonBuilder().registerTypeAdapter(BluetoothDevice.class, new MLBluetoothDeviceTypeAdapter()).create();
			// The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
			// build BluetoothDevice elements rather than generic maps.
			Type devicesListType = new TypeToken<List<BluetoothDevice>>() {
			}.getType();
			list = gson.fromJson(listString, devicesListType);
			RemoteLogger.i(TAG, "Car Bluetooth Device List: " + list);
		}

		return list;
	}
}
