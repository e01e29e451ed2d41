package com.talrevan.engagement;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketListener;
import com.neovisionaries.ws.client.WebSocketState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the in-app messaging connection. It checks or fetches the auth token, builds and opens
 * the web socket, and reschedules connection attempts with a doubling wait. It also acts as the
 * socket's listener, so every connection callback arrives here.
 */
class ManagerIamServer extends ModelManager implements WebSocketListener
{
    // Log tag
    private static final String LOG_TAG = ManagerIamServer.class.getSimpleName();
    // Upper block time
    private static final long UPPER_BLOCK_TIME_IN_MILLISECONDS = 5 * 60 * 1000;
    // Default
    private static final long DEFAULT_TIME_IN_MILLISECONDS = 100;
    // Iam server actions
    public static final String ACTION_IRECONNECT_TO_WEBSOCKET = "com.talrevan.engagement.action_ireconnect_to_websocket";
    // Error constants
    private static final String ERROR_EXECUTE_IAM_AUTH_TASK = "Execute iam auth task";
    private static final String ERROR_EXECUTE_WEB_SOCKET_TASK = "Execute web socket task";
    private static final String ERROR_CWSF_WEB_SOCKET_FACTORY_IS_NULL = "WebSocketFactory not initialized (null object)";
    private static final String ERROR_CS_WEB_SOCKET_IS_NULL = "WebSocket not initialized (null object)";
    private static final String ERROR_CONNECT_WEB_SOCKET = "Exception from connect web socket method";
    private static final String ERROR_DISCONNECT_WEB_SOCKET = "Exception from disconnect web socket method";
    private static final String ERROR_CREATE_WEB_SOCKET_FACTORY = "Exception from create web socket factory method";
    private static final String ERROR_CREATE_SOCKET = "Exception from create socket method";
    private static final String ERROR_IAM_DATA_JSON_IS_NOT_VALID = "Iam data JSON is not valid.";
    private static final String ERROR_RECEIVED_AN_EMPTY_IAM_DATA = "Received an empty iam data";
    private static final String ERROR_ON_TEXT_MESSAGE = "On text message";
    // Context
    private Context mContext;
    // Handler
    private Handler mHandler = new Handler();
    // Web socket
    private WebSocket mWebSocket;
    // Web socket factory
    private WebSocketFactory mWebSocketFactory;
    // Reconnecting to iam server
    private Runnable mReconnect;
    // Iam min reconnect time calculated
    private long mIamMinReconnectWaitCalculated = DEFAULT_TIME_IN_MILLISECONDS;
    // Web socket connection status start time
    private long mConnectionStartTime;
    // Web socket connection status end time
    private long mConnectionEndTime;
    // Locking the async task
    private InfraLock mIamAuthTaskLock;
    // Locking the async task
    private InfraLock mWebSocketTaskLock;

    /**
     * The Handler field is created with the Looper of the constructing thread, so this must be
     * constructed on a thread that has a Looper. Reconnect runnables run on that thread.
     */
    ManagerIamServer(Context context)
    {
        super(EnumManagerType.IAM_SERVER);
        construct(context);
    }

    @Override
    protected void construct(Context context)
    {
        mContext = context;
        mIamAuthTaskLock = new InfraLock();
        mWebSocketTaskLock = new InfraLock();
    }


    /**********************************************************************************************
     *
     * Iam Callbacks
     *
     **********************************************************************************************/
    @Override
    public void onStateChanged(WebSocket websocket, WebSocketState newState) throws Exception
    {
        // Log
        UtilsLogger.i(LOG_TAG, "onStateChanged()");
        // Action
        switch (newState)
        {
            case CREATED:
                UtilsLogger.i(LOG_TAG, "WebSocketState: CREATED.");
                break;
            case CONNECTING:
                UtilsLogger.i(LOG_TAG, "WebSocketState: CONNECTING.");
                break;
            case OPEN:
                UtilsLogger.i(LOG_TAG, "WebSocketState: OPEN.");
                break;
            case CLOSING:
                UtilsLogger.i(LOG_TAG, "WebSocketState: CLOSING.");
                break;
            case CLOSED:
                UtilsLogger.i(LOG_TAG, "WebSocketState: CLOSED.");
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception
    {
        // Debug
        UtilsLogger.i(LOG_TAG, "Connected to iam server");
        // Try
        try
        {
            // Calculate connection end time
            mConnectionEndTime = UtilsFormat.getUtcEpochTimeInMilliseconds();
            // Save initialization complete status to flash
            FactoryManager.getInstance().getManager(ManagerData.class).saveInitCompleteStatus(true);
            // Remove init complete callbacks
            FactoryManager.getInstance().getManager(ManagerGME.class).removeInitCompleteCallbacks();
            // Flush events
            FactoryManager.getInstance().getManager(ManagerGME.class).flushEvents(ManagerEvent.ReportType.INIT_COMPLETE);
            // Report status to hosting application
            reportIamStatusToHostingApplication(EnumInitializationResult.SUCCESS, "Connected");
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onConnectError(WebSocket websocket, WebSocketException cause) throws Exception
    {
        // Error message
        String errorMessage = "No error message";
        // Handle error message
        if (cause != null && cause.getMessage() != null)
        {
            errorMessage = cause.getMessage();
        }
        // Debug
        UtilsLogger.i(LOG_TAG, "onConnectError: " + errorMessage);
        // Try
        try
        {
            // If the error is caused due to invalid auth token (403 HttpResponseCode), clear the token
            if(errorMessage.contains("403")){
                // Any error text containing "403" deletes the stored iam server. isIamServerDataOk
                // then fails, so the next handleIamServerAction runs the auth task instead of
                // reusing the token.
                FactoryManager.getInstance().getManager(ManagerData.class).deleteIamServer();
            }
            // Initialize the min reconnection wait time
            initializeIamMinReconnectionWait();
            // Reconnect to iam server after X millisecond
            reconnectToIamServer();
            // Report status to hosting application
            reportIamStatusToHostingApplication(EnumInitializationResult.FAIL, (cause != null ? cause.getMessage() : "No error message"));
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame,
                               boolean closedByServer) throws Exception
    {
        // Debug
        UtilsLogger.i(LOG_TAG, "Disconnected from iam server");
        // Try
        try
        {
            // Save initialization complete status to flash
            FactoryManager.getInstance().getManager(ManagerData.class).saveInitCompleteStatus(false);
            // Init remove timer to complete
            FactoryManager.getInstance().getManager(ManagerGME.class).executeInitCompleteTimer();
            // Initialize the min reconnection wait time
            initializeIamMinReconnectionWait();
            // Reconnect to iam server after X millisecond
            reconnectToIamServer();
            // Report status to hosting application
            reportIamStatusToHostingApplication(EnumInitializationResult.SUCCESS, "Disconnected");
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onFrame(WebSocket websocket, WebSocketFrame frame) throws Exception
    {
        UtilsLogger.i(LOG_TAG, "onFrame()");
    }

    @Override
    public void onContinuationFrame(WebSocket websocket, WebSocketFrame frame) throws Exception
    {
        UtilsLogger.i(LOG_TAG, "onContinuationFrame()");
    }

    @Override
    public void onTextFrame(WebSocket websocket, WebSocketFrame frame) throws Exception
    {
        UtilsLogger.i(LOG_TAG, "onTextFrame()");
    }

    @Override
    public void onBinaryFrame(WebSocket websocket, WebSocketFrame frame) throws Exception
    {
        UtilsLogger.i(LOG_TAG, "onBinaryFrame()");
    }

    @Override
    public void onCloseFrame(WebSocket websocket, WebSocketFrame frame) throws Exception
    {
        UtilsLogger.i(LOG_TAG, "onCloseFrame()");
    }

    @Override
    public void onPingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception
    {
        UtilsLogger.i(LOG_TAG, "onPingFrame()");
    }

    @Override
    public void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception
    {
        UtilsLogger.i(LOG_TAG, "onPongFrame()");
    }

    @Override
    public void onTextMessage(WebSocket websocket, String text) throws Exception
    {
        // Debug
        UtilsLogger.i(LOG_TAG, String.format("Got string message! %s", text));
        // Try
        try
        {
            // Is text is empty
            if(TextUtils.isEmpty(text)){
                // Debug
                UtilsLogger.e(LOG_TAG, ERROR_RECEIVED_AN_EMPTY_IAM_DATA);
                // Report error
                new ExceptionLoggerBase().Log(mContext, new Exception(), ERROR_RECEIVED_AN_EMPTY_IAM_DATA, true, false, null);
            }
            // Is json object string is valid
            else if(!UtilsJSON.isJSONObjectValid(text)){
                // Debug
                UtilsLogger.e(LOG_TAG, ERROR_IAM_DATA_JSON_IS_NOT_VALID);
                // Report error
                new ExceptionLoggerBase().Log(mContext, new Exception(), ERROR_IAM_DATA_JSON_IS_NOT_VALID, true, false, null);
            }
            else{
                // Parse the data
                FactoryManager.getInstance().getManager(ManagerInAppMessage.class).parseInAppMessageData(text);
                // Create json object
                JSONObject json = new JSONObject(text);
                // Extract the message id
                String msgId = (json.has("msg_id") ? json.getString("msg_id") : "No message id");
                // mWebSocket can be null here if disconnectWebSocket ran while this message was
                // being handled. In that case no acknowledgement is sent.
                if (mWebSocket != null)
                {
                    // Send the id of the current message we received
                    mWebSocket.sendText(msgId);
                }
            }
        }
        catch (Exception e)
        {
            // Debug
            UtilsLogger.e(LOG_TAG, ERROR_ON_TEXT_MESSAGE);
            // Report error
            new ExceptionLoggerBase().Log(mContext, new Exception(), ERROR_ON_TEXT_MESSAGE, true, false, null);
        }
    }

    @Override
    public void onBinaryMessage(WebSocket websocket, byte[] binary) throws Exception
    {
        UtilsLogger.i(LOG_TAG, "onBinaryMessage()");
    }

    @Override
    public void onSendingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception
    {
        UtilsLogger.i(LOG_TAG, "onSendingFrame()");
    }

    @Override
    public void onFrameSent(WebSocket websocket, WebSocketFrame frame) throws Exception
    {
        UtilsLogger.i(LOG_TAG, "onFrameSent()");
    }

    @Override
    public void onFrameUnsent(WebSocket websocket, WebSocketFrame frame) throws Exception
    {
        UtilsLogger.i(LOG_TAG, "onFrameUnsent()");
    }

    /**
     * This only logs. Reconnection is driven by onConnectError and onDisconnected.
     */
    @Override
    public void onError(WebSocket websocket, WebSocketException cause) throws Exception
    {
        UtilsLogger.i(LOG_TAG, "onError()");
    }

    @Override
    public void onFrameError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception
    {
        UtilsLogger.i(LOG_TAG, "onFrameError()");
    }

    @Override
    public void onMessageError(WebSocket websocket, WebSocketException cause, List<WebSocketFrame> frames) throws Exception
    {
        UtilsLogger.i(LOG_TAG, "onMessageError()");
    }

    @Override
    public void onMessageDecompressionError(WebSocket websocket, WebSocketException cause, byte[] compressed) throws Exception
    {
        UtilsLogger.i(LOG_TAG, "onMessageDecompressionError()");
    }

    @Override
    public void onTextMessageError(WebSocket websocket, WebSocketException cause, byte[] data) throws Exception
    {
        UtilsLogger.i(LOG_TAG, "onTextMessageError()");
    }

    @Override
    public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception
    {
        UtilsLogger.i(LOG_TAG, "onSendError()");
    }

    @Override
    public void onUnexpectedError(WebSocket websocket, WebSocketException cause) throws Exception
    {
        UtilsLogger.i(LOG_TAG, "onUnexpectedError()");
    }

    @Override
    public void handleCallbackError(WebSocket websocket, Throwable cause) throws Exception
    {
        UtilsLogger.i(LOG_TAG, "handleCallbackError()");
    }

    @Override
    public void onSendingHandshake(WebSocket websocket, String requestLine, List<String[]> headers) throws Exception
    {
        UtilsLogger.i(LOG_TAG, "onSendingHandshake()");
    }



    /**********************************************************************************************
    *
    * IAM Server
    *
    ***********************************************************************************************/
    /**
     * Handle iam server action
     *
     * @param listener
     */
    public void handleIamServerAction(INetworkRequestListener listener){
        // Calculating time
        mConnectionStartTime = UtilsFormat.getUtcEpochTimeInMilliseconds();
        // When the token is valid and a socket already exists, this method does nothing.
        if(isIamServerDataOk()){
            // If web socket doesn't exist open it
            if(mWebSocket == null){
                // mConnectionStartTime is set above before connecting. Together with
                // mConnectionEndTime from onConnected, it is reported to the hosting application.
                connectToIamServer(listener);
            }
        }
        else{
            // Disconnect web socket
            disconnectWebSocket();
            // Initialize the iam server data
            initializeIamServerData(listener);
        }
    }

    /**
     * Initialize the iam server data by executing the iam auth task
     */
    private void initializeIamServerData(INetworkRequestListener listener){
        // Debug
        UtilsLogger.i(LOG_TAG, "initializeIamServerData() method called");
        // Execute iam auth task
        executeIamAuthTask(listener, true);
    }

    /**
     * Get in-app messaging auth request
     *
     * @param listener
     */
    private void performInAppMessageAuthRequest(ModelSettings settings, String deviceId, String appPackageId, String apiKey, INetworkRequestListener listener)
    {
        // Debug
        UtilsLogger.i(LOG_TAG, "performInAppMessageAuthRequest() method called");
        // Try
        try
        {

            // Settings
            if (UtilsGeneral.isEmpty(settings) || TextUtils.isEmpty(settings.getIamAuth()))
            {
                // If the settings have no auth URL, this returns without calling the listener or
                // reporting a status.
                return;
            }

            // Build post body
            String postBody = buildIamAuthPostBody(deviceId, appPackageId, apiKey);

            // Build request
            NetworkHttpRequest request = FactoryNetworkRequest.buildInAppMessageAuthRequest(settings.getIamAuth(), postBody);
            // If request is not null
            if (request != null)
            {
                // Execute request
                FactoryManager.getInstance().getManager(ManagerHttpRequest.class).executeRequest(request, listener);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Build in-app message auth request post body
     * <p>
     * + Needed Fields:
     * + ---------------
     * + device id
     * + app package id
     * + api key
     *
     * @return the iam auth post body, or null if a field is missing
     */
    private String buildIamAuthPostBody(String deviceId, String appPackageId, String apiKey)
    {
        // String
        JSONObject json;
        // String
        String postBody = null;
        // Try
        try
        {
            // Device Id exist
            if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(appPackageId) && !TextUtils.isEmpty(apiKey))
            {
                // Json object initialization
                json = new JSONObject();
                // Put values
                json.put("device_id", deviceId);
                // The body is built only when all three values are non-empty. Otherwise postBody
                // stays null.
                json.put("app_package_id", appPackageId);
                json.put("api_key", apiKey);
                // Initialize body
                postBody = json.toString();
            }
        }
        catch (JSONException e)
        {
            // Debug
            UtilsLogger.e(LOG_TAG, (e != null ? e.getMessage() : "Can't build iam auth post body"));
        }
        // Return
        return postBody;
    }

    /**
     * Open in-app messaging socket
     */
    private void connectToIamServer(INetworkRequestListener listener)
    {
        // The socket is opened only while the app is in the foreground and the network is
        // connected. Otherwise nothing is started and no status is reported.
        if(mContext != null && InfraAppLifeCycle.get(mContext.getApplicationContext()).isForeground() && UtilsNetwork.isConnected(mContext)){
            // Execute web socket task
            executeWebSocketTask(true);
            // Debug
            UtilsLogger.i(LOG_TAG, "connectToIamServer() method called");
        }
    }

    /**
     * Connect web socket
     */
    private void connectWebSocket()
    {
        // Debug
        UtilsLogger.i(LOG_TAG, "connectWebSocket() method called");
        // Try to connect to server
        try
        {
            // This returns at once. The result arrives later through onConnected or onConnectError
            // on the library's thread.
            mWebSocket.connectAsynchronously();
        }
        catch (Exception e)
        {
            // Debug
            UtilsLogger.e(LOG_TAG, (e != null ? e.getMessage() : ERROR_CONNECT_WEB_SOCKET));
            // Report error
            new ExceptionLoggerBase().Log(mContext, e, ERROR_CONNECT_WEB_SOCKET, true, false, null);
        }
    }

    /**
     * Initialize the min reconnection wait time
     *
     */
    private void initializeIamMinReconnectionWait(){
        // Try
        try{
            // Debug
            UtilsLogger.i(LOG_TAG, "Iam min reconnection wait: [ " + mIamMinReconnectWaitCalculated + " ]");
            // Reset to default once the upper block time is reached
            if(mIamMinReconnectWaitCalculated >= UPPER_BLOCK_TIME_IN_MILLISECONDS){
                // Once the wait reaches 300000 ms it drops back to 100 without consulting
                // settings, so one reconnect fires after 100 ms. The next call raises it to the
                // settings floor again. With no settings the delays run 100, 200, 400 and so on up
                // to 204800, and the doubled 409600 triggers the reset.
                mIamMinReconnectWaitCalculated = DEFAULT_TIME_IN_MILLISECONDS;
            }
            else{
                // Load settings
                ModelSettings settings = FactoryManager.getInstance().getManager(ManagerData.class).loadSettings();
                // If settings exist
                if(!UtilsGeneral.isEmpty(settings)){
                    // The settings value is a floor and never lowers the wait. A wait of 100 with
                    // a floor of 1000 becomes 1000, while a wait of 2000 stays at 2000. A floor of
                    // 0 or less is ignored.
                    long minReconnectWait = settings.getIamMinReconnectWait();
                    // Should use iam min reconnect wait from settings
                    if(minReconnectWait > 0 && mIamMinReconnectWaitCalculated <= minReconnectWait){
                        mIamMinReconnectWaitCalculated = minReconnectWait;
                    }
                }
            }
        }
        catch(Exception ex){
        }
    }

    /**
     * If any disconnection occurred, reopen in-app messaging socket
     */
    private void reconnectToIamServer()
    {
        // Try
        try{
            // Remove callback if needed
            if(mReconnect != null){
                // At most one reconnect is pending at a time. A new failure cancels the earlier
                // runnable, so that earlier one never doubles the wait.
                mHandler.removeCallbacks(mReconnect);
            }
            // On application foreground
            if(mContext != null && InfraAppLifeCycle.get(mContext.getApplicationContext()).isForeground()){
                // Execute
                mHandler.postDelayed(mReconnect = new Runnable() {
                    // The socket is disconnected first because handleIamServerAction in this class
                    // only connects when mWebSocket is null.
                    public void run() {
                        // Debug
                        UtilsLogger.i(LOG_TAG, "Trying to reconnect to iam server.");
                        // Disconnect socket
                        disconnectWebSocket();
                        // Open iam server action
                        FactoryManager.getInstance().getManager(ManagerGME.class).handleIamServerAction();
                        // Multiply by 2
                        mIamMinReconnectWaitCalculated *= 2;
                    }
                }, mIamMinReconnectWaitCalculated);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Close In-app messaging socket
     *
     */
    public void disconnectWebSocket()
    {
        // Debug
        UtilsLogger.i(LOG_TAG, "disconnectWebSocket() method called");
        // Try to disconnect to server
        try
        {
            // Remove factory in case it exists
            if (mWebSocketFactory != null)
            {
                // Dropping the factory makes the next WebSocketTask create a fresh one before
                // creating the socket.
                mWebSocketFactory = null;
            }
            // Disconnect socket in case it exists
            if (mWebSocket != null)
            {
                mWebSocket.disconnect();
                // mWebSocket is cleared so that handleIamServerAction and onTextMessage treat the
                // connection as gone.
                mWebSocket = null;
            }
        }
        catch (Exception e)
        {
            // Debug
            UtilsLogger.e(LOG_TAG, (e != null ? e.getMessage() : ERROR_DISCONNECT_WEB_SOCKET));
            // Report error
            new ExceptionLoggerBase().Log(mContext, e, ERROR_DISCONNECT_WEB_SOCKET, true, false, null);
        }
    }

    /**
     * Create web socket factory
     *
     * @return boolean
     */
    private boolean createWebSocketFactory()
    {
        // Boolean
        boolean isSuccess = false;

        // Debug
        UtilsLogger.i(LOG_TAG, "createWebSocketFactory() method called");
        // Try
        try
        {
            mWebSocketFactory = new WebSocketFactory();
            // Is web socket factory is null
            if (mWebSocketFactory == null)
            {
                // Report error to log
                UtilsLogger.i(LOG_TAG, ERROR_CWSF_WEB_SOCKET_FACTORY_IS_NULL);
            }
            else{
                // Success
                isSuccess = true;
            }
        }
        catch (Exception e)
        {
            // Debug
            UtilsLogger.e(LOG_TAG, (e != null ? e.getMessage() : ERROR_CREATE_WEB_SOCKET_FACTORY));
            // Report error
            new ExceptionLoggerBase().Log(mContext, e, ERROR_CREATE_WEB_SOCKET_FACTORY, true, false, null);
        }

        return isSuccess;
    }

    /**
     * Create web socket
     *
     * @return boolean
     */
    private boolean createSocket(String iamWebSocketsUrl, long iamKeepalive, String token)
    {
        // Boolean
        boolean isSuccess = false;

        // Debug
        UtilsLogger.i(LOG_TAG, "createSocket() method called");
        // Try
        try
        {
            // This requires mWebSocketFactory to be set. The task calls it only after
            // createWebSocketFactory succeeds, because && short-circuits. An invalid URL throws
            // and is reported in the catch.
            mWebSocket = mWebSocketFactory.createSocket(iamWebSocketsUrl);
            // Is web socket is null
            if (mWebSocket == null)
            {
                // Report error to log
                UtilsLogger.i(LOG_TAG, ERROR_CS_WEB_SOCKET_IS_NULL);
            }
            else
            {
                // The listener must be added before connectAsynchronously, or the connection
                // callbacks would not reach this class.
                mWebSocket.addListener(this);
                mWebSocket.addHeader("Authorization", "Bearer " + token);
                // The interval is in milliseconds. The task accepts 0, which disables periodic
                // pings.
                mWebSocket.setPingInterval(iamKeepalive);
                // Success
                isSuccess = true;
            }
        }
        catch (Exception e)
        {
            // Debug
            UtilsLogger.e(LOG_TAG, (e != null ? e.getMessage() : ERROR_CREATE_SOCKET));
            // Report error
            new ExceptionLoggerBase().Log(mContext, e, ERROR_CREATE_SOCKET, true, false, null);
        }

        return isSuccess;
    }


    /**
     * Send the in-app messaging server connection status to the hosting application
     * {init_complete_status: TRUE/FALSE , ws_connection_status: status description , ws_message: message}
     *
     * @param initializationResult
     * @param message
     */
    public void reportIamStatusToHostingApplication(EnumInitializationResult initializationResult, String message)
    {
        // Try
        try
        {
            // Object
            JSONObject wsJSONObj = new JSONObject();
            // Init status
            wsJSONObj.put("init_complete_status", ((FactoryManager.getInstance().getManager(ManagerData.class).isInitComplete()) ? "TRUE" : "FALSE"));
            // Status
            wsJSONObj.put("ws_connection_status", initializationResult.getDescription());
            // Message
            wsJSONObj.put("ws_message", message);
            // If message is connected add also connected start time and end time (UTC)
            if(!TextUtils.isEmpty(message) && message.compareTo("Connected") == 0){
                // The times are added only when the message is exactly "Connected". For any other
                // message they are omitted.
                wsJSONObj.put("ws_connection_start_time", mConnectionStartTime);
                wsJSONObj.put("ws_connection_end_time", mConnectionEndTime);
            }
            // Extra data object
            Map<String, Object> extraDataObject = new HashMap<String, Object>();
            // The status object is sent to the hosting application as a JSON string inside the
            // extra data map.
            extraDataObject.put("type", GMEInitializationType.IAM_SERVER);
            extraDataObject.put("iam_server_detalis", wsJSONObj.toString());

            // Report status
            FactoryManager.getInstance().getManager(ManagerGME.class).reportGMEInitializationDataToHostingApplication(
                    initializationResult, null, extraDataObject);
        }
        catch (JSONException e)
        {
        }
    }

    /**
     * Check if the iam server data is ok
     *
     * @return boolean
     */
    private boolean isIamServerDataOk(){
        // Model iam server
        ModelIamServer iamServer = FactoryManager.getInstance().getManager(ManagerData.class).loadIamServer();
        // Is iam server exist
        if(UtilsGeneral.isEmpty(iamServer)){
            return false;
        }
        // Is iam server token is not empty
        if(TextUtils.isEmpty(iamServer.getToken())){
            return false;
        }
        // Check if the expiration time is passed
        boolean isExpirationTimeIsPassed = calculateExpirationTimeDifference(iamServer);
        // An expired server is deleted, so every later check also fails until a new auth response
        // is stored.
        if(isExpirationTimeIsPassed){
            // Delete iam server
            FactoryManager.getInstance().getManager(ManagerData.class).deleteIamServer();
            return false;
        }
        return true;
    }

    /**
     * Calculate expiration time difference
     *
     * @param iamServer
     * @return boolean
     */
    private boolean calculateExpirationTimeDifference(ModelIamServer iamServer){
        // Current epoch time in utc
        long currentEpochTime = UtilsFormat.getUtcEpochTimeInMilliseconds();
        // Calculate the difference between the expiration time and the current
        double difference = UtilsFormat.getTimeDifference(iamServer.getExpirationTime(), currentEpochTime, UtilsFormat.TimeType.MINUTES);
        // Duration in minutes
        int expiration = iamServer.getDurationSec() / 60;
        // Check if the difference exceeds the duration (token expired)
        return difference > expiration;
    }

    /**
     * Execute the iam auth task method
     *
     * @param listener
     * @param isThreadPoolExecutor
     */
     private void executeIamAuthTask(INetworkRequestListener listener, boolean isThreadPoolExecutor){
        // First check if the iam auth task is executed
        boolean isExecuted = FactoryManager.getInstance().getManager(ManagerData.class).isIamAuthTaskExecuted();
        // Check if iam auth task is not already running
        if(!isExecuted){
            // Debug
            UtilsLogger.i(LOG_TAG, "Execute IAM_AUTH task with THREAD_POOL_EXECUTOR = " + isThreadPoolExecutor);
            // Execute task
            if(isThreadPoolExecutor){
                // THREAD_POOL_EXECUTOR lets this task run alongside the web socket task. From API
                // 11 on, plain execute() would queue them on one serial thread. executeOnExecutor
                // is only available from API 11.
                IamAuthTask iamAuthTask = new IamAuthTask(listener);
                // Check if the SDK is running in api level 11 and greater
                if(UtilsData.hasHoneycomb()){
                    // Execute
                    iamAuthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }
                else{
                    // Execute
                    iamAuthTask.execute();
                }
            }
            else{
                // Execute
                new IamAuthTask(listener).execute();
            }
        }
    }

    /**
     * Execute the web socket task method
     *
     * @param isThreadPoolExecutor
     */
    private void executeWebSocketTask(boolean isThreadPoolExecutor){
        // First check if the web socket task is executed
        boolean isExecuted = FactoryManager.getInstance().getManager(ManagerData.class).isWebSocketTaskExecuted();
        // Check if web socket task is not already running
        if(!isExecuted){
            // Debug
            UtilsLogger.i(LOG_TAG, "Execute WEB_SOCKET task with THREAD_POOL_EXECUTOR = " + isThreadPoolExecutor);
            // Execute task
            if(isThreadPoolExecutor){
                // Every caller shown here passes true, so the thread pool branch is the one taken.
                WebSocketTask webSocketTask = new WebSocketTask();
                // Check if the SDK is running in api level 11 and greater
                if(UtilsData.hasHoneycomb()){
                    // Execute
                    webSocketTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else{
                    // Execute
                    webSocketTask.execute();
                }
            }
            else{
                // Execute
                new WebSocketTask().execute();
            }
        }
    }

    /**********************************************************************************************
     *
     * Tasks
     *
     **********************************************************************************************/
    /**
     * Web socket task
     * <p>
     * - Used for checking if all needed data for creating connection with iam server exists.
     * - If data is missing, retry up to 10 times every 2 seconds.
     */
    class WebSocketTask extends AsyncTask<Boolean, Void, Boolean> {
        // Iam server
        private ModelIamServer iamServer;
        // Settings
        private ModelSettings settings;

        public WebSocketTask(){
        }

        /**
         * The execution flag is set on the calling thread before the background work starts.
         * executeWebSocketTask reads this flag to refuse a second task.
         */
        @Override
        protected void onPreExecute(){
            // Update the web socket task execution status
            FactoryManager.getInstance().getManager(ManagerData.class).saveWebSocketTaskExecutionStatus(true);
        }

        /**
         * The lock serializes the background part of overlapping web socket tasks. The finally
         * block releases it on every return path, including the return inside the loop.
         */
        @Override
        protected Boolean doInBackground(Boolean... isForeground){
            // Lock the async task
            mWebSocketTaskLock.lock();
            // Try
            try{
                // Debug
                UtilsLogger.i(LOG_TAG, "WebSocketTask: doInBackground started.");
                // Create retry strategy mechanism (retry 10 times every 2 seconds)
                InfraRetryStrategy retry = new InfraRetryStrategy(10, 2 * 1000);
                // Start the mechanism and execute the code
                while(retry.shouldRetry()){
                    // Debug
                    UtilsLogger.i(LOG_TAG, "WebSocketTask: doInBackground should retry mechanism started.");
                    // Check that the settings exist
                    if(UtilsGeneral.isEmpty(settings)){
                        // Values already loaded are kept across retries, and only missing ones are
                        // reloaded on each pass.
                        settings = FactoryManager.getInstance().getManager(ManagerData.class).loadSettings();
                    }
                    // Check that the iam server exists
                    if(UtilsGeneral.isEmpty(iamServer)){
                        iamServer = FactoryManager.getInstance().getManager(ManagerData.class).loadIamServer();
                    }
                    // If any of the fields are missing, try to initialize them again (depends on the current settings)
                    if(!UtilsGeneral.isEmpty(settings) && !TextUtils.isEmpty(settings.getIamWebSockets()) && settings.getIamKeepalive() >= 0
                            && !UtilsGeneral.isEmpty(iamServer) && !TextUtils.isEmpty(iamServer.getToken())){
                        // Debug
                        UtilsLogger.i(LOG_TAG, "WebSocketTask: doInBackground all data needed exist.");
                        // Create the factory and the socket
                        return (createWebSocketFactory() && createSocket(settings.getIamWebSockets(), settings.getIamKeepalive(), iamServer.getToken()));
                    }
                    else{
                        // On error occurred handling (notifies that the flow is not alive)
                        retry.errorOccured(mContext);
                    }
                }
            }
            catch (Exception e)
            {
                // Debug
                UtilsLogger.e(LOG_TAG, ERROR_EXECUTE_WEB_SOCKET_TASK);
                // Report error
                new ExceptionLoggerBase().Log(mContext, e, ERROR_EXECUTE_WEB_SOCKET_TASK, true, false, null);
            }
            finally
            {
                // Unlock the async task
                mWebSocketTaskLock.unlock();
            }

            // This is reached when the retries run out or an exception was caught. onPostExecute
            // then reports "Data is missing".
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // Connect when the socket was created
            if(isSuccess){
                // A socket was created, but the outcome of the connection is reported later by the
                // connection callbacks, not here.
                connectWebSocket();
            }
            // Is any of the field is missing
            else{
                // Save initialization complete status to flash
                FactoryManager.getInstance().getManager(ManagerData.class).saveInitCompleteStatus(false);
                // Init remove timer to complete
                FactoryManager.getInstance().getManager(ManagerGME.class).executeInitCompleteTimer();
                // Report status to hosting application
                reportIamStatusToHostingApplication(EnumInitializationResult.FAIL,
                        "Data is missing");
            }
            // Update the web socket task execution status
            FactoryManager.getInstance().getManager(ManagerData.class).saveWebSocketTaskExecutionStatus(false);
        }
    }

    /**
     * Iam auth task
     * <p>
     * - Used for checking if all needed data used for the iam auth request exists.
     * - If data is missing, retry up to 10 times every 2 seconds.
     */
    class IamAuthTask extends AsyncTask<Boolean, Void, Boolean> {
        // Settings
        private ModelSettings settings;
        // Device id
        private String deviceId;
        // App package id
        private String appPackageId;
        // Api key
        private String apiKey;
        // Listener
        private INetworkRequestListener listener;

        /**
         * The iam auth task (needed to receive network request listener)
         *
         * @param listener
         */
        public IamAuthTask(INetworkRequestListener listener){
            this.listener = listener;
        }

        /**
         * This is the same execution guard as in WebSocketTask, stored through
         * saveIamAuthTaskExecutionStatus.
         */
        @Override
        protected void onPreExecute(){
            // Update the iam auth task execution status
            FactoryManager.getInstance().getManager(ManagerData.class).saveIamAuthTaskExecutionStatus(true);
        }

        /**
         * mIamAuthTaskLock serializes overlapping auth tasks. The finally block unlocks even when
         * the method returns true from inside the loop.
         */
        @Override
        protected Boolean doInBackground(Boolean... isForeground){
            // Lock the async task
            mIamAuthTaskLock.lock();
            // Try
            try{
                // Debug
                UtilsLogger.i(LOG_TAG, "IamAuthTask: doInBackground started.");
                // Create retry strategy mechanism (retry 10 times every 2 seconds)
                InfraRetryStrategy retry = new InfraRetryStrategy(10, 2 * 1000);
                // Start the mechanism and execute the code
                while(retry.shouldRetry()){
                    // Debug
                    UtilsLogger.i(LOG_TAG, "IamAuthTask: doInBackground should retry mechanism started.");
                    // Check that the settings exist
                    if(UtilsGeneral.isEmpty(settings)){
                        // Each field is loaded only while it is still missing, so a value found on
                        // an earlier retry is kept.
                        settings = FactoryManager.getInstance().getManager(ManagerData.class).loadSettings();
                    }
                    // Check that the device id exist
                    if(TextUtils.isEmpty(deviceId)){
                        deviceId = FactoryManager.getInstance().getManager(ManagerData.class).loadDeviceId();
                    }
                    // Check that the app package id exist
                    if(TextUtils.isEmpty(appPackageId)){
                        appPackageId = FactoryManager.getInstance().getManager(ManagerData.class).loadAppPackageId();
                    }
                    // Check that the api key exist
                    if(TextUtils.isEmpty(apiKey)){
                        apiKey = FactoryManager.getInstance().getManager(ManagerData.class).loadApiKey();
                    }
                    // If any of the fields are missing, try to initialize them again (depends on the current settings)
                    if(!UtilsGeneral.isEmpty(settings) && !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(appPackageId)
                            && !TextUtils.isEmpty(apiKey)){
                        // Debug
                        UtilsLogger.i(LOG_TAG, "IamAuthTask: doInBackground all data needed exist.");
                        // Return true
                        return true;
                    }
                    else{
                        // On error occurred handling (notifies that the flow is not alive)
                        retry.errorOccured(mContext);
                    }
                }
            }
            catch (Exception e)
            {
                // Debug
                UtilsLogger.e(LOG_TAG, ERROR_EXECUTE_IAM_AUTH_TASK);
                // Report error
                new ExceptionLoggerBase().Log(mContext, e, ERROR_EXECUTE_IAM_AUTH_TASK, true, false, null);
            }
            finally
            {
                // Unlock the async task
                mIamAuthTaskLock.unlock();
            }

            // This is reached after the retries are exhausted or an exception occurred, and leads
            // to the "Iam auth fail" report.
            return false;
        }

        /**
         * This runs on the thread that started the task. The auth request receives the listener
         * given to handleIamServerAction.
         */
        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // Perform the auth request only when all data exists
            if(isSuccess){
                // Init iam module
                performInAppMessageAuthRequest(settings, deviceId, appPackageId, apiKey, listener);
            }
            else{
                // Save initialization complete status to flash
                FactoryManager.getInstance().getManager(ManagerData.class).saveInitCompleteStatus(false);
                // Init remove timer to complete
                FactoryManager.getInstance().getManager(ManagerGME.class).executeInitCompleteTimer();
                // Report status to hosting application
                reportIamStatusToHostingApplication(EnumInitializationResult.FAIL,
                        "Iam auth fail");
            }
            // Update the iam auth task execution status
            FactoryManager.getInstance().getManager(ManagerData.class).saveIamAuthTaskExecutionStatus(false);
        }
    }
}
