/*
 * Receives GCM push messages and handles only those whose identifier extra equals this app's
 * package name. handleMessage then requires initialized GME classes and a non-empty operable_data
 * JSON string, which it converts to a map. While the app is in the foreground it saves that map as
 * attribution. When the map has a push key, an unauthorized message is only reported as received.
 * An authorized one is reported and gets a notification unless silent mode is on or UtilsGME says
 * none can be built.
 */
package com.talrevan.engagement;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.Map;

/****************************************************************************************
 * Class name: com.talrevan.engagement.GMEGcmListenerService                          *
 *                                                                                      *
 ****************************************************************************************/
public class GMEGcmListenerService extends GcmListenerService {

    /* constants ********************************************************************** */
    private static final String ERROR_NO_IAM_EXTRA_DATA = "No iam extra data";
    private static final String ERROR_RECEIVED_NOTIFICATION = "Received notification";
    /* fields ************************************************************************** */
    private static final String LOG_TAG = GMEGcmListenerService.class.getSimpleName();

    /**
     * A bundle without the identifier key is treated as a non-GME message and ignored. An empty
     * identifier or package name, or a mismatch between the two, also ends the call without
     * handling.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        try {
            if (data == null || data.isEmpty()) {
                UtilsLogger.i(LOG_TAG, "Bundle data is null or empty.");
            }
            if (!data.containsKey("touchbeam_identifier")) {
                UtilsLogger.i(LOG_TAG, "This push message is not a GME message.");
                return;
            }
            String gmeIdentifier = (String) data.get("touchbeam_identifier");
            String packageName = UtilsData.getAppPackageName(getApplicationContext());
            if (TextUtils.isEmpty(gmeIdentifier) || TextUtils.isEmpty(packageName)) {
                return;
            }
            if (gmeIdentifier.compareTo(packageName) == 0) {
                UtilsLogger.i(LOG_TAG, "This push message is a GME message and it's related to application package name: " + packageName);
                UtilsLogger.d(LOG_TAG, "From: " + from);
                UtilsLogger.i(LOG_TAG, "Message: " + data.toString());
                handleMessage(data);
            } else {
                return;
            }
        } catch (Exception exception) {
        }
    }

    private void handleMessage(Bundle extras) {
        if (!UtilsGME.isGMEClassesInitialized(getApplicationContext(), ERROR_RECEIVED_NOTIFICATION)) {
            UtilsLogger.i(LOG_TAG, " error ");
            return;
        }
        String operableData = (String) extras.get("operable_data");
        if (TextUtils.isEmpty(operableData)) {
            UtilsLogger.i(LOG_TAG, " error ");
            return;
        }
        // Parsing can still yield an empty map, for example from an empty JSON object, and
        // processing stops there as well.
        Map<String, Object> operableDataExtras = UtilsJSON.jsonObjectStringToMap(operableData);
        if (UtilsGeneral.isEmpty(operableDataExtras)) {
            UtilsLogger.i(LOG_TAG, " error ");
            return;
        }
        saveCommunicationChannelsAttribution(operableDataExtras);
        if (operableDataExtras.containsKey(GMEMessageKey.PUSH)) {
            executePushAction(extras, operableDataExtras);
        }
    }

    /**
     * Attribution is saved here only in the foreground. GMEBroadcastReceiver saves it when a
     * notification later launches the app from the background.
     */
    private void saveCommunicationChannelsAttribution(Map<String, Object> operableDataExtras) {
        if (InfraAppLifeCycle.get(getApplicationContext()).isForeground()) {
            FactoryManager.getInstance().getManager(ManagerData.class).saveCommunicationChannelsAttribution(operableDataExtras);
        }
    }

    /**
     * Unauthorized messages are still counted: a PUSH_RECEIVED event is reported with extra data
     * built from the bundle, but no push action runs and no notification is shown.
     */
    private void executePushAction(Bundle extras, Map<String, Object> operableDataExtras) {
        if (!UtilsGME.isMessageAuthorized(getApplicationContext(), operableDataExtras)) {
            FactoryManager.getInstance().getManager(ManagerGME.class)
                    .reportSdkEventByType(EnumEventType.PUSH_RECEIVED, UtilsGME.initExtraData(extras));
        } else {
            FactoryManager.getInstance().getManager(ManagerGME.class)
                    .executePushMessageAction(ManagerPushMessage.ActionType.REPORT,
                            extras, EnumEventType.PUSH_RECEIVED);
            boolean isSilentMode = FactoryManager.getInstance().getManager(ManagerGME.class).isSilentMode();
            if (!isSilentMode && UtilsGME.canBuildNotification(getApplicationContext())) {
                FactoryManager.getInstance().getManager(ManagerNotification.class).initializeNotification(extras);
            }
            // The silent-mode status is logged whether or not a notification was built.
            UtilsLogger.i(LOG_TAG, "Silent mode status: " + (isSilentMode ? "TRUE" : "FALSE"));
        }
    }
}
