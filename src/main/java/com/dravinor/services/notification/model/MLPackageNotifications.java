package com.dravinor.services.notification.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.nortemex.R;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class MLPackageNotifications extends ArrayList<MLNotificationItem> {
	
	private String mPackageName;
	private transient Drawable mPackageIcon;
	
	public Drawable getPackageIcon(Context context) {
		if(mPackageName == null) {
			return null;
		}
		else {
			if(mPackageIcon == null) {
				try {
					mPackageIcon = context.getPackageManager().getApplicationIcon(mPackageName);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			
			return mPackageIcon;
		}
	}
	
	@Override
	public boolean add(MLNotificationItem object) {
		if(mPackageName == null) {
			mPackageName = object.pkg;
		}
		else if(!mPackageName.equals(object.pkg)){
			return false;
		}
		return super.add(object);
	}
	
	public String getPackageName() {
		return mPackageName;
	}
	
	public String getAppName(Context context) {
		String name = context.getString(R.string.unknown);
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
		    packageManager = context.getPackageManager();
		    applicationInfo = context.getPackageManager().getApplicationInfo(mPackageName, 0);
		    name = packageManager.getApplicationLabel(applicationInfo).toString();
		} catch (final PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
		return name;
	}
}
