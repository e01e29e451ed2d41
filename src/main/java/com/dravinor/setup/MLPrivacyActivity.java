package com.dravinor.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dravinor.common.ui.MLBaseActivity;
import com.nortemex.R;

/**
 * First setup screen. Accepting moves on to the welcome screen.
 */
public class MLPrivacyActivity extends MLBaseActivity {
	Button mBTAccept;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		
		mBTAccept = (Button) findViewById(R.id.btAccept);
		mBTAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MLPrivacyActivity.this, MLWelcomeActivity.class);
				MLPrivacyActivity.this.startActivity(i);
				// Finishing keeps Back from returning to this screen once the user has accepted.
				MLPrivacyActivity.this.finish();
			}
		});
	}
}
