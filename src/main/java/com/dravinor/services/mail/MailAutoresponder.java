package com.dravinor.services.mail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.peldaro.android.logger.RemoteLogger;
import com.dravinor.services.mail.gmail.GMailSender;
import com.nortemex.R;

public class MailAutoresponder extends AsyncTask<String, Void, Void>
{
	public String TAG = MailAutoresponder.class.getSimpleName();
	ProgressDialog p_dialog;
	Activity context;
	public MailAutoresponder(Context context)
	{
		this.context = (Activity) context;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		p_dialog = new ProgressDialog(context,R.style.MyTheme);
		p_dialog.setCancelable(false);
		p_dialog.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.custom_progress));
		if(!p_dialog.isShowing())
		p_dialog.show();
	}

	@Override
	protected Void doInBackground(String... params)
	{
		String Email = params[0].trim();
		String Password = params[1].trim();
		String Provider = params[2].trim();
		String SenderEmail  = params[3].trim();
		String AutoresponderText = params[4].trim();
		String Subject = params[5].trim();
		
		GMailSender sender;
		try
		{
			sender = new GMailSender(Email, Password, Provider);
			sender.sendMail(Subject, AutoresponderText, SenderEmail);
		
		} catch (Exception e)
		{
			RemoteLogger.d(TAG, "Faild to send Error--> "+e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		if(p_dialog.isShowing())
			p_dialog.dismiss();
		context.finish();
	}
}
