package com.dravinor.services.notification;

import android.content.Context;

import com.dravinor.model.MLBaseServiceMessage;
import com.dravinor.model.MLWhatsAppServiceMessage;
import com.dravinor.settings.preference.MLGlobalPreferences;

public class MLWhatsAppNotificationReceiver extends MLBaseAppNotificationReceiver {

	@Override
	protected boolean filterMessage(Context context) {
		return MLGlobalPreferences.getInstance(context).getWhatsAppFlag() && super.filterMessage(context);
	}

	@Override
	protected MLBaseServiceMessage parseMessage(Context context) {
		return new MLWhatsAppServiceMessage(context, mNotificationItem);
	}

	@Override
	protected String getFilterPackageName() {
		return MLWhatsAppServiceMessage.WHATSAPP_PACKAGE_NAME;
	}
}
