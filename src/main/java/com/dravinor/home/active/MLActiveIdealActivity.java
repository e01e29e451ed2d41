package com.dravinor.home.active;

import android.os.Bundle;

import com.peldaro.android.util.TimeUtils;
import com.dravinor.app.MLDBHelper;
import com.dravinor.common.MLConstant;
import com.dravinor.home.MLBaseIdealActivity;
import com.dravinor.model.MLTextServiceMessage;
import com.dravinor.services.MLServiceMessageHandler;
import com.nortemex.R;

import java.util.ArrayList;

public class MLActiveIdealActivity extends MLBaseIdealActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	// Inserts long sample text messages and hands the last one to the message handler
	private void testLongMessage() {
		String textContent1 = "Safe Sex, Safe Texts, Safe Driving" 
				+ "Unprotected sex is dangerous - so is unprotected driving."
				+ "Contraceptives, coupled with sex education in High Schools, ha g protective measures. Condoms prevent";
		String textContent2 = "ve significantly decreased teenage pregnancy rates across the United States.  While promoting abstinence is a nice ideal, research has overwhelmingly sho g protective measures. Condoms";
		String textContent3 = "wn that it simply doesn t work.Similarly, promoting an abstinence approach to Distracted Driving - don t text, don t email - is less effective than takin g protective measures";
		String textContent4 = "g protective measures. Condoms prevent accidents in the bedroom. A similar protective measure is needed to prevent crashes on the road. Condoms have revo g protective measures. Condoms prevent accidents in";
		long receiveAt = System.currentTimeMillis();
		String receiveTime = TimeUtils.getDateString(receiveAt, "dd-MM-yyyy HH:mm"); 
		MLDBHelper.getInstance(this)
			.insertTextMessage("Alex Sample", textContent1, receiveTime, receiveAt, "");	
		MLDBHelper.getInstance(this)
			.insertTextMessage("Alex Sample", textContent2, receiveTime, receiveAt, "");	
		MLDBHelper.getInstance(this)
			.insertTextMessage("Alex Sample", textContent3, receiveTime, receiveAt, "");
		MLDBHelper.getInstance(this)
			.insertTextMessage("Alex Sample", textContent4, receiveTime, receiveAt, "");

		ArrayList<MLTextServiceMessage> msgList = MLDBHelper.getInstance(this).getAllTextMessages();
		if (msgList.size() != 0) {
			MLTextServiceMessage textMsg = msgList.get(msgList.size() - 1);
			MLServiceMessageHandler.getInstance(this).handleMessage(textMsg);
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_active_ideal;
	}
	
	@Override
	public String getAppMode() {
		return MLConstant.APP_ACTIVE_MODE;
	}
	
}
