package com.dravinor.setup;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinor.common.ui.MLBaseActivity;
import com.nortemex.R;

public class MLWelcomeActivity extends MLBaseActivity implements View.OnClickListener {
	private TextView mTVWelcomeNote;
	private ImageView mIVContinue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		mTVWelcomeNote = (TextView) findViewById(R.id.tvWelcomeNote);
		
		mIVContinue = (ImageView) findViewById(R.id.bContinue);
		mIVContinue.setOnClickListener(this);
		
		// The welcome text must contain "C". The link starts at its first occurrence.
		int startIndex = mTVWelcomeNote.getText().toString().indexOf("C");
		int endIndex = startIndex + 9;
		
		mTVWelcomeNote.setMovementMethod(LinkMovementMethod.getInstance());
		// Re-setting the text as SPANNABLE makes getText() return a Spannable, so the cast below
		// holds.
		mTVWelcomeNote.setText(mTVWelcomeNote.getText(), TextView.BufferType.SPANNABLE);
		
		Spannable mySpannable = (Spannable)mTVWelcomeNote.getText();
		ClickableSpan myClickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-site.example/support/".trim()));
				MLWelcomeActivity.this.startActivity(browserIntent);
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
				ds.setColor(Color.rgb(77, 158, 70));
			}
		};
		
		// The end is exclusive, so startIndex through startIndex+9 is covered: 10 characters. For
		// example, with "C" at 20, the span runs from 20 to 30.
		mySpannable.setSpan(myClickableSpan, startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bContinue:
			Intent i = new Intent(this, MLPermissionActivity.class);
			startActivity(i);
			// Finishing keeps Back on the permission screen from returning here.
			finish();
			break;
		default:
			break;
		}
	}

}
