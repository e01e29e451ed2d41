package com.dravinor.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

/**
 * Process-wide singleton. It opens notification-listener settings and polls every 300 ms until
 * access is granted or a result arrives.
 */
public class MLPermissionManager
implements Handler.Callback {
	private static final int REQUEST_CODE_NOTIFICATION_SETTING = 100;
	/**
	 * 300 ms between checks while the settings screen is open.
	 */
	private static final int REALTIME_MONITOR_CYCLE = 300;	
	private static final int REALTIME_MONITORING_CYCLE = 500;
	public static final int PERMISSION_NOTIFICATION = 0;
	
	private static final int REALTIME_MONITOR_HANDLE_REQUEST_CODE = 101;
	private Activity mActivity;
	/**
	 * 0 means no request is pending. While it is non-zero, each poll re-checks and re-arms.
	 */
	private int mRequestCode = 0;
	private OnPermissionListener mListener;
	private Handler mHandler;
	private static MLPermissionManager instance;
	public static MLPermissionManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new MLPermissionManager(activity);
		}
		// Each call rebinds the singleton to the caller, so later checks and launches use the most
		// recent activity.
		instance.mActivity = activity;
		return instance;
	}
	private MLPermissionManager(Activity activity) {
		mActivity = activity;
		mHandler  = new Handler(this);
	}
	
	public void finalize()
        throws Throwable
    {
        if(mHandler != null)
        	mHandler.removeCallbacksAndMessages(null);
        super.finalize();
    }
	
	public void setupNotificationAccess(OnPermissionListener listener) {
		setupNotificationAccess(listener, false);
	}
	
	 public void setupNotificationAccess(OnPermissionListener listener, boolean forceOpen)
     {
		 mListener = listener;
         mRequestCode = 0;
                 // With a null listener, or with forceOpen set, settings are always opened, even
                 // if access is already granted.
                 if(listener != null && !forceOpen && isNotificationAllowed()) {
                 	mListener.onPermissionAllowed(PERMISSION_NOTIFICATION);
                 } else { 
                	 mRequestCode = REQUEST_CODE_NOTIFICATION_SETTING;
                	 Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                	 mActivity.startActivityForResult(intent, REQUEST_CODE_NOTIFICATION_SETTING);
                	 // poll the setting until the user grants access or returns
                	 mHandler.sendEmptyMessageDelayed(REALTIME_MONITOR_HANDLE_REQUEST_CODE, 
                			 REALTIME_MONITOR_CYCLE);
                 }
     }
	 
	 public boolean isNotificationAllowed() {
		 String list = Settings.Secure.getString(mActivity.getContentResolver(), "enabled_notification_listeners");
		 String packageName = mActivity.getPackageName();
		 // This is a substring match of the package name against the stored setting; a null
		 // setting counts as not allowed.
		 return list != null && list.contains(packageName);
	 }
	 
	 
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Polling stops before the final check, so a failure is reported exactly once, through
		 // onPermissionDisallowed.
		 mHandler.removeCallbacksAndMessages(null);
		 handleResult(requestCode, false);
		 return;
	 }
	 
	 /**
	  * With ignoreFail true, as used while polling, a missing grant is neither reported nor clears
	  * mRequestCode, so polling goes on.
	  */
	 private boolean handleResult(int requestCode, boolean ignoreFail) {
		 boolean result = false;
		
		 if (requestCode == REQUEST_CODE_NOTIFICATION_SETTING) {
			 result = getInstance(mActivity).isNotificationAllowed();
			 if (result) {
				 mRequestCode = 0;
				 if (mListener != null)
					 mListener.onPermissionAllowed(PERMISSION_NOTIFICATION);
			 } else {
				 if (!ignoreFail) {
					 mRequestCode = 0;
					 if (mListener != null)
						 mListener.onPermissionDisallowed(PERMISSION_NOTIFICATION);
				 }
			 }
		 }
		 
		 return result;
	 }
	 
	 @Override
	 public boolean handleMessage(Message msg) {
		 // The poll stops once access is granted or mRequestCode has been cleared.
		 if ((mRequestCode != 0) && !handleResult(mRequestCode, true)) {
			 mHandler.sendEmptyMessageDelayed(REALTIME_MONITOR_HANDLE_REQUEST_CODE, 
					 REALTIME_MONITOR_CYCLE);
		 }
		 return true;
	 }
}
