/*
 * Gathers device, app and network facts through static helpers. Each helper reads what it needs
 * from a Context, the Build constants or a system service, and returns a value or a fallback
 * instead of throwing. A missing input yields "", -1, false or null, depending on the method, and
 * lookup failures are logged through UtilsLogger. The API-level checks (hasFroyo, hasHoneycomb,
 * hasJellyBeanMR1) choose between newer framework calls and older fallbacks in the screen-size and
 * install-time helpers. getClassForActivityClassName and getLauncher both start from
 * getAppPackageName, and isBluetoothAvailable consults the ManagerData instance held by
 * FactoryManager.
 */
package com.talrevan.engagement;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class UtilsData {

	// private parameters

	private static final String LOG_TAG = UtilsData.class.getSimpleName();

	// public const static parameters

	public final static String VENDOR = "perion";
	public final static String SDK_VERSION = "1.0" + ".32" + ".3";
	public final static String DEVICE_OS_TYPE_ANDROID = "android";

	public final static String PHONE_TYPE_CDMA_MEID = "MEID";
	public final static String PHONE_TYPE_GSM_IMEI = "IMEI";
	public static final String PHONE_TYPE_NONE = "NONE";


	public static final String ANDROID_PERMISSION_BLUETOOTH = "android.permission.BLUETOOTH";
	public static final String ANDROID_PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
	public static final String ANDROID_PERMISSION_ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION"; 



	/**
	 * Copies the names of the permissions the package defines into a new list. It returns null,
	 * not an empty list, when the array is absent, which also happens when the PackageInfo was
	 * fetched without PackageManager.GET_PERMISSIONS. packageName is used only in the log message.
	 */
	public static ArrayList<String> getAppDeclaredPermissions(String packageName, PackageInfo pkgInfo)
	{
		ArrayList<String> declaredPermissionsArr = null;

		PermissionInfo[] permissions= pkgInfo.permissions;
		if(permissions == null)
		{
			UtilsLogger.e(LOG_TAG, "No declared permissions for "+packageName);
		}
		else
		{

			declaredPermissionsArr = new ArrayList<String>();

			for (int i = 0; i < permissions.length; i++) 
			{
				declaredPermissionsArr.add(permissions[i].name);
			}

		}


		return declaredPermissionsArr;
	}



	/**
	 * Follows the same contract as getAppDeclaredPermissions, but for the permissions the package
	 * requests: a fresh list in array order, or null when requestedPermissions is null.
	 */
	public static ArrayList<String> getAppRequestedPermissions(
			String packageName, PackageInfo pkgInfo) 
	{

		ArrayList<String> requestedPermissionsArr = null;
		String requestedPermissions[] = pkgInfo.requestedPermissions;

		if(requestedPermissions == null)
		{
			UtilsLogger.e(LOG_TAG, "No requested permissions for "+packageName);
		}
		else
		{
			requestedPermissionsArr = new ArrayList<String>();

			for (int i = 0; i < requestedPermissions.length; i++) 
			{
				requestedPermissionsArr.add(requestedPermissions[i]);
			}

		}


		return requestedPermissionsArr;
	}



	/**
	 * Loads an activity class by name. It returns null when the app package name or activityName
	 * is empty, or when Class.forName cannot find the class.
	 */
	public static Class<?> getClassForActivityClassName(Context context,String activityName)
	{
		Class<?> activityClassForActivityClassName = null;
		String packageName = getAppPackageName(context);

		if((!TextUtils.isEmpty(packageName)) && 
				(!TextUtils.isEmpty(activityName)))
		{

			// A leading dot marks a name relative to the app package, so ".MainActivity" in
			// package "com.example.app" becomes "com.example.app.MainActivity" before loading.
			if(activityName.startsWith("."))
			{
				activityName = packageName + activityName;
			}

			try {
				activityClassForActivityClassName = Class.forName(activityName);
			} catch (ClassNotFoundException e) {
				UtilsLogger.e(LOG_TAG, e!=null ? e.getMessage() : "ClassNotFoundException");
			}

		}

		return activityClassForActivityClassName;
	}



	/**
	 * Builds an Intent that starts this app through its own launcher entry. It returns null when
	 * the context, the PackageManager or a launcher activity from this app's package is missing.
	 */
	public static Intent getLauncher(Context context) {
		Intent launcherIntent = null;
		if(context!=null)
		{
			PackageManager pm = context.getPackageManager();
			if(pm!=null)
			{
				final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				// Lists launcher activities across all packages. The loop below acts on the first
				// entry whose package equals this app's package name.
				List<ResolveInfo> appList = pm.queryIntentActivities(mainIntent, 0);
				if(appList!=null && (!appList.isEmpty()))
				{
					// Orders the entries by their display label before the scan.
					Collections.sort(appList, new ResolveInfo.DisplayNameComparator(pm));
					String applicationId = getAppPackageName(context);
					if(!TextUtils.isEmpty(applicationId))
					{
						for(ResolveInfo temp : appList)
						{
							if(temp!=null)
							{
								UtilsLogger.v("my logs", "package and activity name = "+temp.activityInfo.packageName + "    " + temp.activityInfo.name );
								if (applicationId.compareTo(temp.activityInfo.packageName)==0)
								{
									//return appropriate intent
									launcherIntent = pm.getLaunchIntentForPackage(temp.activityInfo.packageName);
									// FLAG_ACTIVITY_NEW_TASK lets the intent be started from a
									// non-activity context, and FLAG_ACTIVITY_REORDER_TO_FRONT
									// brings an activity that is already running to the front.
									launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									launcherIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									return launcherIntent;
								}
							}
						}

					}
				}
			}
		}
		return launcherIntent;
	}


	/**
	 * Returns "" for a null context; otherwise it returns the ANDROID_ID value from
	 * Settings.Secure, which can itself be null.
	 */
	public static String getAndroidId(Context context) 
	{
		if(context == null)
		{
			return "";
		}
		return Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID); 
	}


	/**
	 * Returns a random version-4 UUID in its 36-character string form. The method is synchronized
	 * on the UtilsData class, so concurrent callers run one at a time.
	 */
	public static synchronized String createGuid()
	{
		return String.valueOf(UUID.randomUUID());
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getModel() {
		return Build.MODEL;
	}


	public static String getOSVersion()
	{

		int fieldValue;
		int currentApiVersion;
		Class<?> buildVersionCodesClass;

		StringBuilder sb = new StringBuilder();
		sb.append(Build.VERSION.RELEASE);

		buildVersionCodesClass = Build.VERSION_CODES.class;

		Field[] fieldsArr = buildVersionCodesClass.getFields();
		if(fieldsArr!=null)
		{
			for(Field field:fieldsArr)
			{
				fieldValue = -1;
				if(field!=null)
				{
					try {
						// The constants are static, so the instance argument is ignored. A field
						// that is not an int throws IllegalArgumentException, which is logged, and
						// fieldValue stays -1 so that field cannot match.
						fieldValue = field.getInt(new Object());
					} catch (NullPointerException e) {
						UtilsLogger.e(LOG_TAG, e!=null ? e.getMessage() : "NullPointerException");
					} catch (IllegalArgumentException e) {
						UtilsLogger.e(LOG_TAG, e!=null ? e.getMessage() : "IllegalArgumentException");
					} catch (IllegalAccessException e) {
						UtilsLogger.e(LOG_TAG, e!=null ? e.getMessage() : "IllegalAccessException");
					}
					

					currentApiVersion = Build.VERSION.SDK_INT;

					if(fieldValue==currentApiVersion)
					{
						sb.append(".");
						sb.append(fieldValue);
						// The first matching constant wins, so at most one level is appended.
						break;
					}
				}				
			}
		}

		return sb.toString();
	}



	/**
	 * Returns the carrier name from TelephonyManager, or "" when the context or the service is
	 * missing.
	 */
	public static String getNetworkOperatorName(Context context) 
	{

		String nwOperatorName="";

		if(context == null)
		{
			return nwOperatorName;
		}

		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		if(manager!=null)
		{
			nwOperatorName = manager.getNetworkOperatorName();

		}

		return nwOperatorName;
	}




	/**
	 * A null context yields "", while a missing ApplicationInfo yields the placeholder "Unknown
	 * package name", which is not empty.
	 */
	public static String getAppPackageName(Context context)
	{

		String packageName = "Unknown package name";

		if(context == null)
		{
			return "";
		}

		ApplicationInfo app= context.getApplicationInfo();

		if (app!= null)
		{
			packageName = app.packageName;
		}


		return packageName;
	}


	/**
	 * Looks the app up by its own package name and returns its label. It returns "" when the
	 * context, its ApplicationInfo or the PackageManager is null, and "Unknown application label"
	 * when the lookup throws.
	 */
	public static String getApplicationLabel(Context context)
	{
		if(context==null || context.getApplicationInfo() == null)
		{
			return "";
		}
		ApplicationInfo appInfo = null;
		PackageManager pm = context.getPackageManager();
		if(pm == null)
		{
			return "";
		}

		String applicationName = "Unknown application label";
		try 
		{
			appInfo	= pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			UtilsLogger.e(LOG_TAG, e!=null ? e.getMessage() : "Could not get package name");
		} 
		catch (Exception e) 
		{
			UtilsLogger.e(LOG_TAG, e!=null ? e.getMessage() : "Could not get application name");
		}

		if(appInfo!=null)
		{
			applicationName = pm.getApplicationLabel(appInfo).toString();
		}

		return applicationName;
	}


	/**
	 * Returns versionName from the app's PackageInfo. It returns "" for a missing context, package
	 * name or PackageManager, and "Unknown application version" when getPackageInfo throws.
	 */
	public static String getAppPackageVersion(Context context) 
	{
		PackageInfo packageInfo = null;

		if(context == null)
		{
			return "";
		}

		if(TextUtils.isEmpty(context.getPackageName()))
		{
			return "";
		}

		if(context.getPackageManager() == null)
		{
			return "";
		}

		String versionName = "Unknown application version";
		try 
		{
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e) 
		{
			UtilsLogger.e(LOG_TAG, e!=null ? e.getMessage() : "Could not get package name");
		} 
		catch (Exception e) 
		{
			UtilsLogger.e(LOG_TAG, e!=null ? e.getMessage() : "Could not get application version code");
		}

		if(packageInfo!=null)
		{
			versionName = packageInfo.versionName;
		}

		return versionName;

	}



	/**
	 * Uses the same lookup as getAppPackageVersion but returns the integer versionCode, with -1
	 * for every failure path.
	 */
	public static int getApplicationVersionCode( Context context ) 
	{
		if(context == null)
		{
			return -1;
		}

		if(TextUtils.isEmpty(context.getPackageName()))
		{
			return -1;
		}

		if(context.getPackageManager() == null)
		{
			return -1;
		}

		PackageInfo packageInfo = null;
		try
		{
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			UtilsLogger.e(LOG_TAG, e!=null ? e.getMessage() : "Could not get package name");
		} 
		catch (Exception e) 
		{
			UtilsLogger.e(LOG_TAG, e!=null ? e.getMessage() : "Could not get application version code");
		}

		int versionCode = -1;
		if(packageInfo!=null)
		{
			versionCode = packageInfo.versionCode;
		}

		return versionCode;

	}


	/**
	 * Returns the default display's width in pixels as a decimal string, or "" when the context,
	 * the WindowManager or the display is missing.
	 */
	public static String getScreenWidth(Context context)
	{

		if(context == null)
		{
			return "";
		}

		Display display = null;
		int screenWidth = 0;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		if(wm!=null)
		{
			display = wm.getDefaultDisplay();
		}

		if(display == null)
		{
			return "";
		}


		// From API 17 on, getRealMetrics reports the full physical size, including the area taken
		// by system bars.
		if (hasJellyBeanMR1()) 
		{
			// Newer device
			DisplayMetrics realMetrics = new DisplayMetrics();
			display.getRealMetrics(realMetrics);
			screenWidth = realMetrics.widthPixels;
		} 
		else if (hasHoneycomb()) 
		{
			// Older device
			try 
			{
				// On API 11 to 16 the width comes from a getRawWidth method found by reflection.
				// Any failure there falls back to the app-visible width from getWidth.
				Method mGetRawW = Display.class
						.getMethod("getRawWidth");
				screenWidth = (Integer) mGetRawW.invoke(display);
			}
			catch (Exception e) 
			{
				screenWidth = display.getWidth();
				UtilsLogger.e("Display Info", "Couldn't use reflection to get the real display metrics.");
			}
		} 
		else 
		{
			// Very Old device
			screenWidth = display.getWidth();
		}

		return Integer.toString(screenWidth);


	}

	/**
	 * Height counterpart of getScreenWidth, with the same three API branches, a reflective
	 * getRawHeight call and a getHeight fallback.
	 */
	public static String getScreenHeight(Context context)
	{

		if(context == null)
		{
			return "";
		}

		Display display = null;
		int screenHeight = 0;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		if(wm!=null)
		{
			display = wm.getDefaultDisplay();
		}

		if(display == null)
		{
			return "";
		}


		if (hasJellyBeanMR1()) 
		{
			// Newer device
			DisplayMetrics realMetrics = new DisplayMetrics();
			display.getRealMetrics(realMetrics);
			screenHeight = realMetrics.heightPixels;
		} 
		else if (hasHoneycomb()) 
		{
			// Older device
			try 
			{
				Method mGetRawH = Display.class
						.getMethod("getRawHeight");
				screenHeight = (Integer) mGetRawH.invoke(display);
			}
			catch (Exception e) 
			{
				screenHeight = display.getHeight();
				UtilsLogger.e("Display Info", "Couldn't use reflection to get the real display metrics.");
			}
		} 
		else 
		{
			screenHeight = display.getHeight();
		}

		return Integer.toString(screenHeight);
	}




	/**
	 * Returns the default locale's language code, such as "en", or "" when there is no default
	 * locale or its language is empty.
	 */
	public static String getDeviceDefaultLanguage()
	{
		String currentLanguage = "";

		Locale locale = Locale.getDefault();

		if(locale == null)
		{
			return currentLanguage;
		}
		currentLanguage =  locale.getLanguage();

		if(TextUtils.isEmpty(currentLanguage))
		{
			currentLanguage = "";
		}

		return currentLanguage;


	}




	/**
	 * Returns true when a file named su exists in any of the fixed directories that findBinary
	 * checks.
	 */
	public static boolean isRooted() 
	{
		return findBinary("su");
	} 

	private static boolean findBinary(final String binaryName) {
		boolean found = false;
		if (!found) 
		{
			String[] places = { "/sbin/", "/system/bin/", "/system/xbin/",
					"/data/local/xbin/", "/data/local/bin/",
					"/system/sd/xbin/", "/system/bin/failsafe/",
					"/data/local/" };
			// Stops at the first directory where the file exists; a directory that does not exist
			// simply makes exists() return false.
			for (String where : places) 
			{
				if (new File(where + binaryName).exists()) 
				{
					found = true;
					break;
				}
			}
		}
		return found;
	} 

	/**
	 * Returns true only when all of these hold: the ManagerData instance from FactoryManager is
	 * present, it answers true for the bluetooth permission name, the device has a default
	 * adapter, and that adapter is enabled.
	 */
	public static boolean isBluetoothAvailable()
	{

		boolean isAvailable = false;

		if(FactoryManager.getInstance().getManager(ManagerData.class)!=null)
		{
			if(FactoryManager.getInstance().getManager(ManagerData.class).isAppPermissionNameExists(ANDROID_PERMISSION_BLUETOOTH))
			{
				BluetoothAdapter bluetoothAdapter =  BluetoothAdapter.getDefaultAdapter();
				if (bluetoothAdapter != null) 
				{
					isAvailable = bluetoothAdapter.isEnabled();
				}
			}
		}

		return isAvailable;
	}

	/**
	 * Returns the roaming flag from TelephonyManager, or false when the context or the service is
	 * missing.
	 */
	public static boolean isRoaming(Context context) {

		boolean isRoaming = false;

		if(context == null)
		{
			return isRoaming;
		}

		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		if(telephonyManager!=null)
		{
			isRoaming = telephonyManager.isNetworkRoaming();
		}

		return isRoaming;
	}



	/**
	 * Returns the install time in epoch milliseconds, or -1 when the context, package name or
	 * PackageManager is missing, or when the lookup throws.
	 */
	public static long getAppFirstInstallTime(Context context)
	{
		long firstInstallTime = -1;

		if(context==null)
		{
			return firstInstallTime;
		}

		String packageName = context.getPackageName();

		if(TextUtils.isEmpty(packageName))
		{
			return firstInstallTime;
		}

		PackageManager packageManager = context.getPackageManager();

		if(packageManager == null)
		{
			return firstInstallTime;
		}


		try
		{
			// API 8 and later expose firstInstallTime directly; older releases fall back to the
			// modification time of the APK file at sourceDir.
			if(hasFroyo())
			{
				PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
				if(packageInfo!=null)
				{
					firstInstallTime = packageInfo.firstInstallTime;
					return firstInstallTime;
				}
			}
			else
			{
				ApplicationInfo appInfo = packageManager.getApplicationInfo(
						packageName, 0);
				if (appInfo != null) 
				{
					String sAppFile = appInfo.sourceDir;
					if(!TextUtils.isEmpty(sAppFile))
					{
						File appFile;
						appFile = new File(sAppFile);
						firstInstallTime = appFile.lastModified();
						return firstInstallTime;
					}

				}
			}

		}	
		catch (PackageManager.NameNotFoundException e) 
		{
			UtilsLogger.e(LOG_TAG, e!=null ? e.getMessage() : "Could not get package name");
		} 
		catch (Exception e)
		{
			UtilsLogger.e(LOG_TAG, e!=null ? e.getMessage() : "Could not get first install time");
		}

		return firstInstallTime;
	}

	/**
	 * Last-update counterpart of getAppFirstInstallTime, with the same -1 convention. Before API 8
	 * both methods read the same file timestamp, so they return the same value.
	 */
	public static long getAppLastUpdateTime(Context context) 
	{


		long appLastUpdateTime = -1;

		if(context==null)
		{
			return appLastUpdateTime;
		}

		String packageName = context.getPackageName();

		if(TextUtils.isEmpty(packageName))
		{
			return appLastUpdateTime;
		}

		PackageManager packageManager = context.getPackageManager();

		if(packageManager == null)
		{
			return appLastUpdateTime;
		}


		try 
		{
			if(hasFroyo())
			{
				PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);

				if(packageInfo!=null)
				{
					appLastUpdateTime = packageInfo.lastUpdateTime;
					return appLastUpdateTime;
				}

			}
			else
			{
				ApplicationInfo appInfo = packageManager.getApplicationInfo(
						packageName, 0);
				if (appInfo != null) 
				{

					String sAppFile = appInfo.sourceDir;
					if(!TextUtils.isEmpty(sAppFile))
					{
						File appFile;
						appFile = new File(sAppFile);
						appLastUpdateTime = appFile.lastModified();
						return appLastUpdateTime;
					}


				}

			}

		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			UtilsLogger.e(LOG_TAG, e!=null ? e.getMessage() : "Could not get package name");
		} 
		catch (Exception e) 
		{
			UtilsLogger.e(LOG_TAG, e!=null ? e.getMessage() : "Could not get last update time");
		}


		return appLastUpdateTime;
	}



	/**
	 * True on API 8 and later; it selects the PackageInfo branch of the install-time helpers.
	 */
	public static boolean hasFroyo() 
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}



	public static boolean hasHoneycomb() 
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasJellyBean() 
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * True on API 17 and later; it selects getRealMetrics in the screen-size helpers.
	 */
	public static boolean hasJellyBeanMR1() 
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}



	/**
	 * Returns everything after the first three characters of the network operator code, so
	 * "310260" gives "260". It returns "" when the context, the service or the code is missing.
	 */
	public static String getMNC(Context context) 
	{
		String mnc = "";

		if(context == null)
		{
			return mnc;
		}

		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		if(telephonyManager==null)
		{
			return mnc;
		}

		String networkOperator = telephonyManager.getNetworkOperator();

		if(TextUtils.isEmpty(networkOperator))
		{
			return mnc;
		}

		if(networkOperator.length()>=3)
		{
			mnc =  networkOperator.substring(3);
		}

		return mnc;
	}

	/**
	 * Returns the first three characters of the network operator code, so "310260" gives "310".
	 * Missing inputs give "".
	 */
	public static String getMCC(Context context)
	{
		String mcc = "";

		if(context == null)
		{
			return mcc;
		}

		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		if(telephonyManager==null)
		{
			return mcc;
		}

		String networkOperator = telephonyManager.getNetworkOperator();

		if(TextUtils.isEmpty(networkOperator))
		{
			return mcc;
		}
		if(networkOperator.length()>=3)
		{
			mcc =  networkOperator.substring(0, 3);
		}

		return mcc;

	}


}
