package com.peldaro.android.util;

import android.content.Context;
import android.provider.Settings;

public class SystemUtils {

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
