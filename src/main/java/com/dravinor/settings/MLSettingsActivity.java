/*
 * Shows the app's settings screen, which has one switch row per stored email account, app and
 * auto-drive switch rows, and links to the sub-settings screens. Account rows are built from the
 * rows returned by the database helper. Their child views get computed ids (100+i, 200+i, 300+i
 * and 400+i), and the click and checked-change handlers do arithmetic on these ids to find the
 * email text of a row. App and auto-drive rows carry their label string resource as a tag, and one
 * shared click listener routes on that tag. Toggles either write preferences directly or wait for
 * a permission callback or an activity result. Deleting an account first calls a web API on a
 * background task, then removes the local row and restarts the screen to rebuild the list.
 */
package com.dravinor.settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dravinor.app.MLApp;
import com.dravinor.app.MLDBHelper;
import com.dravinor.common.MLConstant;
import com.dravinor.common.ui.MLBaseActivity;
import com.dravinor.common.utility.MLUtility;
import com.dravinor.common.utility.ServiceHandler;
import com.dravinor.home.MLHomeActivity;
import com.dravinor.home.drive.detector.MLDriveDetector;
import com.dravinor.model.MLEmailAccount;
import com.dravinor.purchase.MLSubscriptionActivity;
import com.dravinor.settings.active.MLSettingsActiveActivity;
import com.dravinor.settings.drive.MLSettingsDriveActivity;
import com.dravinor.settings.global.MLSettingsCarBluetoothActivity;
import com.dravinor.settings.global.SettingsHandleEmailsActivity;
import com.dravinor.settings.global.SettingsHandleTextsActivity;
import com.dravinor.settings.preference.MLGlobalPreferences;
import com.dravinor.settings.work.MLSettingsWorkActivity;
import com.dravinor.setup.MLPermissionManager;
import com.dravinor.setup.OnPermissionListener;
import com.dravinor.setup.account.SignInWithActivity;
import com.nortemex.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, checked-change and permission listener, so each handler must tell its
 * sources apart by view id or permission type.
 */
public class MLSettingsActivity extends MLBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnPermissionListener {

	/**
	 * Request code checked in onActivityResult to recognise the return from the car Bluetooth
	 * chooser.
	 */
	private static final int REQUEST_CHOOSE_CAR_BLUETOOTH = 1;

	/**
	 * Static and public, so every instance shares one list; fillAllArrayList clears it before
	 * adding, so recreating the screen does not duplicate entries.
	 */
	public static final ArrayList<String> read_aloud_time_limit = new ArrayList<String>();

	private ImageView mIVPurchase;
	private TextView mTVDeviceId;
	
	private LinearLayout mVGAddNewEmailAccount;
	private LinearLayout mVGHandleTheseEmails;
	private LinearLayout mVGHandleTheseTexts;
	private LinearLayout mVGDriveSettings;
	private LinearLayout mVGActiveSettings;
	private LinearLayout mVGWorkSettings;

	/**
	 * Holds the accounts in the order their rows were built, so index i matches the ids 100+i to
	 * 400+i. The id loops in onClick and onCheckedChanged use its size as their bound.
	 */
	private ArrayList<MLEmailAccount> mEmailAccount;
	private MLDBHelper mDBHelper;

	private Switch mSTWhatsApp;
	private Switch mSTCarBluetooth;
	
	/**
	 * Created once in initUI and shared by DeleteEmailFromDb, which shows it before the request
	 * and dismisses it afterwards.
	 */
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		// Must be set before initUI, because makeDynamicManageAccount reads the accounts through
		// this helper.
		mDBHelper = MLApp.getInstance().getDBHelper();
		
		MLApp.getInstance().trackScreenView("Setting");
		
		initUI();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Runs after onCreate and again on each return to the screen, so the purchase icon follows
		// a subscription bought in another screen.
		updateUI();
	}

	private void initUI() {
		
		// Rows are built before the click listeners are wired and before updateUI runs; updateUI
		// also runs at the end, before onResume calls it again.
		fillAllArrayList();
		
		makeDynamicManageAccount();
		makeDynamicManageApps();
		makeGlobalOptions();
		
		initProgressDialog();
		
		//Set device id
		mTVDeviceId = (TextView) findViewById(R.id.tvDeviceID);
		// The same ANDROID_ID value is read again in showDialog and sent to the server as the
		// Device_ID parameter when an account is deleted.
		mTVDeviceId.setText("Device ID: " + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

		//purchase button
		mIVPurchase = (ImageView) findViewById(R.id.ivPurchase);

		mVGAddNewEmailAccount = (LinearLayout) findViewById(R.id.vgAddNewEmailAccount);
		mVGAddNewEmailAccount.setOnClickListener(this);

		//Drive Settings
		mVGDriveSettings = (LinearLayout) findViewById(R.id.llDriveSettings);
		mVGDriveSettings.setOnClickListener(this);
		
		//Active Settings
		mVGActiveSettings = (LinearLayout) findViewById(R.id.llActiveSettings);
		mVGActiveSettings.setOnClickListener(this);
		
		//Work Settings
		mVGWorkSettings = (LinearLayout) findViewById(R.id.llWorkSettings);
		mVGWorkSettings.setOnClickListener(this);
		
		//Handle these texts
		mVGHandleTheseTexts = (LinearLayout) findViewById(R.id.llHandleTheseTexts);
		mVGHandleTheseTexts.setOnClickListener(this);
		
		//Handle these emails
		mVGHandleTheseEmails = (LinearLayout) findViewById(R.id.llHandleTheseEmails);
		mVGHandleTheseEmails.setOnClickListener(this);
		
		updateUI();
	}
	
	/**
	 * Not cancelable, so the user cannot dismiss it while a delete request is running; it only
	 * closes in onPostExecute.
	 */
	public void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this, R.style.MyTheme);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress));
	}
	
	/**
	 * mIVPurchase is null only before initUI has run. When the email feature is enabled the icon
	 * is gone; otherwise it is shown and routes clicks to onClick's purchase case.
	 */
	private void updateUI() {

		// Check if feature paid or not
		if(mIVPurchase != null) {
			if(MLApp.getInstance().emailFeatureEnabled()) {
				// Feature paid
				mIVPurchase.setVisibility(View.GONE);
			}
			else {
				// Feature not paid
				mIVPurchase.setVisibility(View.VISIBLE);
				mIVPurchase.setOnClickListener(this);
			}
		}
	}

	
	
	public void makeDynamicManageAccount()
	{
        LinearLayout vgManagaAccount = (LinearLayout) findViewById(R.id.llManageAccountEmails);
		// An empty list adds no rows, and the id loops in the handlers then never match.
		mEmailAccount = mDBHelper.getEmailAccount();
		
		for(int i=0; i<mEmailAccount.size(); i++)
		{
			String provider = mEmailAccount.get(i).getProvider();
			String emailString = mEmailAccount.get(i).getEmail();
			String active_status = mEmailAccount.get(i).getActiveStatus();
			
			View ManageAccountRow = getLayoutInflater().
					inflate(R.layout.list_item_settings_switch_row, null);
			
			vgManagaAccount.addView(ManageAccountRow);
			
			ImageView ivProvider = (ImageView) ManageAccountRow.findViewById(R.id.ivIcon);
		    // Ids are offset by the row index so the handlers can find sibling views. For the
		    // second account (i = 1) the icon is 101, the email text 201, the switch 301 and the
		    // delete icon 401.
		    ivProvider.setId(100 + i);
			// A provider other than these four strings leaves the icon that the row layout already
			// has.
			if(provider.equals("gmail"))
		    {
		    	ivProvider.setImageResource(R.drawable.gmail_icon);
		    }
		    else if(provider.equals("yahoo"))
		    {
		    	ivProvider.setImageResource(R.drawable.yahoo_icon);
		    }
		    else if(provider.equals("outlook"))
		    {
		    	ivProvider.setImageResource(R.drawable.outlook_icon);
		    }
		    else if(provider.equals("ms_exchange"))
		    {
		    	ivProvider.setImageResource(R.drawable.msexchange_icon);
		    }
		    
		    TextView tvEmail = (TextView) ManageAccountRow.findViewById(R.id.tvName);
		    tvEmail.setId(200 + i);
		    tvEmail.setText(emailString);
	        MLUtility.setTextViewTypeFace(tvEmail,getApplicationContext());
		    
		    Switch swAccount = (Switch) ManageAccountRow.findViewById(R.id.switchOnOff);
		    swAccount.setId(300 + i);

		    ImageView ivDelete = (ImageView) ManageAccountRow.findViewById(R.id.ivDelete);
		    ivDelete.setId(400 + i);
		    ivDelete.setOnClickListener(this);
		    
		    // The checked state is set before the listener is attached on the next step, so
		    // restoring the stored status does not fire onCheckedChanged and write back to the
		    // database.
		    if(active_status.equals(MLConstant.TAG_EMAIL_ON))
		    {
		    	swAccount.setChecked(true);
		    }
		    else
		    {
		    	swAccount.setChecked(false);
		    }
		    
		    swAccount.setOnCheckedChangeListener(this);
		    
		}

			
	}
	
	public void makeDynamicManageApps() {

		LinearLayout vgManagaApps = (LinearLayout) findViewById(R.id.llManageApps);

		// The switch reflects the stored flag, but turning it on does not save the flag. The flag
		// is only saved once onPermissionAllowed reports the result of the notification-access
		// setup.
		View itemView = addSwitchOption(R.drawable.ic_whatsapp, R.string.whatsapp, false, mGlobalPref.getWhatsAppFlag());
		mSTWhatsApp = (Switch) itemView.findViewById(R.id.switchOnOff);
		vgManagaApps.addView(itemView);
	}

	public void makeGlobalOptions() {

		LinearLayout vgGlobalOptions = (LinearLayout) findViewById(R.id.vgGlobalOptions);

		//Automatic Drive Mode in Car
		vgGlobalOptions.addView(addSwitchOption(0, R.string.auto_drive_in_car, true, mGlobalPref.getAutoDriveInCar()));

		//Automatic drive mode when connected to car Bluetooth
		View itemView = addSwitchOption(0, R.string.auto_drive_with_bluetooth, false, mGlobalPref.getAutoDriveWithBluetooth());
		// The switch is kept in a field so onActivityResult can set it to the preference saved by
		// the chooser screen.
		mSTCarBluetooth = (Switch) itemView.findViewById(R.id.switchOnOff);
		vgGlobalOptions.addView(itemView);
	}

	// Builds a settings row with an icon, a label and an on-off switch
	private View addSwitchOption(int drawableResId, int stringResId, boolean addLine, boolean flag)
	{
		ViewGroup appRow = (ViewGroup) getLayoutInflater().
				inflate(R.layout.list_item_settings_switch_row, null);

		//Add go to app icon
		ImageView ivIcon = (ImageView) appRow.findViewById(R.id.ivIcon);
		// A resource id of 0 means no icon, and the view is removed from the layout rather than
		// left blank.
		if(drawableResId != 0) {
			ivIcon.setImageResource(drawableResId);
		}
		else {
			ivIcon.setVisibility(View.GONE);//For auto drive mode in car
		}

		//Add app name
		TextView tvAppName = (TextView) appRow.findViewById(R.id.tvName);
		tvAppName.setText(stringResId);

		//Add on-off switch
		Switch switchOnOff = (Switch) appRow.findViewById(R.id.switchOnOff);

		//Set string ResId as tag for later use in app
		switchOnOff.setTag(stringResId);
		// Only a click listener is attached here, so the later setChecked calls in the permission
		// and result callbacks do not loop back into mAppsCheckClickListener.
		switchOnOff.setChecked(flag);
		switchOnOff.setOnClickListener(mAppsCheckClickListener);

		ImageView ivDelete = (ImageView) appRow.findViewById(R.id.ivDelete);
		// INVISIBLE rather than GONE keeps the space of the delete icon, so these rows line up
		// with the account rows that show it.
		ivDelete.setVisibility(View.INVISIBLE);

		//Divider which shows between rows
		ImageView ivLine = (ImageView) appRow.findViewById(R.id.ivLine);
		if(!addLine) {
			ivLine.setVisibility(View.GONE);
		}

		return appRow;
	}

	/**
	 * Routes on the tag set in addSwitchOption. Auto drive in car saves at once and starts or
	 * stops drive detection. WhatsApp and Bluetooth save only when switched off, and their on
	 * state waits for a callback.
	 */
	private View.OnClickListener mAppsCheckClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Switch appSwitch = (Switch) v;
			int tag = (Integer) v.getTag();

			if(tag == R.string.whatsapp) {
				// The switch already shows as on here; onPermissionAllowed or
				// onPermissionDisallowed later sets it and the flag to match the result.
				if(appSwitch.isChecked()) {
					MLPermissionManager.getInstance(MLSettingsActivity.this).setupNotificationAccess(MLSettingsActivity.this);
				}
				else {
					mGlobalPref.setWhatsAppFlag(false);
				}
			}
			else if(tag == R.string.auto_drive_in_car) {
				if(appSwitch.isChecked()) {
					mGlobalPref.setAutoDriveInCar(true);
					MLDriveDetector.getInstance().requestActivityUpdates();
				}
				else {
					mGlobalPref.setAutoDriveInCar(false);
					MLDriveDetector.getInstance().removeActivityUpdates();
				}
			}
			else if(tag == R.string.auto_drive_with_bluetooth) {
				if(appSwitch.isChecked()) {
					// Show car chooser
					Intent intent = new Intent(MLSettingsActivity.this, MLSettingsCarBluetoothActivity.class);
					// The chooser screen is expected to save the preference itself;
					// onActivityResult only reads it back, whatever the result code.
					startActivityForResult(intent, REQUEST_CHOOSE_CAR_BLUETOOTH);
				}
				else {
					mGlobalPref.setAutoDriveWithBluetooth(false);
				}
			}
		}
	};
	

	public void fillAllArrayList()
	{
		// Clearing first keeps the shared static list at exactly these five entries however often
		// initUI runs.
		read_aloud_time_limit.clear();
		read_aloud_time_limit.add("15 seconds");
		read_aloud_time_limit.add("30 seconds");
		read_aloud_time_limit.add("45 seconds");
		read_aloud_time_limit.add("One minute");
		read_aloud_time_limit.add("Two minutes");
	}

	@Override
	public void onClick(View v) {
		// Ids 400 to 499 are the delete icons of account rows; any other id goes to the fixed-view
		// switch below.
		if(v.getId() < 500 && v.getId() >= 400)
		{
			String finalEmail = "";
			for(int j = 400; j < mEmailAccount.size()+400; j++)
			{
				if(v.getId() == j)
				{
					int switchId = j; 
					// The delete icon of row i is 400+i and its email text is 200+i, so 200 is
					// subtracted. For example, 401 becomes 201. If no id matches, finalEmail stays
					// empty.
					int textviewId = switchId - 200;
					TextView tvFinalEmail = (TextView) findViewById(textviewId);
					finalEmail = tvFinalEmail.getText().toString().trim();
				}
			}
			
			// Nothing is deleted yet; the dialog asks for confirmation first.
			showDialog(finalEmail);
		}
		else {
			switch (v.getId()) {
			case R.id.ivPurchase:
				Intent iSub = new Intent(this,MLSubscriptionActivity.class);
				startActivity(iSub);
				break;
			case R.id.vgAddNewEmailAccount:
				
				// Check if feature paid or not
				Intent i;
				// Without the paid email feature, adding an account sends the user to the
				// subscription screen instead of the sign-in screen.
				if(MLApp.getInstance().emailFeatureEnabled()) {
					// Feature paid
					i = new Intent(MLSettingsActivity.this,SignInWithActivity.class);
				}
				else {
					// Feature not paid
					i = new Intent(this,MLSubscriptionActivity.class);
				}
				
				startActivity(i);
				
				break;
			case R.id.llHandleTheseEmails:
				//Account Settings/Selection
				Intent iEmailSettings = new Intent(this,SettingsHandleEmailsActivity.class);
				startActivity(iEmailSettings);
				break;
			case R.id.llHandleTheseTexts:
				Intent iTextSettings = new Intent(this,SettingsHandleTextsActivity.class);
				startActivity(iTextSettings);
				break;
			case R.id.llDriveSettings:
				//Drive settings
				Intent iDSettings = new Intent(this,MLSettingsDriveActivity.class);
				startActivity(iDSettings);
				break;
			case R.id.llActiveSettings:
				//Active settings
				Intent iASettings = new Intent(this,MLSettingsActiveActivity.class);
				startActivity(iASettings);
				break;
			case R.id.llWorkSettings:
				//Work settings
				Intent iWSettings = new Intent(this,MLSettingsWorkActivity.class);
				startActivity(iWSettings);
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String finalEmail = "";
		// Only account switches have this listener. Switch 300+i maps to email text 200+i by
		// subtracting 100; for example, 302 becomes 202.
		for(int j = 300; j < mEmailAccount.size()+300; j++)
		{
			if(buttonView.getId() == j)
			{
				int switchId = j; 
				int textviewId = switchId - 100;
				TextView tvFinalEmail = (TextView) findViewById(textviewId);
				finalEmail = tvFinalEmail.getText().toString().trim();
			}
		}
		
		// Writes the new status for the email read from the row, or for an empty string when no id
		// matched.
		if(isChecked)
		{
			mDBHelper.updateEmailActiveStatus(finalEmail, MLConstant.TAG_EMAIL_ON);
		}
		else
		{
			mDBHelper.updateEmailActiveStatus(finalEmail, MLConstant.TAG_EMAIL_OFF);
		}
	}

	@Override
	public void onPermissionAllowed(int permissionType) {
		// Type 0 is the only permission type this screen acts on; this is where the WhatsApp flag
		// is finally saved as true.
		if(permissionType == 0) {
			mSTWhatsApp.setChecked(true);
			mGlobalPref.setWhatsAppFlag(true);
		}
	}

	@Override
	public void onPermissionDisallowed(int permissionType) {
		if(permissionType == 0) {
			mSTWhatsApp.setChecked(false);
			mGlobalPref.setWhatsAppFlag(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reads the preference directly rather than the intent extras, so the switch shows what
		// the chooser actually saved.
		if(requestCode == REQUEST_CHOOSE_CAR_BLUETOOTH) {

			if(MLGlobalPreferences.getInstance(this).getAutoDriveWithBluetooth()) {
				mSTCarBluetooth.setChecked(true);
			}
			else {
				mSTCarBluetooth.setChecked(false);
			}

		}
	}
	
	@Override
	public void onBackPressed() {
		// Starts the home screen after the default back handling, then finishes, so backing out
		// always lands on home.
		super.onBackPressed();
		
		Intent iHome = new Intent(this, MLHomeActivity.class);
		startActivity(iHome);
		finish();
	}
	
	public void showDialog(String email) {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dialog.setContentView(R.layout.popup_alert_email);
		
		Button btYes = (Button) dialog.findViewById(R.id.bYes);
		Button btNo = (Button) dialog.findViewById(R.id.bNo);
		TextView tvEmailAlert = (TextView) dialog.findViewById(R.id.tvDeleteEmailText);
		
		// Captured by the Yes listener; the request is only made if a data connection is available
		// when Yes is tapped.
		final String EmailAlert = "Are you sure, you want to delete " + email + " ?";
		final String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		tvEmailAlert.setText(EmailAlert);
		

		btYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				//check for data connection
				if(MLUtility.isNetworkAvailable(MLSettingsActivity.this))
				{
					//run AsyncTask for delete email from database
					new DeleteEmailFromDb().execute(email, deviceId);
				}
				else
				{
					MLUtility.toastDisplay(getApplicationContext(), "No Internet Connection !");
				}
				
			}
		});
		

		btNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	
	/**
	 * Takes the email and the device id as its two parameters, in that order. It returns the raw
	 * server response, and onPostExecute applies the result to the local database and the screen.
	 */
	public class DeleteEmailFromDb extends AsyncTask<String, Void, String> {

		/**
		 * Set on the background thread and read in onPostExecute to delete the matching local row.
		 */
		String email = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Skipped while the activity is finishing, because showing a dialog then would have no
			// live window.
			if (!isFinishing()) {
				mProgressDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			
			// sending data to server to delete it from database
			
			email = params[0];
			final String device_id = params[1];
			// Uri.encode escapes the email. The following replace turns any remaining spaces, such
			// as those in the device id, into %20.
			String finalUrl = MLConstant.WEB_API_BASE_URL+ "api=DeleteEmailByDeviceid&Device_ID=" + device_id + "&UEmail_ID=" + Uri.encode(email);
			String updateEmailUrl = finalUrl.replace(" ", "%20");

			ServiceHandler handler = new ServiceHandler(MLSettingsActivity.this);

			String jsonSt = handler.makeServiceCall(updateEmailUrl, 1);
			return jsonSt;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			

			// Dismissed before the response is parsed, so an empty response still closes the
			// dialog and then does nothing else.
			if (!isFinishing() && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			
			String result1;
			
			if (!MLUtility.isStringEmpty(result)) {
				JSONObject json;
				try {
					json = new JSONObject(result);
					
					result1 = json.getString("result");

					// The JSON "result" field is the outcome: "1" deletes the account and "0"
					// shows a failure toast. Any other value, or a missing field that raises
					// JSONException, changes nothing.
					if (result1.equals("1")) {
						// if successfully deleted 
						MLUtility.toastDisplay(getApplicationContext(), "Email deleted Successfully !");
						
						// The local row is removed only after the server reports success, so a
						// failed request leaves both sides unchanged.
						mDBHelper.deleteSingleEmailIdByEmail(email);
						
						// Finishing and restarting with the same intent runs onCreate again, which
						// rebuilds the account rows and their index-based ids from the database.
						finish();
						startActivity(getIntent());// refresh the page
						
					} else if(result1.equals("0")) {
						// The server reports failure; the local account row and its switch are
						// left as they were.
						MLUtility.toastDisplay(getApplicationContext(), "Failed to delete Email !");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (!isFinishing() && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				}
			}
		}
	}
}
