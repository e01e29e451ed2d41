package com.dravinor.services.notification.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

import junit.framework.Assert;

public class MLNotificationItem implements  Serializable, Cloneable {
	public long dbId;
	public int id;
	public String pkg;
	public String ticker;
	public String title;
	public String text;
	public String tag;
	public long timestamp;
	public long postTime;
	
	public MLNotificationItem() {
		dbId = 0;
		id = 0;
		pkg = null;
		ticker = null;
		title = null;
		text = null;
		tag = null;
	}
	
	public void set(MLNotificationItem item) {
		dbId = item.dbId;
		id = item.id;
		pkg = item.pkg;
		ticker = item.ticker;
		title = item.title;
		text = item.text;
		tag = item.tag;
		timestamp = item.timestamp;
	}
	
	@Override
	public String toString() {
		String result = String.format(Locale.getDefault(), "Notification Message (dbId = %d, id = %d, pkg=%s, ticker = %s, title = %s, text = %s, tag = %s, timestamp = %d, postTime = %d",
				dbId, id, pkg, ticker, title, text, tag, timestamp, postTime);
		return result;
	}
	
	@Override
	public MLNotificationItem clone() {
		MLNotificationItem result = null;
		try {
			result = (MLNotificationItem)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			Assert.assertNotNull("Impossible case");
		}
		return result;
	}
	
	@Override
	public boolean equals(Object object) {
		boolean result = false;
		if(object != null) {
			MLNotificationItem item = (MLNotificationItem)object;
			if(id == item.id &&
					TextUtils.equals(pkg, item.pkg) &&
					TextUtils.equals(ticker, item.ticker) &&
					TextUtils.equals(title, item.title) &&
					TextUtils.equals(text, item.text) &&
					TextUtils.equals(tag, item.tag) &&
					timestamp == item.timestamp) {
				result = true;
			}
		}
		
		return result;
	}
}
