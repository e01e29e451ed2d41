package com.dravinor.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinor.common.ui.MLBaseActivity;
import com.dravinor.common.utility.MLUtility;
import com.dravinor.home.MLHomeActivity;
import com.nortemex.R;

/**
 * Setup step that gates moving on to home. Only the contacts/SMS box is required; the
 * notification-access box is optional.
 */
public class MLPermissionActivity extends MLBaseActivity implements View.OnClickListener, 
	OnPermissionListener {

	Button mBTNext;
	TextView mTVPermissionText;
	CheckBox mCBContactsSMSAllow, mCBWhatsAppAllow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission);
		
		mCBContactsSMSAllow = (CheckBox) findViewById(R.id.cbContactsSMSAllow);
		
		mCBWhatsAppAllow = (CheckBox) findViewById(R.id.cbWhatsAppAllow);
		
		// The box starts from the live system setting, not a saved flag.
		mCBWhatsAppAllow.setChecked(MLPermissionManager.getInstance(this).isNotificationAllowed());
		mCBWhatsAppAllow.setOnClickListener(mWhatsAppCheckClickListener);
		MLUtility.setCheckBoxTypeFace(mCBContactsSMSAllow, getApplicationContext());
		
		mBTNext = (Button)findViewById(R.id.bNext);
		MLUtility.setButtonTypeFace(mBTNext, getApplicationContext());
		mBTNext.setOnClickListener(this);
		
		mTVPermissionText = (TextView)findViewById(R.id.tvPermissiontxt);
		MLUtility.setTextViewTypeFace(mTVPermissionText, getApplicationContext());
	}
	
	private void gotoNextPage() {
		Intent intent = new Intent(this, MLHomeActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Returns null when Next may proceed, otherwise the message to show. The toast below puts
	 * "Please " in front of it.
	 */
	private String isPermissionAllowed() {
		String errorMsg = null;
		
		if (!mCBContactsSMSAllow.isChecked())
			errorMsg = getString(R.string.permission_allow_contacts_texts);
		
		return errorMsg;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bNext:
			String errorMsg = isPermissionAllowed();
			if (errorMsg == null) {
				gotoNextPage();
			} else {
				MLUtility.toastDisplay(this, "Please " + errorMsg);
			}
			break;
		default:
			break;
		}
	}
	
	private View.OnClickListener mWhatsAppCheckClickListener = 
			new View.OnClickListener() {
         @Override
        public void onClick(View v) {
            // Checking the box only starts the access flow. The box and the flag are finally set
            // by onPermissionAllowed or onPermissionDisallowed. Unchecking clears the flag but
            // leaves the system grant as it is.
            if(mCBWhatsAppAllow.isChecked()) {
            	 MLPermissionManager.getInstance(MLPermissionActivity.this)
            	 .setupNotificationAccess(MLPermissionActivity.this);
            }else {
            	mGlobalPref.setWhatsAppFlag(false);
            }
        }
    };
    
	@Override
	public void onPermissionAllowed(int permissionType) {
		if (permissionType == MLPermissionManager.PERMISSION_NOTIFICATION) {
			mCBWhatsAppAllow.setChecked(true);
			mGlobalPref.setWhatsAppFlag(true);
			
			// The manager's poll can report a grant while the system settings screen is still on
			// top. CLEAR_TOP with SINGLE_TOP brings the existing instance forward instead of
			// creating a new one.
			Intent intent = new Intent(this, MLPermissionActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public void onPermissionDisallowed(int permissionType) {
		if (permissionType == MLPermissionManager.PERMISSION_NOTIFICATION) {
			mCBWhatsAppAllow.setChecked(false);
			mGlobalPref.setWhatsAppFlag(false);
			
			Toast.makeText(this, getString(R.string.please_allow_notification_access), Toast.LENGTH_LONG).show();
		}
	}
}
