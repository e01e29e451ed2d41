package com.dravinor.setup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinor.common.ui.MLBaseActivity;
import com.dravinor.common.utility.MLUtility;
import com.dravinor.home.MLHomeActivity;
import com.nortemex.R;

/**
 * Screen that points the user to the speech engine's store page. Closing it moves on to the home
 * screen.
 */
public class MLGoogleTTSActivity extends MLBaseActivity implements View.OnClickListener {

	private TextView mTVThankYou, mTVTTSSetting, mTVTTSInstruction,
			mTVClickHere, mTVContinuing, mTVDriveSafe;
	private ImageView mIVTTS, mIVCross;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_google_tts_download);
		mIVCross = (ImageView)findViewById(R.id.ivCross);
		mIVCross.setOnClickListener(this);
		
		mIVTTS = (ImageView)findViewById(R.id.ivTTSIcon);
		mIVTTS.setOnClickListener(this);
		
		mTVThankYou = (TextView)findViewById(R.id.tvThankYou);
		mTVTTSSetting = (TextView)findViewById(R.id.tvTTSText);
		mTVTTSInstruction = (TextView)findViewById(R.id.tvTTSInstruction);
		mTVClickHere = (TextView)findViewById(R.id.tvClickHere);
		mTVClickHere.setOnClickListener(this);
		
		mTVContinuing = (TextView)findViewById(R.id.tvContinuing);
		mTVDriveSafe = (TextView)findViewById(R.id.tvDriveSafe);
		
		MLUtility.setTextViewTypeFaceWithBold(mTVClickHere, this);
		MLUtility.setTextViewTypeFaceWithBold(mTVDriveSafe, this);
		
		MLUtility.setTextViewTypeFace(mTVContinuing, this);
		MLUtility.setTextViewTypeFace(mTVTTSInstruction, this);
		MLUtility.setTextViewTypeFace(mTVTTSSetting, this);
		MLUtility.setTextViewTypeFace(mTVThankYou, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivCross:
			Intent iFinished = new Intent(MLGoogleTTSActivity.this, MLHomeActivity.class);
			MLGoogleTTSActivity.this.startActivity(iFinished);
			// Finishing removes this screen from the back stack, so Back from home does not return
			// here.
			MLGoogleTTSActivity.this.finish();
			break;
		// The text link and the icon are two targets for the same store-page action.
		case R.id.tvClickHere:
		case R.id.ivTTSIcon:
			startActivity(new Intent(Intent.ACTION_VIEW, 
					Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.tts&hl=en")));
			break;
		default:
			break;
		}
	}

}
