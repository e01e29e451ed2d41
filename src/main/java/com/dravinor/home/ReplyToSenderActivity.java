/*
 * Screen for replying to a sender from a stored mail account. onCreate reads the account key,
 * recipient and message UID from the intent extras and loads the account's address, password and
 * provider from the local database. It then fills in the From and To fields and, when online,
 * starts ReadMailTask. That task opens the IMAP inbox, flags the message with that UID as seen,
 * and then deletes its local row. The Send button passes the same credentials, the recipient, the
 * body and the subject to MailAutoresponder. The task-running preference is set true on create and
 * false in onDestroy and finish.
 */
package com.dravinor.home;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dravinor.app.MLApp;
import com.dravinor.app.MLDBHelper;
import com.dravinor.common.ui.MLBaseActivity;
import com.dravinor.common.utility.MLUtility;
import com.dravinor.model.MLEmailAccount;
import com.dravinor.services.mail.MLSyncEmailService;
import com.dravinor.services.mail.MailAutoresponder;
import com.nortemex.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.UIDFolder;

public class ReplyToSenderActivity extends MLBaseActivity implements
		View.OnClickListener {

	EditText etFrom, etTo, etSubject, etBody;
	Button bSend;

	ProgressDialog p_dialog;
	/**
	 * Holds the lookup key from the extras until onCreate replaces it with the stored account's
	 * address.
	 */
	String FromEmail = "";
	String password = "";
	String provider = "";
	String ToEmail = "";

	String BodyText = "";
	String SubjectText = "";
	/**
	 * The message's IMAP UID as text: the task parses it to a Long, and it is also the key for the
	 * local delete.
	 */
	String DbEmailUID = "";
	MLDBHelper mDBHelper;

	public String TAG = ReplyToSenderActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_to_sender);
		mAppPref.setIsTaskRunning(getApplicationContext(), true);

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		mAppPref.getIsTaskRunning(getApplicationContext());

		LoaderInit();
		mDBHelper = com.dravinor.app.MLApp.getInstance().getDBHelper();

		etFrom = (EditText) findViewById(R.id.etFrom);
		etTo = (EditText) findViewById(R.id.etTo);
		etSubject = (EditText) findViewById(R.id.etSubject);
		etBody = (EditText) findViewById(R.id.etBody);
		bSend = (Button) findViewById(R.id.bSend);
		bSend.setOnClickListener(this);

		// Without extras, every credential field stays empty and no task is started.
		if (getIntent().getExtras() != null) {
			FromEmail = getIntent().getExtras().getString("FromEmail", "");
			ToEmail = getIntent().getExtras().getString("ToEmail", "");
			DbEmailUID = getIntent().getExtras().getString("mDBEmailUID", "");

			ArrayList<MLEmailAccount> emaillist = new ArrayList<MLEmailAccount>();
			emaillist.clear();
			// Credentials come from the first account the lookup returns for this address.
			emaillist = mDBHelper.getSingleEmail(FromEmail);
			FromEmail = emaillist.get(0).getEmail();
			password = emaillist.get(0).getPass();
			provider = emaillist.get(0).getProvider();

			etFrom.setText(FromEmail);
			etTo.setText(ToEmail);

			// When offline, the server message stays unseen and its local row is kept.
			if (MLUtility.isNetworkAvailable(this)) {
				new ReadMailTask().execute();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bSend:
			BodyText = etBody.getText().toString().trim();
			SubjectText = etSubject.getText().toString().trim();

			if (MLUtility
					.isNetworkAvailable(getApplicationContext())) {
				// The values are passed by position: from, password, provider, to, body, subject.
				new MailAutoresponder(this).execute(new String[] { FromEmail,
						password, provider, ToEmail, BodyText, SubjectText });

			} else {
				MLUtility.toastDisplay(getApplicationContext(), "No Internet Connection !");
			}
			break;
		}
	}

	/**
	 * The flag is set on the server because the inbox is opened read-write, and a failure is only
	 * printed, so the task carries on.
	 */
	public void markAsReadMessage(Message message, String email) {
		try {

			message.setFlag(Flags.Flag.SEEN, true);
			System.out.println("Read mail");

		} catch (MessagingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Must run before ReadMailTask, because onPreExecute shows this dialog, and the user cannot
	 * cancel it.
	 */
	public void LoaderInit() {

		p_dialog = new ProgressDialog(this, R.style.MyTheme);
		p_dialog.setCancelable(false);
		p_dialog.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.custom_progress));

	}

	public class ReadMailTask extends AsyncTask<Void, Void, Void> {
		Folder inbox;
		BufferedReader optionReader;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mAppPref.setIsTaskRunning(getApplicationContext(), true);
			if (!ReplyToSenderActivity.this.isFinishing()) {
				p_dialog.show();
			}

		}

		@Override
		protected Void doInBackground(Void... params) {

			// This changes the process-wide system properties, not a copy.
			Properties props = System.getProperties();
			props.setProperty("mail.store.protocol", "imaps");

			try {
				Store store = MLSyncEmailService.getConnectedStore(provider, FromEmail, password, null, null);

				inbox = store.getFolder("Inbox");
				inbox.open(Folder.READ_WRITE);

				optionReader = new BufferedReader(new InputStreamReader(
						System.in));
				// For example, "4821" becomes 4821L, while an empty UID throws and drops straight
				// to the catch below.
				Long UID = Long.valueOf(DbEmailUID);
				UIDFolder uf = (UIDFolder) inbox;
				Message MessageToRead = uf.getMessageByUID(UID);
				markAsReadMessage(MessageToRead, FromEmail);

				inbox.expunge();

				// false leaves the folder without a second expunge on close.
				inbox.close(false);
				store.close();
				optionReader.close();

			} catch (Exception mex) {
				mex.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mAppPref.setIsTaskRunning(getApplicationContext(), true);

			// Dismissing only a dialog that is showing on a live activity avoids acting on a
			// window that is gone.
			if (!ReplyToSenderActivity.this.isFinishing() && p_dialog.isShowing()) {
				p_dialog.dismiss();
			}

			// Removes the local copy, keyed by account address and UID.
			mDBHelper.deleteSingleMailbyID(FromEmail, DbEmailUID);

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mAppPref.setIsTaskRunning(getApplicationContext(), false);
	}

	@Override
	public void finish() {
		super.finish();

		// Both finish and onDestroy clear the flag, so it is reset on whichever path closes the
		// screen.
		mAppPref.setIsTaskRunning(getApplicationContext(), false);
	}
}
