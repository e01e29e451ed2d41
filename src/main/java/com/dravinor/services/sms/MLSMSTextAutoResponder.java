package com.dravinor.services.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.SmsManager;

import com.peldaro.android.logger.RemoteLogger;
import com.dravinor.common.MLConstant;
import com.dravinor.model.MLTextServiceMessage;
import com.dravinor.model.OnServiceActionListener;

import java.util.ArrayList;

public class MLSMSTextAutoResponder extends AsyncTask<String, Void, String> {
    private static final String TAG = MLSMSTextAutoResponder.class.getSimpleName();

    private Context mContext;
    private MLTextServiceMessage mMessage;
    private OnServiceActionListener mListener;

    public MLSMSTextAutoResponder(Context context, MLTextServiceMessage message, OnServiceActionListener listener) {
        mContext = context;
        mMessage = message;
        mListener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        String phoneNumber = params[0];
        String text = params[1];
        String errorMsg = null;

        try {
            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> parts = smsManager.divideMessage(text);
            ArrayList<PendingIntent> sentIntents = getPendingIntents(MLConstant.INTENT_ACTION_SERVICE_TEXT_SENT, parts.size());
            ArrayList<PendingIntent> deliveredIntents = getPendingIntents(MLConstant.INTENT_ACTION_SERVICE_TEXT_DELIVERED, parts.size());
            smsManager.sendMultipartTextMessage(phoneNumber, null, parts, sentIntents, deliveredIntents);
            RemoteLogger.d(TAG, "Auto-reply sent to " + phoneNumber);
        } catch (Exception e) {
            errorMsg = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
            RemoteLogger.e(TAG, "Auto-reply failed: " + errorMsg);
        }

        return errorMsg;
    }

    private ArrayList<PendingIntent> getPendingIntents(String action, int count) {
        Intent intent = new Intent(action).setPackage(mContext.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);

        ArrayList<PendingIntent> intents = new ArrayList<PendingIntent>();
        for (int i = 0; i < count; i++) {
            intents.add(pendingIntent);
        }
        return intents;
    }

    @Override
    protected void onPostExecute(String errorMsg) {
        if (mListener != null) {
            if (errorMsg == null) {
                mListener.onCompleted(mMessage);
            } else {
                mListener.onFailed(mMessage, errorMsg);
            }
        }
    }
}
