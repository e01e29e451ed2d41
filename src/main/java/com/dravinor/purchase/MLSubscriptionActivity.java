package com.dravinor.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.vending.billing.InAppBilling;
import com.peldaro.android.logger.RemoteLogger;
import com.dravinor.analytics.MLTalreVanManager;
import com.dravinor.app.MLApp;
import com.dravinor.common.ui.MLBaseActivity;
import com.dravinor.common.utility.MLUtility;
import com.nortemex.R;

public class MLSubscriptionActivity extends MLBaseActivity implements View.OnClickListener, InAppBilling.OnPurchaseListener {

	public static final String PRODUCT_ID_EMAIL_FEATURE = "email_feature";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscription);

		Button btPurchase = (Button) findViewById(R.id.bPurchase);
		btPurchase.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		InAppBilling.purchase(PRODUCT_ID_EMAIL_FEATURE, this);
	}

	@Override
	public void onPurchased(String productId, String orderId) {
		RemoteLogger.i(TAG, "Purchased " + productId + ", order " + orderId);

		mGlobalPref.setEmailInAppPurchased(true);
		MLApp.getInstance().setEmailFeatureEnabled(true);
		MLTalreVanManager.getInstance(this).postPaymentEvent(productId, orderId);

		startActivity(new Intent(this, MLSubscriptionConfirmByPurchase.class));
		finish();
	}

	@Override
	public void onPurchaseFailed(String productId, String errorMessage) {
		RemoteLogger.w(TAG, "Purchase of " + productId + " failed: " + errorMessage);
		MLUtility.toastDisplay(this, errorMessage);
	}
}
