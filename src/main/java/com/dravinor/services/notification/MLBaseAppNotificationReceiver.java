package com.dravinor.services.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldaro.android.logger.RemoteLogger;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.app.MLDBHelper;
import com.dravinor.model.MLBaseServiceMessage;
import com.dravinor.notification.MLNotificationManager;
import com.dravinor.services.MLServiceMessageHandler;
import com.dravinor.services.notification.model.MLNotificationItem;
import com.dravinor.settings.preference.MLBaseModePreferences;

public abstract class MLBaseAppNotificationReceiver  extends BroadcastReceiver {
	
	public static String TAG = MLBaseAppNotificationReceiver.class.getSimpleName();
	public static final String NOTIFICATION_ACTION_NAME = "com.dravinor.receivers.notification";
	public static final String NOTIFICATION_PARAM_ITEM = "notification_item";
	
	// Exclude packages
	private static final String[] excludePackages = {	"android",
														"com.sec.android.pagebuddynotisvc"		};
	protected Context mContext;
	protected MLNotificationItem mNotificationItem;
	protected MLAppPreferences mAppPref;
	protected MLBaseServiceMessage mServiceMessage;
	protected MLBaseModePreferences mModePref;	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		mAppPref = MLAppPreferences.getInstance(context);
		if(intent.getExtras() != null) {
			mNotificationItem = (MLNotificationItem) intent.getSerializableExtra(NOTIFICATION_PARAM_ITEM);
			if(filterMessage(context)) {
				handleMessage(context, mNotificationItem);
			}
		}
	}	
	
	protected abstract MLBaseServiceMessage parseMessage(Context context);	
	
	protected abstract String getFilterPackageName();
	
	protected void handleMessage(Context context, MLNotificationItem notificationItem) {
		mNotificationItem = notificationItem;
		MLDBHelper.getInstance(context).addNotification(notificationItem);
		boolean result = false;
		
		if((mServiceMessage = parseMessage(context)) != null) {
			result = MLServiceMessageHandler.getInstance(context).handleMessage(mServiceMessage);
			if(result) {
				MLNotificationManager.getInstance(context).cancel(notificationItem.id);
			}
		}
		
		if(!result) {
			RemoteLogger.d(TAG, "notification handling failed: dbId = " + notificationItem.dbId);
			MLDBHelper.getInstance(context).removeNotificationByDBId(notificationItem.dbId);
		}
	}
	
	protected boolean filterMessage(Context context) {
		if(mNotificationItem.pkg == null || (mNotificationItem.ticker == null  && mNotificationItem.title == null)) {
			return false;
		}
		
		// Exclude
		for(String pkg : excludePackages) {
			if(mNotificationItem.pkg.equals(pkg)) {
				return false;
			}
		}
		
		// Include
		if(mNotificationItem.pkg.equals(getFilterPackageName()))
			return true;
		
		return false;
	}	
	
}
