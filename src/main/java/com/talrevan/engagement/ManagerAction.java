/*
 * Routes named test and configuration actions to handlers that change state held by other
 * managers, which it looks up from FactoryManager on every call. executeAction resolves an action
 * type and a sub-action from the name and data strings, then goes through a per-type switch to a
 * handler that reads its inputs from the extraData map. sendActionBroadcast sends local broadcasts
 * only inside the test app package, and only when the caller marks a load test or the action-mode
 * flag is on. That flag is the one written by the CONFIGURATION/STATUS action in this class, so a
 * STATUS action must run before ordinary broadcasts go out. The context is stored at construction
 * time, and every broadcast depends on it.
 */
package com.talrevan.engagement;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.talrevan.engagement.common.GMEDialog;

import java.lang.ref.WeakReference;
import java.util.Map;

class ManagerAction extends ModelManager {

    // Constants
    private static final String LOG_TAG         = ManagerAction.class.getSimpleName();

    /**
     * Keys looked up in extraData: one for the registration id handed to ManagerGME, one for the
     * advertising id handed to ManagerData.
     */
    private static final String REG_ID          = "regId";
    private static final String ADVERTISE_ID    = "advertise_id";

    // Members
    private Context mContext;

    /**
     * Passes the ACTION type to the base class, then stores the context through construct;
     * sendBroadcast dereferences mContext, so a null context fails there rather than here.
     */
    ManagerAction(Context context) {
        super(EnumManagerType.ACTION);
        construct(context);
    }

    @Override
    protected void construct(Context context) {
        mContext = context;
    }

    public void executeAction(
            String actionName,
            String actionData,
            Map<String, Object> extraData
    ){
        // A null or empty name stops before either parse runs, so no manager is touched.
        if(TextUtils.isEmpty(actionName)) return;

        EnumActionType enumActionType = EnumActionType.parse(actionName, actionData);
        // this call's own sub-action, as the shared enum constant may be given another by a later parse
        EnumActionType.EnumSubActionType subActionType = EnumActionType.parse(actionData);
        // Action types with no case here reach default and do nothing, as do sub-actions that a
        // per-type switch does not list.
        switch(enumActionType){
            case CONFIGURATION:
                executeConfigurationSubAction(subActionType, extraData);
                break;
            case INITIALIZATION:
                executeInstallationSubAction(subActionType, extraData);
                break;
            case DEVICE_ID_TEST:
                executeDeviceIdSubAction(subActionType, extraData);
                break;
            case IN_APP_MESSAGE_TEST:
                executeInAppMessageSubTest(subActionType, extraData);
                break;
            case AD_SMARTS_TEST:
                executeAdSmartsSubTest(subActionType, extraData);
                break;
            default:
                break;
        }
    }

    /**
     * All three gates must pass before anything is sent, and any exception from them or from
     * sending is logged, not thrown.
     */
    public void sendActionBroadcast(String json, String action, boolean isLoadTestTest){
        try {
            String packageName = UtilsData.getAppPackageName(mContext);
            if(TextUtils.isEmpty(packageName)) return;
            // compareTo equal to zero means an exact package match, so any other host app returns
            // here silently.
            if(packageName.compareTo("com.talrevan.engagement.testapp") != 0) return;

            // A load test skips the action-mode check; otherwise the flag stored by
            // executeStatusAction decides.
            if(isLoadTestTest){
                sendBroadcast(json, action);
            }else{
                boolean isActionModeOn = FactoryManager.getInstance()
                        .getManager(ManagerData.class).isActionMode();
                if(isActionModeOn){
                    sendBroadcast(json, action);
                }
            }

        } catch (Exception e) {
            UtilsLogger.e(LOG_TAG, (e != null ? e.getMessage() : "Can't execute send action broadcast method."));
        }
    }

    /**
     * Has no gating of its own, unlike sendActionBroadcast; the JSON goes under the "extra_data"
     * extra, and LocalBroadcastManager delivers only to receivers registered in this process.
     */
    public void sendBroadcast(String json, String action){
        Intent intent = new Intent(action);
        intent.putExtra("extra_data", json);
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);
    }

    private void executeConfigurationSubAction(
            EnumActionType.EnumSubActionType enumSubActionType,
            Map<String, Object> extraData
    ){
        // STATUS is the only configuration sub-action that does anything.
        switch(enumSubActionType){
            case STATUS:
                executeStatusAction(extraData);
                break;
            default:
                break;
        }
    }

    /**
     * A map without "status" leaves action mode as it was; for example {"status": true} turns it
     * on, after which non-load-test broadcasts are sent.
     */
    private void executeStatusAction(Map<String, Object> extraData){
        if(UtilsGeneral.isEmpty(extraData)) return;
        if(!UtilsGeneral.isDataExists(extraData,
                "status")) return;

        FactoryManager.getInstance().getManager(ManagerData.class).
                saveActionModeStatus((Boolean)extraData.get("status"));
    }

    private void executeInstallationSubAction(
            EnumActionType.EnumSubActionType enumSubActionType,
            Map<String, Object> extraData
    ){
        // Both installation sub-actions first set the first-run flag to true and then delete their
        // own stored data.
        switch(enumSubActionType){
            case DELETE_IAM_SERVER_TOKEN:
                executeDeleteIamServerAction(extraData);
                break;
            case DELETE_EVENTS:
                executeDeleteEventsAction(extraData);
                break;
            default:
                break;
        }
    }

    /**
     * extraData is not read; the first-run flag is set before the IAM server data is deleted.
     */
    private void executeDeleteIamServerAction(Map<String, Object> extraData){
        FactoryManager.getInstance().getManager(ManagerData.class).
                saveFirstRun(true);
        FactoryManager.getInstance().getManager(ManagerData.class)
                .deleteIamServer();
    }

    /**
     * Here the events are deleted from ManagerPersistentData, not ManagerData.
     */
    private void executeDeleteEventsAction(Map<String, Object> extraData){
        FactoryManager.getInstance().getManager(ManagerData.class).
                saveFirstRun(true);
        FactoryManager.getInstance().getManager(ManagerPersistentData.class)
                .deleteAllEvents();
    }

    private void executeDeviceIdSubAction(
            EnumActionType.EnumSubActionType enumSubActionType,
            Map<String, Object> extraData
    ){
        switch(enumSubActionType){
            case NEW_INSTALLATION_TEST:
                executeNewInstallationTest(extraData);
                break;
            case CHANGES_WHILE_INSTALLED_TEST:
                executeChangesWhileInstalledTest(extraData);
                break;
            case REINSTALLATION_TEST:
                executeReinstallationTest(extraData);
                break;
            case UPGRADE_TEST:
                executeUpgradeTest(extraData);
                break;
            case DATA_CLEAN_TEST:
                executeDataCleanTest(extraData);
                break;
            case RESET_ADVERTISE_ID_TEST:
                executeResetAdvertiseIdTest(extraData);
                break;
            case REINSTALLATION_AFTER_RESET_ADVERTISE_ID_TEST:
                executeReinstallationAfterResetAdvertiseIdTest(extraData);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the device id, advertising id and token before replaying them; the reinstallation
     * test clears only the device id, and the changes-while-installed and upgrade tests clear
     * nothing first.
     */
    private void executeNewInstallationTest(Map<String, Object> extraData){
        FactoryManager.getInstance().getManager(ManagerData.class).
                deleteDeviceId();
        FactoryManager.getInstance().getManager(ManagerData.class).
                deleteAdvertisingId();
        FactoryManager.getInstance().getManager(ManagerData.class).
                deleteGcmToken();

        executeAdvertisingIdAction(extraData);
        executeTokeAction(extraData);
    }

    private void executeChangesWhileInstalledTest(Map<String, Object> extraData){
        executeAdvertisingIdAction(extraData);
        executeTokeAction(extraData);
    }

    private void executeReinstallationTest(Map<String, Object> extraData){
        FactoryManager.getInstance().getManager(ManagerData.class).
                deleteDeviceId();

        executeAdvertisingIdAction(extraData);
        executeTokeAction(extraData);
    }

    private void executeUpgradeTest(Map<String, Object> extraData){
        executeAdvertisingIdAction(extraData);
        executeTokeAction(extraData);
    }

    /**
     * The data-clean, reset-advertising-id and reinstall-after-reset sub-actions are accepted but
     * have no effect.
     */
    private void executeDataCleanTest(Map<String, Object> extraData){
        // Do nothing
    }

    private void executeResetAdvertiseIdTest(Map<String, Object> extraData){
        // Do nothing
    }

    private void executeReinstallationAfterResetAdvertiseIdTest(Map<String, Object> extraData){
        // Do nothing
    }

    /**
     * An update needs "is_adid_action_needed" set to true plus an advertise_id string; for example
     * {is_adid_action_needed: true, advertise_id: "x"} stores "x", while false or a missing id
     * stores nothing.
     */
    private void executeAdvertisingIdAction(Map<String, Object> extraData){
        if(UtilsGeneral.isEmpty(extraData)) return;
        if(!UtilsGeneral.isDataExists(extraData, "is_adid_action_needed")) return;
        boolean isAdvertisingAction = (Boolean) extraData.get("is_adid_action_needed");
        if(!isAdvertisingAction) return;
        if(!UtilsGeneral.isDataExists(extraData, ADVERTISE_ID)) return;

        FactoryManager.getInstance().getManager(ManagerData.class)
                .updateAdvertisingId((String)extraData.get(ADVERTISE_ID));
    }

    /**
     * Once "is_token_action_needed" is true, the regId key picks the outcome: present calls
     * registrationCompleteSuccess with that value, absent calls registrationCompleteFail.
     */
    private void executeTokeAction(Map<String, Object> extraData){
        if(UtilsGeneral.isEmpty(extraData)) return;
        if(!UtilsGeneral.isDataExists(extraData, "is_token_action_needed")) return;
        boolean isTokenAction = (Boolean) extraData.get("is_token_action_needed");
        if(!isTokenAction) return;

        if(UtilsGeneral.isDataExists(extraData,REG_ID)){
            FactoryManager.getInstance().getManager(ManagerGME.class).registrationCompleteSuccess((String)extraData.get(REG_ID));
        }else{
            FactoryManager.getInstance().getManager(ManagerGME.class).registrationCompleteFail();
        }
    }

    private void executeInAppMessageSubTest(
            EnumActionType.EnumSubActionType enumSubActionType,
            Map<String, Object> extraData
    ){
        // STUB_TEST goes to the same handler as CUSTOM_TEST, so both expect a local message body
        // rather than a server request.
        switch(enumSubActionType){
            case CUSTOM_TEST:
                executeCustomTest(extraData);
                break;
            case SERVER_TEST:
                executeServerTest(extraData);
                break;
            case STUB_TEST:
                executeCustomTest(extraData);
                break;
            default:
                break;
        }
    }

    /**
     * Requires both operableDataExtras (a map) and iamBody (a JSON object string turned into a
     * map) before handing them to ManagerInAppMessage.
     */
    private void executeCustomTest(Map<String, Object> extraData) {
        if (UtilsGeneral.isEmpty(extraData)) return;
        if (!UtilsGeneral.isDataExists(extraData, "operableDataExtras")) return;
        if (!UtilsGeneral.isDataExists(extraData, "iamBody")) return;

        // The activity context, the current dialog reference and the message listener all come
        // from ManagerGME, so the message is handled against that manager's current state.
        Context context = FactoryManager.getInstance().getManager(ManagerGME.class).getActivityContext();
        WeakReference<GMEDialog> currentDialog = FactoryManager.getInstance().getManager(ManagerGME.class).getCurrentDialog();
        Map<String, Object> operableDataExtras = (Map<String, Object>) extraData.get("operableDataExtras");
        Map<String, Object> iamBodyMap = UtilsJSON.jsonObjectStringToMap((String) extraData.get("iamBody"));

        IGMEMessageListener iGMEMessageListener = FactoryManager.getInstance().getManager(ManagerGME.class).getIGMEMessageListener();
        FactoryManager.getInstance().getManager(ManagerInAppMessage.class).handleInAppMessage(context, currentDialog, operableDataExtras, iamBodyMap, iGMEMessageListener);
    }

    /**
     * Only operableDataExtras is needed; ManagerGME then requests the message body itself instead
     * of using a local one.
     */
    private void executeServerTest(Map<String, Object> extraData){
        if(UtilsGeneral.isEmpty(extraData)) return;
        if(!UtilsGeneral.isDataExists(extraData, "operableDataExtras")) return;

        Map<String, Object> operableDataExtras = (Map<String, Object>) extraData.get("operableDataExtras");
        FactoryManager.getInstance().getManager(ManagerGME.class).performInAppMessageBodyRequest(operableDataExtras);
    }

    /**
     * The sub-action is ignored, so any AD_SMARTS_TEST sub-action initializes ManagerAdSmarts from
     * the "ad_smarts_logic_json" string when that key is present.
     */
    private void executeAdSmartsSubTest(
            EnumActionType.EnumSubActionType enumSubActionType,
            Map<String, Object> extraData
    ){
        if(UtilsGeneral.isEmpty(extraData)) return;
        if(!UtilsGeneral.isDataExists(extraData, "ad_smarts_logic_json")) return;

        FactoryManager.getInstance().getManager(ManagerAdSmarts.class)
                .init((String)extraData.get("ad_smarts_logic_json"));
    }

}
