/*
 * Responds to an instance ID token refresh by marking the token as not sent, clearing the stored
 * GCM token, and starting GMEGcmRegistrationIntentService to fetch a new one.
 */
package com.talrevan.engagement;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/****************************************************************************************
 * Class name: com.talrevan.engagement.GMEGcmInstanceIDListenerService                *
 *                                                                                      *
 ****************************************************************************************/
public class GMEGcmInstanceIDListenerService extends InstanceIDListenerService {

    /* fields ************************************************************************** */
    private static final String LOG_TAG = GMEGcmInstanceIDListenerService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        UtilsLogger.i(LOG_TAG, "InstanceID token is updated (Token refresh method called).");
        // The sent flag is cleared so that the registration service, which skips sending while the
        // flag is set, sends the new token.
        FactoryManager.getInstance().getManager(ManagerData.class).saveSentGcmTokenToServerStatus(false);
        FactoryManager.getInstance().getManager(ManagerData.class).saveGcmToken(null);
        Intent intent = new Intent(this, GMEGcmRegistrationIntentService.class);
        startService(intent);
    }
}
