/*
 * Shows an in-app message as a dialog over an activity and rebuilds it when the screen orientation
 * changes. run() builds a message view through GMEMessageViewFactory, wraps it in a GMEDialog,
 * stores that in the weak reference and shows it, unless the dialog already held there is showing.
 * A ManagerOrientation, created on the first display, calls onOrientationChange, which tears the
 * dialog down and posts run() again 500 ms later. An optional timeout dismisses the dialog through
 * a main-looper handler, and the dismiss listener reports the timed-out and dismissed actions,
 * then drops the activity and message references.
 */
package com.talrevan.engagement.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class RunnableDisplayMessage implements Runnable, ManagerOrientation.OrientationListener {
    private final static String LOG_TAG = RunnableDisplayMessage.class.getSimpleName();
    private Activity activity;
    /**
     * Stays true until the first successful show, so DISPLAYED is reported once and rebuilds after
     * a rotation do not report it again.
     */
    private boolean firstTime;
    private GMEMessage message;
    private ManagerOrientation managerOrientation;
    private IExceptionLoggerListener exceptionLoggerListener;
    private IGMEInAppMessageListener listener;
    /**
     * Null after the matching dialog is dismissed or removed. Reassigning this field leaves the
     * reference object the caller passed in unchanged.
     */
    private WeakReference<GMEDialog> currentDialog;
    /**
     * Both this and runnable are non-null only while a timeout is pending; dismissal or removal
     * resets them to null.
     */
    private Handler handler;
    private Runnable runnable;
    private int previousOrientation;
    /**
     * Set only by the timeout runnable just before it dismisses, so the dismiss listener can tell
     * a timeout from any other dismissal.
     */
    private boolean timedOut;
    private final static String ERROR_COULD_NOT_CREATE_MESSAGE_VIEW = "Could not create a message view";
    private final static String ERROR_INITIALIZE_TIMEOUT_IN_SECONDS = "Initialize timeout in seconds.";

    public RunnableDisplayMessage(Activity activity, GMEMessage message, WeakReference<GMEDialog> currentDialog, boolean firstTime,
                                  IGMEInAppMessageListener listener, IExceptionLoggerListener exceptionLoggerListener) {
        this.activity = activity;
        this.message = message;
        this.firstTime = firstTime;
        this.listener = listener;
        this.exceptionLoggerListener = exceptionLoggerListener;

        this.currentDialog = currentDialog;
    }

    @Override
    public void run() {
        try {
            // Skips building when the activity is finishing, so no dialog is attached to an
            // activity that is going away.
            if (!activity.isFinishing()) {
                rebuildGMEDialog();
            }
        } catch (Exception exception) {
            // A failure while building or showing is logged and, if a listener is set, reported,
            // instead of propagating to whoever runs this.
            UiUtilsLogger.w(LOG_TAG, ERROR_COULD_NOT_CREATE_MESSAGE_VIEW, exception);

            if (exceptionLoggerListener != null) {
                exceptionLoggerListener.onReportExceptionLogger(activity, exception, ERROR_COULD_NOT_CREATE_MESSAGE_VIEW, true, false, null);
            }
        }

    }

    @Override
    public void onOrientationChange(GMEDialog currentDialog, ManagerOrientation.ScreenOrientation screenOrientation) {
        logDeviceOrientation(screenOrientation);
        rebuildGMEDialogIfNeeded(currentDialog, screenOrientation);
    }

    private void rebuildGMEDialog() {
        UiUtilsLogger.d(LOG_TAG, "Called show new dialog");
        //If there is an existing active dialog previously, there is not need to display another one.
        GMEDialog previousGmeDialog = null;
        if (currentDialog != null) previousGmeDialog = currentDialog.get();
        // A dialog that is still showing makes run() a no-op, so at most one dialog from this
        // instance is visible.
        if (previousGmeDialog == null || !previousGmeDialog.isShowing()) {
            GMEOrientation gmeOrientation = GMEOrientation.getDeviceOrientation(activity);
            UiUtilsLogger.d(LOG_TAG, "Trying to show dialog with orientation " + gmeOrientation);

            GMEMessageView gmeMessageView = GMEMessageViewFactory.getInstance().buildLayout(activity, message, listener, gmeOrientation, previousOrientation, firstTime, -1, exceptionLoggerListener);
            if (gmeMessageView != null) {
                GMEDialog gmeDialog = new GMEDialog(activity, message, gmeMessageView, listener, R.style.GMEDialogTheme, exceptionLoggerListener);
                if (gmeDialog != null) {
                    // The orientation manager is created once and bound to the first dialog; later
                    // rebuilds reuse it and only re-enable it, because removeCurrentDialog
                    // disables it.
                    if (managerOrientation == null) {
                        managerOrientation = new ManagerOrientation(activity, 3, gmeDialog, this);
                    }
                    managerOrientation.enable();
                    //keep the timer
                    initializeTimeoutInSeconds(gmeDialog, message);

                    gmeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            // Runs first so the pending timer is cancelled and cannot fire after
                            // the dialog is gone.
                            reportIamMessageActionTimedOut();
                            reportInAppMessageActionDissmised(gmeMessageView);
                            //In case the onDismiss of the old GMEDialog comes AFTER the onDismiss of the new GMEDialog,
                            //avoid nulling the new reference gmeDialog, as we no longer have reference to that.
                            if (currentDialog != null) {
                                GMEDialog dialogToBeDismissed = currentDialog.get();
                                // When a stale dismiss arrives from an earlier dialog, orientation
                                // tracking also stays enabled for the new one.
                                if (dialogToBeDismissed == dialog) {
                                    currentDialog = null;
                                    managerOrientation.disable();
                                }
                            }

                            //Clears the references
                            activity = null;
                            message = null;
                        }
                    });

                    // Stored before show() so the dismiss listener can compare the dialog it
                    // receives against this reference.
                    currentDialog = new WeakReference<>(gmeDialog);
                    gmeDialog.show();
                    if (firstTime) {
                        firstTime = false;
                        reportInAppMessageActionDisplayed();
                    }
                } //if (gmeDialog != null)
            } //if (gmeMessageView != null)
        }
    }

    /**
     * Posts a one-shot dismissal to the main thread after the message's disappearance timeout; a
     * missing disappearance or a timeout of zero or less schedules nothing. For example, a timeout
     * of 5 posts the runnable with a delay of 1000 * 5 = 5000 ms.
     */
    protected void initializeTimeoutInSeconds(final GMEDialog gmeDialog, GMEMessage message) {
        try {
            if (message != null) {
                if (message.getDisappearance() != null) {
                    long timeoutInSeconds = message.getDisappearance().getTimeoutInSeconds();
                    if (timeoutInSeconds > 0) {
                        handler = new Handler(Looper.getMainLooper());
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                // Dismisses only a dialog that is still showing, so timedOut stays
                                // false if the user closed it first.
                                if (gmeDialog != null && gmeDialog.isShowing()) {
                                    timedOut = true;
                                    gmeDialog.dismiss();
                                }
                            }
                        };
                        handler.postDelayed(runnable, 1000 * timeoutInSeconds);
                    }
                }
            }
        } catch (Exception e) {
            UiUtilsLogger.e(LOG_TAG, ERROR_INITIALIZE_TIMEOUT_IN_SECONDS);
            if (exceptionLoggerListener != null) {
                exceptionLoggerListener.onReportExceptionLogger(activity, e, ERROR_INITIALIZE_TIMEOUT_IN_SECONDS, true, false, null);
            }
        }
    }

    /**
     * Called on every dismiss: cancels the timer and reports TIMED_OUT only when the timer caused
     * the dismissal, and only while a current dialog is held. The timer state is reset in either
     * case, so the next dialog starts clean.
     */
    private void reportIamMessageActionTimedOut() {
        if (handler != null && runnable != null) {
            if (currentDialog != null) {
                handler.removeCallbacks(runnable);
                if (timedOut) {
                    GMEMessageViewFactory.getInstance().reportInAppMessageAction(activity, listener, EnumActionType.TIMED_OUT, null);
                }
            }
            timedOut = false;
            handler = null;
            runnable = null;
        }
    }

    private void reportInAppMessageActionDisplayed() {
        GMEMessageViewFactory.getInstance().reportInAppMessageAction(activity, listener, EnumActionType.DISPLAYED, null);
    }

    private void reportInAppMessageActionDissmised(GMEMessageView gmeMessageView) {
        // DISMISSED is reported only when the view records no non-close-button click.
        if (gmeMessageView != null && !gmeMessageView.isNonCloseButtonClicked()) {
            GMEMessageViewFactory.getInstance().reportInAppMessageAction(activity, listener, EnumActionType.DISMISSED, null);
        }
    }

    /**
     * Cancels the timer, disables orientation tracking and dismisses the held dialog. Its dismiss
     * listener is detached first, so no DISMISSED or TIMED_OUT is reported and the activity and
     * message references are kept for a rebuild.
     */
    public void removeCurrentDialog(Activity activity) {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler = null;
            runnable = null;
        }
        if (managerOrientation != null) {
            managerOrientation.disable();
        }
        if (currentDialog != null) {
            final GMEDialog gmeDialog = currentDialog.get();
            if (gmeDialog != null && gmeDialog.isShowing()) {
                gmeDialog.setOnDismissListener(null);
                // With an activity, the dismiss is posted to its UI thread; without one, it runs
                // on the calling thread. The reference is cleared in both cases.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gmeDialog.dismiss();
                        }
                    });
                } else {
                    gmeDialog.dismiss();
                }
            }
            currentDialog = null;
        }
    }

    private void logDeviceOrientation(ManagerOrientation.ScreenOrientation screenOrientation) {
        if (screenOrientation != null) {
            try {
                // Each reversed orientation is logged the same as its normal counterpart; any
                // other value logs nothing.
                switch (screenOrientation) {
                    case LANDSCAPE:
                    case REVERSED_LANDSCAPE:
                        UiUtilsLogger.i(LOG_TAG, "Device is in LANDSCAPE mode.");
                        break;
                    case PORTRAIT:
                    case REVERSED_PORTRAIT:
                        UiUtilsLogger.i(LOG_TAG, "Device is in PORTRAIT mode.");
                        break;
                    default:
                        break;
                }
            } catch (Exception ignore) {

            }
        }
    }

    /**
     * Compares the last recorded orientation with the new one. For example, if PORTRAIT is
     * recorded and LANDSCAPE arrives, the dialog is removed, run() is posted after 500 ms, and
     * LANDSCAPE is recorded. When nothing is recorded yet (NONE) or the orientation is unchanged,
     * the new value is only recorded.
     */
    private void rebuildGMEDialogIfNeeded(GMEDialog currentDialog, ManagerOrientation.ScreenOrientation screenOrientation)
    {
        try {
            if (managerOrientation != null) {
                if (managerOrientation.getCurrScreenOrientation() != ManagerOrientation.ScreenOrientation.NONE) {
                    if (managerOrientation.getCurrScreenOrientation() != screenOrientation && !activity.isFinishing()) {
                        removeCurrentDialog(activity);
                        //need a delay to show the dialog
                        Handler handler = new Handler(Looper.getMainLooper());
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                RunnableDisplayMessage.this.run();
                            }
                        };
                        handler.postDelayed(runnable, 500);
                    }
                }
                managerOrientation.setCurrScreenOrientation(screenOrientation);
            }
        } catch (Exception ignore) {

        }
    }
}
