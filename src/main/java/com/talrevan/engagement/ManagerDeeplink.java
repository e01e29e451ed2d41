package com.talrevan.engagement;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A manager that prepares deeplinks for opening external browsers tabs, activities, etc.
 * ManagerDeepLink ensures that only internet connection deeplink will start external application.
 */
class ManagerDeeplink extends ModelManager {

    private static final String LOG_TAG = ManagerDeeplink.class.getSimpleName();

    // Static Const Values
    private static final String ERROR_OPEN_BROWSER = "Can't open browser";
    private static final String ERROR_OPEN_ACTIVITY = "Can't open activity";

    // / MAP KEY VALUES
    private static final String KEY_MESSAGE_TYPE = "message_type";
    private static final String KEY_OPERABLE_DATA_EXTRAS = "operable_data_extras";
    private static final String KEY_DEEPLINK = "deeplink";
    private static final String KEY_LISTENER = "listener";
    private static final String KEY_STATUS = "status";
    private static final String KEY_CONTEXT = "context";

    private Context mContext;
    /**
     * Handler() binds to the looper of the thread that constructs this manager, so openBrowser
     * runs on that thread rather than on ValidationThread.
     */
    private Handler mValidationHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message != null) {
                Map<String, Object> statusMap = (Map<String, Object>) message.obj;
                if (!UtilsGeneral.isEmpty(statusMap) && UtilsGeneral.isDataExists(statusMap, KEY_STATUS)) {
                    // The browser opens only for a true status with both context and deeplink
                    // present. Any other map reaching this handler does nothing.
                    boolean status = (boolean) statusMap.get(KEY_STATUS);
                    if (status && UtilsGeneral.isDataExists(statusMap, KEY_CONTEXT) && UtilsGeneral.isDataExists(statusMap, KEY_DEEPLINK)) {
                        Context context = (Context) statusMap.get(KEY_CONTEXT);
                        String deeplink = (String) statusMap.get(KEY_DEEPLINK);
                        openBrowser(context, deeplink);
                    }
                }
            }
        }
    };

    ManagerDeeplink(Context context) {
        super(EnumManagerType.DEEPLINK);
        construct(context);
    }

    /**
     * Initializes "Deeplink" Manager.
     *
     * @param context the general context
     */
    @Override
    protected void construct(Context context) {
        // General Init block
        mContext = context;
    }

    /**
     * Handles deep link.
     *
     * @param messageType the message type
     * @param deeplink    the deep link to open
     */
    public void handleDeepLink(MessageType messageType, Map<String, Object> operableDataExtras, String deeplink, IGMEMessageListener listener) {
        // A deeplink starting with "com." is treated as an activity class in this app's own
        // package and opened directly, with no network check. The deeplink must not be null,
        // because startsWith would throw here.
        if (deeplink.startsWith("com.")) {
            openActivity(mContext, deeplink);
        } else {
            // Every other deeplink is checked on a worker thread, since opening a URL stream does
            // network I/O and Android rejects that on the main thread.
            ValidationThread validationThread = new ValidationThread(mContext, messageType, operableDataExtras, deeplink, listener);
            validationThread.start();
        }
    }

    /**
     * Open default\chosen browser. In case no default or chosen browser was found - will open list for user to choose browser.
     *
     * @param context the activity context
     * @param url     the url to open in browser
     */
    private void openBrowser(Context context, String url) {
        if (context != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);

                        // Parse deep link => Open Browser
                        if (uri != null) {
                            // This intent has no data yet, so the query lists every activity that
                            // accepts a plain VIEW action.
                            Intent browserIntent = new Intent("android.intent.action.VIEW");
                            List<ResolveInfo> possibleBrowsers = packageManager.queryIntentActivities(browserIntent, 0);
                            boolean hasDefaultBrowser = false;
                            ComponentName defaultBrowserComponent = null;

                            // Look for possible default browser
                            for (ResolveInfo resolveInfo : possibleBrowsers) {
                                // The first resolver whose class name contains "BrowserActivity"
                                // (case-sensitive) wins. Later matches are ignored.
                                if (resolveInfo.activityInfo.name.contains("BrowserActivity")) {
                                    defaultBrowserComponent = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                                    if (defaultBrowserComponent != null) {
                                        browserIntent.setDataAndType(uri, "text/html");
                                        // The package's launch intent replaces the query intent,
                                        // and openDefaultBrowser attaches the URI again. If this
                                        // returns null, openDefaultBrowser throws, and the catch
                                        // below logs it.
                                        browserIntent = packageManager.getLaunchIntentForPackage(resolveInfo.activityInfo.packageName);
                                        hasDefaultBrowser = true;
                                        break;
                                    }
                                }
                            }

                            // In case default browser was found, open it and pass url as data
                            if (hasDefaultBrowser) {
                                openDefaultBrowser(context, browserIntent, defaultBrowserComponent, uri);
                            }
                            // case there is no defined default browser, select browser from list
                            else {
                                // With no match, the plain VIEW intent plus the URI is sent, and
                                // the system picks a handler or shows a chooser.
                                openUserChoiceBrowser(context, browserIntent, uri);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Failures are logged and reported, never rethrown to the caller.
                String errorMessage = e != null ? e.getMessage() : "Exception: " + ERROR_OPEN_BROWSER;
                UtilsLogger.e(LOG_TAG, errorMessage);
                new ExceptionLoggerBase().Log(context, e, ERROR_OPEN_BROWSER, true, false, null);
            }
        }
    }

    /**
     * Open default browser to handle deep link.
     *
     * @param context          the activity context
     * @param browserIntent    intent to handle chosen browser
     * @param componentName    the component name (app, service or activity)
     * @param uri              the parsed uri from url string
     */
    private void openDefaultBrowser(Context context, Intent browserIntent, ComponentName componentName, Uri uri) {
        // NEW_TASK is required when starting an activity from a context that is not an Activity,
        // such as the application context held by this manager.
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        browserIntent.setAction(Intent.ACTION_VIEW);
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        // The explicit component pins the launch to the matched browser activity, so no chooser
        // appears.
        browserIntent.setComponent(componentName);
        browserIntent.setData(uri);

        context.startActivity(browserIntent);
    }

    /**
     * Opens list for user to choose browser to handle deep link.
     *
     * @param context       the activity context
     * @param browserIntent intent to handle chosen browser
     * @param uri           the parsed uri from url string
     */
    private void openUserChoiceBrowser(Context context, Intent browserIntent, Uri uri) {
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        browserIntent.setData(uri);

        context.startActivity(browserIntent);
    }

    /**
     * Opens received activity name.
     *
     * @param context      the activity context
     * @param activityName the activity name to open
     */
    private void openActivity(Context context, String activityName) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // activityName must be a fully qualified class inside this app's package. An unknown
            // class throws and is logged below.
            intent.setComponent(new ComponentName(UtilsData.getAppPackageName(context), activityName));
            context.startActivity(intent);
        } catch (Exception e) {
            String errorMessage = e != null ? e.getMessage() : "Exception: " + ERROR_OPEN_ACTIVITY;
            UtilsLogger.e(LOG_TAG, errorMessage);
            new ExceptionLoggerBase().Log(context, e, ERROR_OPEN_ACTIVITY, true, false, null);
        }
    }

    /**
     * Thread that checks whether the deeplink url can be opened; only in that case
     * the deeplink is opened in a browser.
     */
    private class ValidationThread extends Thread {

        private Context context;
        private MessageType messageType;
        private Map<String, Object> operableDataExtras;
        private String deeplink;
        private IGMEMessageListener listener;

        private ValidationThread(Context context, MessageType messageType, Map<String, Object> operableDataExtras, String deeplink, IGMEMessageListener listener) {
            this.context = context;
            this.messageType = messageType;
            this.operableDataExtras = operableDataExtras;
            this.deeplink = deeplink;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                // Try to retrieve the input stream from the url received
                URL url = new URL(deeplink);
                // Only http and https pass. Any other scheme is thrown as MalformedURLException so
                // it goes through the same failure message as an unparsable string.
                String protocol = url.getProtocol();
                if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
                    throw new MalformedURLException("Unsupported protocol: " + protocol);
                }
                InputStream inputStream = null;
                try {
                    // Opening the stream makes the connection. Reaching the server is the only
                    // test of the URL; nothing is read from the stream.
                    inputStream = url.openStream();
                } catch (IOException exception) {
                    Map<String, Object> actionErrorMap = new HashMap<>();
                    actionErrorMap.put(KEY_STATUS, false);
                    actionErrorMap.put(KEY_MESSAGE_TYPE, messageType);
                    actionErrorMap.put(KEY_OPERABLE_DATA_EXTRAS, operableDataExtras);
                    actionErrorMap.put(KEY_LISTENER, listener);
                    Message message = new Message();
                    message.obj = actionErrorMap;
                    mValidationHandler.sendMessage(message);
                }

                // A non-null stream is the only success signal. The original string, not the
                // parsed URL, is sent on to openBrowser.
                if (inputStream != null) {
                    Map<String, Object> deeplinkMap = new HashMap<>();
                    deeplinkMap.put(KEY_STATUS, true);
                    deeplinkMap.put(KEY_CONTEXT, context);
                    deeplinkMap.put(KEY_DEEPLINK, deeplink);
                    Message message = new Message();
                    message.obj = deeplinkMap;
                    mValidationHandler.sendMessage(message);
                }
            } catch (MalformedURLException exception) {
                Map<String, Object> actionErrorMap = new HashMap<>();
                actionErrorMap.put(KEY_STATUS, false);
                actionErrorMap.put(KEY_MESSAGE_TYPE, messageType);
                actionErrorMap.put(KEY_OPERABLE_DATA_EXTRAS, operableDataExtras);
                actionErrorMap.put(KEY_LISTENER, listener);
                Message message = new Message();
                message.obj = actionErrorMap;
                mValidationHandler.sendMessage(message);
            }
        }
    }

    /**
     * This value is only carried in failure maps; it does not change how a deeplink is opened.
     */
    enum MessageType {
        PUSH,
        IN_APP_MESSAGE
    }
}
