package com.peldaro.android.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * A SharedPreferences file of its own name; values not stored yet are read from {@link #getDefaultValues()}.
 */
public abstract class BasePreference {

    protected Context mContext;
    protected SharedPreferences mPrefs;
    protected SharedPreferences.Editor mPrefsEditor;

    protected BasePreference(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        mPrefsEditor = mPrefs.edit();
    }

    protected abstract String getPreferenceName();

    protected HashMap<String, Object> getDefaultValues() {
        return new HashMap<String, Object>();
    }

    protected boolean getBoolean(String key) {
        Boolean defValue = (Boolean) getDefaultValues().get(key);
        return mPrefs.getBoolean(key, defValue != null && defValue);
    }

    protected String getString(String key) {
        return mPrefs.getString(key, (String) getDefaultValues().get(key));
    }

    protected int getInt(String key) {
        Integer defValue = (Integer) getDefaultValues().get(key);
        return mPrefs.getInt(key, defValue == null ? 0 : defValue);
    }
}
