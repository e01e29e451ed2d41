/*
 * Static helpers used across the package: null-tolerant emptiness and equality tests, map guards,
 * string splitting, a 32-bit string hash, deep copies through Java serialization, byte and stream
 * conversion, and a reflective status-bar collapse. Most methods catch their own exceptions and
 * return null, -1 or false instead of throwing, logging through UtilsLogger, so callers check
 * results rather than catch. The three isEmpty overloads are chosen by the argument's static type,
 * so a Map or ArrayList held in an Object variable goes to the toString-based overload.
 */
package com.talrevan.engagement;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class UtilsGeneral {

    private static final String LOG_TAG = UtilsGeneral.class.getSimpleName();

    // General
    private static final String ERROR_SPLIT_STRING_INTO_ARRAY_LIST = "Split string into array list";

    // Const
    public static final String AMPERSAND_CHAR = "&";

    public static Map<String, Object> parseDeeplink(final Context context, final String deepLink) {
        // Delegates unchanged to UtilsGME; no checks or parsing happen here.
        return UtilsGME.parseDeeplink(context, deepLink);
    }

    public static ArrayList<String> splitStringIntoArrayList(final String text, final String regex) {
        ArrayList<String> result;
        try {
            if(TextUtils.isEmpty(text)){
                result = null;
            }else {
                // String.split takes a regular expression and drops trailing empty pieces, so ",,"
                // splits into zero elements and the method returns null; an invalid regex throws
                // and is caught below, also giving null.
                String[] array = text.split(regex);
                if(isEmpty(array)){
                    result = null;
                }else{
                    // The elements are copied out of Arrays.asList so callers get a resizable
                    // ArrayList.
                    result = new ArrayList(Arrays.asList(array));
                    if(isEmpty(result)){
                        result = null;
                    }
                }
            }
        }catch (Exception e){
            result = null;
            UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : ERROR_SPLIT_STRING_INTO_ARRAY_LIST);
        }
        return result;
    }

    public static boolean isEmpty(final ArrayList array){
        return array != null ? (array.isEmpty()): true;
    }

    public static boolean isEmpty(final Map array){
        return array != null ? (array.isEmpty()): true;
    }

    public static boolean isEmpty(final Object object){
        // Tests the trimmed toString text, so "  " counts as empty while an empty JSONObject
        // ("{}") or the number 0 ("0") does not.
        return object != null ? (object.toString().trim().isEmpty()): true;
    }

    public static boolean equalsIgnoreCase(String first, String second){
        // Two nulls are equal; a non-null first against a null second gives false.
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }

    public static boolean isDataExists(Map<String, Object> data, String key){
        // True only for a non-empty map holding the key with a non-null value that is either not a
        // String or a non-empty String other than the exact text "null"; the comparison is
        // case-sensitive, so "NULL" counts as present.
        return isEmpty(data) ? false
                : (!data.containsKey(key) ? false
                : (data.get(key) != null ? (!(data.get(key) instanceof String) ? true
                : ((TextUtils.isEmpty((String) data.get(key)) ? false
                : ((((String) data.get(key)).compareTo("null") != 0) ? true : false)))) : false));
    }

    public static void addMapKeyValue(Map<String, Object> data, String key, Object value){
        // Null values and values whose trimmed toString is blank are skipped, so the key keeps any
        // earlier value; data must be non-null once a value gets through.
        if(!isEmpty(value)){
            data.put(key, value);
        }
    }

    // Create hash object
    public static long doHash(final String sObject) {
        // -1 marks null or empty input.
        long lHash = -1;
        try {
            if(!TextUtils.isEmpty(sObject)){
                int h = 5381;
                int len = sObject.length();

                for (int i = 0; i < len; i++) {
                    // Multiplies by 33 and adds each char in int arithmetic, wrapping on overflow;
                    // for "a", 5381 * 33 + 97 = 177670.
                    h = (h << 5) + h + sObject.charAt(i);
                }

                boolean negative = false;
                if (h < 0) {
                    negative = true;
                }

                // Math.abs works on the int and the result is widened to long; for a negative sum
                // bit 31 is then set, e.g. h = -5 gives 5 | 2^31 = 2147483653, keeping it apart
                // from the positive sum 5.
                lHash = Math.abs(h);

                if (negative) {
                    lHash = lHash |  (1L << 31);
                }
            }
        } catch (Exception e) {
            UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Can't execute do hash");
        }

        return lHash;
    }

    public static void collapsePanels(final Context context) {
        try {
            ManagerData managerData = FactoryManager.getInstance().getManager(ManagerData.class);
            if(managerData != null){
                // Reflection is only tried when the data manager reports that the app declares
                // EXPAND_STATUS_BAR; any failure, such as a missing method, is swallowed.
                if (managerData.isAppPermissionNameExists("android.permission.EXPAND_STATUS_BAR")) {
                    if(context != null){
                        if(isClassExists("android.app.StatusBarManager")){
                            Object statusBarService = context.getSystemService("statusbar");
                            if (statusBarService != null) {
                                Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
                                // The method name depends on the platform level: collapsePanels
                                // from Jelly Bean MR1 on, collapse before that.
                                if(UtilsData.hasJellyBeanMR1()) {
                                    Method collapseStatusBar;
                                    collapseStatusBar = statusbarManager.getMethod("collapsePanels");
                                    collapseStatusBar.invoke(statusBarService);
                                }else{
                                    Method collapseStatusBar;
                                    collapseStatusBar = statusbarManager.getMethod("collapse");
                                    collapseStatusBar.invoke(statusBarService);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Do nothing
        }
    }

    public static boolean isClassExists(final String className){
        boolean result;
        try {
            // Besides returning false, a missing class is logged at error level through
            // UtilsLogger.
            Class.forName(className);
            result = true;
        } catch (ClassNotFoundException e) {
            result = false;
            UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "ClassNotFoundException");
        }
        return result;
    }

    /** Copy an object. */
    public static Object deepClone(final Object object) {
        // Only objects that are Serializable throughout their graph can be copied; otherwise
        // writeObject throws and null is returned. An object with blank toString text also yields
        // null without copying.
        Object clonedObject;
        try {
            // Write the object out to a byte array
            if(!isEmpty(object)){
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bos);
                out.writeObject(object);

                // Make an input stream from the byte array and read
                // a copy of the object back in.
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
                clonedObject = in.readObject();
            }else{
                clonedObject = null;
            }
        } catch (Exception e) {
            clonedObject = null;
            UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Can't execute deep clone");
        }
        return clonedObject;
    }

    public static String byteToString(final byte[] bytes, final String charsetName) {
        String data;
        try {
            if(bytes != null){
                // An unknown charset name throws and is caught, giving null.
                data = new String(bytes, charsetName);
            }else{
                data = null;
            }
        } catch (Exception e) {
            data = null;
            UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Can't convert byte to string.");
        }
        return data;
    }

    public static byte[] readFully(InputStream in) {
        byte []bytes;
        if (in != null) {
            try {
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                // Reads in 1 KB chunks until end of stream; the stream is not closed here, so the
                // caller keeps ownership. A read error discards partial data and returns null.
                byte[] temp = new byte[1024];
                int length;
                while ((length = in.read(temp)) != -1) {
                    outStream.write(temp, 0, length);
                }
                bytes = outStream.toByteArray();
            } catch (Exception e) {
                bytes = null;
                UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Can't convert inputstream to string.");
            }
        } else {
            bytes = null;
        }
        return bytes;
    }

}
