/*
 * Resolves and loads resources: looks up resource ids by name through PackageManager or by
 * reflection on a class, builds android.resource URIs from ids, and fetches remote images into a
 * cache file or straight into a Bitmap or Drawable. Lookups signal failure with -1 and loaders
 * with null, logging through UtilsLogger when an exception occurs. The network methods block the
 * calling thread, so they must run off the Android main thread, where the platform throws and they
 * return null.
 */
package com.talrevan.engagement;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.talrevan.engagement.common.InfraFileCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

public class UtilsResources {

    private static final String LOG_TAG = UtilsData.class.getSimpleName();

    /**
     * Gives -1 when the package name, package manager, name or type is missing or the lookup
     * throws; Resources.getIdentifier itself returns 0 for an unknown name, so callers treat both
     * 0 and -1 as not found.
     */
    public static int getIdentifier(final Context context, final String resourceName, final String resourceType) {
        int idenrifierVersionCode;
        final String appPackageName = UtilsData.getAppPackageName(context);
        if (TextUtils.isEmpty(appPackageName)) {
            idenrifierVersionCode = -1;
        } else if (context.getPackageManager() == null) {
            idenrifierVersionCode = -1;
        } else if(TextUtils.isEmpty(resourceName)) {
            idenrifierVersionCode = -1;
        } else if(TextUtils.isEmpty(resourceType)) {
            idenrifierVersionCode = -1;
        } else {
            try {
                // Resources are loaded for the package name reported by UtilsData, not taken from
                // the context directly.
                final Resources res = context.getPackageManager().getResourcesForApplication(appPackageName);
                idenrifierVersionCode = (res == null) ? -1 : res.getIdentifier(resourceName, resourceType, appPackageName);
            } catch (final PackageManager.NameNotFoundException e) {
                idenrifierVersionCode = -1;
                UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Could not get package name");
            } catch (final Exception e) {
                idenrifierVersionCode = -1;
                UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Could not get identifier version code");
            }
        }
        return idenrifierVersionCode;
    }

    public static int getResId(String resourceName, Class<?> c) {
        int resourceId = -1;
        if(!TextUtils.isEmpty(resourceName) && (c != null)){
            try {
                // Reads a public static int field named resourceName from c, such as a generated
                // resource class, via getInt(null); a missing, non-static or non-int field gives
                // -1.
                Field idField = c.getField(resourceName);
                if(idField != null){
                    resourceId = idField.getInt(null);
                }
            } catch (Exception e) {
                resourceId = -1;
            }
        }

        return resourceId;
    }

    public static Uri getUriFromResId(final Context context, final int id, final boolean gmeResourcesFile){
        Uri result = null;

        try {
            if(context != null) {
                StringBuilder uriPath = new StringBuilder();
                if(gmeResourcesFile){
                    if (context.getResources() == null) {
                        return result;
                    }
                    String packageName = context.getResources().getResourcePackageName(id);
                    String typeName = context.getResources().getResourceTypeName(id);
                    String entryName = context.getResources().getResourceEntryName(id);
                    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(typeName) && !TextUtils.isEmpty(entryName)) {
                        uriPath.append(ContentResolver.SCHEME_ANDROID_RESOURCE)
                                .append("://")
                                .append(packageName).append("/") .append(typeName)
                                .append("/") .append(entryName);
                    }else{
                        return result;
                    }
                } else{
                    if (TextUtils.isEmpty(context.getPackageName())) {
                        return result;
                    }
                    // Otherwise the raw decimal id is appended after the context's own package
                    // name, with no resource type in the path.
                    uriPath.append(ContentResolver.SCHEME_ANDROID_RESOURCE)
                            .append("://")
                            .append(context.getPackageName()).append("/") .append(id);
                }

                if(!TextUtils.isEmpty(uriPath.toString())){
                    result = Uri.parse(uriPath.toString());
                }
            }
        } catch (final Exception e) {
            // Do nothing
        }

        return result;
    }

    public static File getBitmap(InfraFileCache cache, String url) {
        File result;
        if(TextUtils.isEmpty(url)){
            result = null;
        }else if(cache == null){
            result = null;
        }else{
            // The cache supplies the target file for this url; if it has none, nothing is
            // downloaded and null is returned.
            result = cache.getFile(url);
            if(result == null){
                result = null;
            }else{
                try {
                    URL imageUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
                    // 30-second connect and read timeouts; HttpURLConnection follows redirects
                    // only within the same protocol.
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30000);
                    conn.setInstanceFollowRedirects(true);
                    InputStream is = conn.getInputStream();
                    OutputStream fos = new FileOutputStream(result);
                    // copyStream rethrows read or write failures as RuntimeException, which the
                    // catch below turns into a null result.
                    copyStream(is, fos);
                    fos.close();
                } catch (Exception e) {
                    result = null;
                    UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Can't execute getBitmap() method");
                }
            }
        }
        return result;
    }

    private static void copyStream(InputStream is, OutputStream os) {
        try {
            byte[] bytes = new byte[1024];
            int count;
            // Copies in 1 KB chunks until end of stream; neither stream is closed here.
            while ((count = is.read(bytes, 0, 1024)) != -1) {
                os.write(bytes, 0, count);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Bitmap loadImageFromWebOperations(String url)
    {
        Bitmap d;
        if(TextUtils.isEmpty(url)){
            d = null;
        }else {
            try {
                // URL.getContent must yield an InputStream, as it does for HTTP; otherwise the
                // cast throws and null is returned. decodeStream also returns null when the data
                // is not a decodable image.
                InputStream is = (InputStream) new URL(url).getContent();
                d = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                d = null;
                UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Can't execute loadImageFromWebOperations() method");
            }
        }
        return d;
    }

    public static Drawable loadDrawableImageFromWebOperations(String url)
    {
        Drawable d;
        if(TextUtils.isEmpty(url)){
            d = null;
        }else {
            try {
                InputStream is = (InputStream) new URL(url).getContent();
                // The url doubles as the drawable's source name; undecodable data gives null.
                d = Drawable.createFromStream(is, url);
            } catch (Exception e) {
                d = null;
                UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Can't execute loadDrawableImageFromWebOperations() method");
            }
        }
        return d;
    }
}
