/*
 * Gives the time stored for the classes.dex entry inside the app's installed package file, read as
 * a zip.
 */
package com.peldaro.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SysUtils {

    /**
     * Any failure, including a missing entry, makes it return 0.
     */
    public static long getCodeBuildTime(Context context) {
        long result = 0;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            ZipFile zf = new ZipFile(ai.sourceDir);
            ZipEntry ze = zf.getEntry("classes.dex");
            result = ze.getTime();
        } catch (Exception ex) {

        }
        return result;
    }
}
