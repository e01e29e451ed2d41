package com.dravinor.services.notification;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.peldaro.android.logger.RemoteLogger;

import java.util.List;

public class MLNotificationHandler implements Runnable {

	private static final String TAG = MLNotificationHandler.class.getSimpleName();
	
	private static final int INITIAL_NOTIFICATION_SERVICE_WAITING_TIME = 	10000;
	private static final int NOTIFICATION_SERVICE_CHECKING_CYCLE = 			30000;
	
	public static String INTENT_ACTION_NOTIFICATION_SERVICE_DEAD = "com.dravinor.services.notification_service.dead";

	private Context mContext;
	
	private static MLNotificationHandler instance;
	
	public static MLNotificationHandler getInstance(Context context) {
		if(instance == null) {
			instance = new MLNotificationHandler(context);
		}
		
		instance.mContext = context;
		
		return instance;
	}
	
	private MLNotificationHandler(Context context) {
		RemoteLogger.d(TAG, "Init notification handler");
		mContext = context;

		new Handler().postDelayed(this, INITIAL_NOTIFICATION_SERVICE_WAITING_TIME);
	}
	
	public void startNotificationService() {
		Intent intent = new Intent(mContext, MLNotificationService.class);
		mContext.startService(intent);
		RemoteLogger.i(TAG, "Start notification service");
	}

	@Override
	public void run() {
		// Check [ServiceState] every NOTIFICATION_SERVICE_CHECKING_CYCLE millisecond
		if(isNLServiceCrashed()) {
			RemoteLogger.e(TAG, "Notification Service crashed!!!");
			
			Intent intent = new Intent(INTENT_ACTION_NOTIFICATION_SERVICE_DEAD);
			mContext.sendBroadcast(intent);
		}
		new Handler().postDelayed(this, NOTIFICATION_SERVICE_CHECKING_CYCLE);
	}

	private boolean isNLServiceCrashed() {

		boolean crashed = true;
		try {

			ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
			if(services != null) {
				for (ActivityManager.RunningServiceInfo service : services) {
					if(MLNotificationService.class.getName().equals(service.service.getClassName())) {
						return service.crashCount > 0;
					}
				}
			}
			// Not listed as running: not treated as crashed
			crashed = false;

		}
		catch(Exception e) {
			RemoteLogger.e(TAG, e.getLocalizedMessage());
		}
		return crashed;
	}
}
