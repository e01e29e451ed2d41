/*
 * Shows the confirmation screen after a purchased subscription, with a text link that opens the
 * home activity and closes this screen.
 */
package com.dravinor.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravinor.common.ui.MLBaseActivity;
import com.dravinor.home.MLHomeActivity;
import com.nortemex.R;

public class MLSubscriptionConfirmByPurchase extends MLBaseActivity implements View.OnClickListener {

	private TextView mTVClickHere;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscription_confirm_purchase);
		
		mTVClickHere = (TextView) findViewById(R.id.tvClickHere);
		// Clicks go to onClick below, which switches on the view id, so this text view is the only
		// one that navigates.
		mTVClickHere.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvClickHere:
			Intent i = new Intent(this, MLHomeActivity.class);
			startActivity(i);
			// Without finish, Back from the home activity would show this confirmation again.
			finish();
			break;
		}
	}

}
