package com.dravinor.setup.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peldaro.android.logger.RemoteLogger;
import com.dravinor.app.MLApp;
import com.dravinor.app.MLDBHelper;
import com.dravinor.common.MLConstant;
import com.dravinor.common.ui.MLBaseActivity;
import com.dravinor.common.utility.MLUtility;
import com.dravinor.model.MLEmailAccount;
import com.dravinor.services.mail.MLSyncEmailService;
import com.dravinor.settings.MLSettingsActivity;
import com.nortemex.R;

public class SignInWithActivity extends MLBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private RadioGroup mRGProvider;
	private EditText mETEmail, mETPassword, mETDomain;
	private TextView mTVGoogleTwoStep;
	private ProgressDialog mProgressDialog;
	private MLDBHelper mDBHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in_with);

		mDBHelper = MLApp.getInstance().getDBHelper();

		mRGProvider = (RadioGroup) findViewById(R.id.rgProvider);
		mRGProvider.setOnCheckedChangeListener(this);
		mETEmail = (EditText) findViewById(R.id.etEmail);
		mETPassword = (EditText) findViewById(R.id.etPassword);
		mETDomain = (EditText) findViewById(R.id.etDomain);
		mTVGoogleTwoStep = (TextView) findViewById(R.id.tvGoogleTwoStep);
		mTVGoogleTwoStep.setOnClickListener(this);

		Button btSignIn = (Button) findViewById(R.id.bSignIn);
		btSignIn.setOnClickListener(this);

		mProgressDialog = new ProgressDialog(this, R.style.MyTheme);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress));
	}

	private String getProvider() {
		switch (mRGProvider.getCheckedRadioButtonId()) {
		case R.id.rbYahoo:
			return "yahoo";
		case R.id.rbOutlook:
			return "outlook";
		case R.id.rbMSExchange:
			return MLConstant.TAG_MS_EXCHANGE;
		default:
			return "gmail";
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		mETDomain.setVisibility(checkedId == R.id.rbMSExchange ? View.VISIBLE : View.GONE);
		mTVGoogleTwoStep.setVisibility(checkedId == R.id.rbGmail ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvGoogleTwoStep:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MLConstant.GOOGLE_TWO_STEP)));
			break;
		case R.id.bSignIn:
			String email = mETEmail.getText().toString().trim();
			String password = mETPassword.getText().toString();
			String domain = mETDomain.getText().toString().trim();
			String provider = getProvider();

			if (MLUtility.isStringEmpty(email) || MLUtility.isStringEmpty(password)
					|| (provider.equals(MLConstant.TAG_MS_EXCHANGE) && MLUtility.isStringEmpty(domain))) {
				MLUtility.toastDisplay(this, "Please fill in all the fields !");
			} else if (!mDBHelper.getSingleEmail(email).isEmpty()) {
				MLUtility.toastDisplay(this, "This email account is already added !");
			} else if (!MLUtility.isNetworkAvailable(this)) {
				MLUtility.toastDisplay(this, "No Internet Connection !");
			} else {
				new SignInTask().execute(email, password, provider, domain);
			}
			break;
		}
	}

	public class SignInTask extends AsyncTask<String, Void, String> {

		private MLEmailAccount mAccount;

		@Override
		protected void onPreExecute() {
			if (!isFinishing()) {
				mProgressDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			mAccount = new MLEmailAccount(params[0], params[1], params[2], params[3], "", MLConstant.TAG_EMAIL_ON);

			String errorMsg = null;
			try {
				MLSyncEmailService.getConnectedStore(mAccount.getProvider(), mAccount.getEmail(), mAccount.getPass(),
						mAccount.getToken(), mAccount.getDomain()).close();
			} catch (Exception e) {
				errorMsg = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
				RemoteLogger.e(TAG, "Sign in failed: " + errorMsg);
			}
			return errorMsg;
		}

		@Override
		protected void onPostExecute(String errorMsg) {
			if (!isFinishing() && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			if (errorMsg == null) {
				mDBHelper.insertEmailAccount(mAccount);
				MLUtility.toastDisplay(getApplicationContext(), "Email account added !");

				// The settings screen lists the accounts when it is created
				Intent intent = new Intent(SignInWithActivity.this, MLSettingsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				MLUtility.toastDisplay(getApplicationContext(), "Sign in failed: " + errorMsg);
			}
		}
	}
}
