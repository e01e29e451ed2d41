/*
 * Fetches a GCM registration token for the stored sender id and reports it through
 * ManagerGME.registrationCompleteSuccess, but only if no token has been sent to the server yet. An
 * exception in any of these steps is logged and reported through registrationCompleteFail. If GME
 * is not initialized, the service returns early and reports neither outcome.
 */
package com.talrevan.engagement;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;

/****************************************************************************************
 * Class name: com.talrevan.engagement.GMEGcmRegistrationIntentService                *
 *                                                                                      *
 ****************************************************************************************/
public class GMEGcmRegistrationIntentService extends IntentService {


    /* constants ********************************************************************** */
    private static final String ERROR_GCM_REGISTRATION = "Gcm registration";
    private static final String LOG_TAG = GMEGcmRegistrationIntentService.class.getSimpleName();

    /**
     * IntentService uses the name passed here for its worker thread.
     */
    public GMEGcmRegistrationIntentService() {
        super(LOG_TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (!UtilsGME.isGMEClassesInitialized(getApplicationContext(), ERROR_GCM_REGISTRATION)) {
                UtilsLogger.i(LOG_TAG, " error ");
                return;
            }
            InstanceID instanceID = InstanceID.getInstance(this);
            String senderId = FactoryManager.getInstance().getManager(ManagerData.class).loadSenderId();
            // getToken blocks while it contacts the server, which is acceptable here because
            // onHandleIntent runs on the IntentService worker thread.
            String token = instanceID.getToken(senderId, "GCM", null);
            UtilsLogger.i(LOG_TAG, "GCM Registration Token: " + token);
            // Send the token to the server only if it hasn't been sent yet.
            boolean isGcmTokenSentToServer = FactoryManager.getInstance().getManager(ManagerData.class).isGcmTokenSentToServer();
            if (!isGcmTokenSentToServer) {
                FactoryManager.getInstance().getManager(ManagerGME.class).
                        registrationCompleteSuccess(token);
            }
        } catch (Exception e) {
            UtilsLogger.i(LOG_TAG, "Failed to complete token refresh", e);
            FactoryManager.getInstance().getManager(ManagerGME.class).registrationCompleteFail();
        }
    }

}
