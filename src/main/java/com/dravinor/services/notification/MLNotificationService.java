package com.dravinor.services.notification;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.peldaro.android.logger.RemoteLogger;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.services.notification.model.MLNotificationItem;

import java.util.HashMap;

public class MLNotificationService extends NotificationListenerService {
	private static final String TAG = MLNotificationService.class.getSimpleName();
	
	private static final int NOTIFICATION_DELAY_LIMIT = 3000;
	
	private HashMap<Long, MLNotificationItem> mPastNotifications = new HashMap<Long, MLNotificationItem>();

	@Override
	public void onCreate() {
		super.onCreate();
		RemoteLogger.d(TAG, "Service created!");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RemoteLogger.d(TAG, "Service destroyed!");
	}
	
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		try {
			Notification n = sbn.getNotification();
			if(n!=null) {
				MLNotificationItem item = new MLNotificationItem();
				item.pkg = sbn.getPackageName();
				item.id = sbn.getId();
				item.tag = sbn.getTag();
				item.timestamp = n.when;
				item.postTime = sbn.getPostTime();
				
				if(
						!item.pkg.equals(getPackageName()) &&
						item.timestamp >= MLAppPreferences.getInstance(this).getLastIncomingCheckedTimestamp() &&
						System.currentTimeMillis() - item.timestamp <= NOTIFICATION_DELAY_LIMIT
								) {
					if (n.tickerText != null) {
						item.ticker = n.tickerText.toString();
					}
					Bundle extras = n.extras;
					if(extras != null) {
						item.title = extras.getString(Notification.EXTRA_TITLE, "");
						item.text = extras.getString(Notification.EXTRA_TEXT, "");
					}
					if( mPastNotifications.containsKey(item.timestamp) ) {
						MLNotificationItem pastNotification = mPastNotifications.get(item.timestamp);
						if(item.equals(pastNotification)) {
							return;
						}
					}
					mPastNotifications.put(item.timestamp, item);
					RemoteLogger.v(TAG,item.toString());
					
					// Create intent with action
					Intent msgrcv = new Intent(MLBaseAppNotificationReceiver.NOTIFICATION_ACTION_NAME);
					msgrcv.setPackage(getPackageName());
					
					// Add data to intent
					msgrcv.putExtra(MLBaseAppNotificationReceiver.NOTIFICATION_PARAM_ITEM, item);
					
					sendBroadcast(msgrcv);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		// Not used
	}
}
