package com.talrevan.engagement.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

/**
 * Common in-app message dialog class.
 * 
 * In this class in-app message view will be drawn.
 * 
 */
public class GMEDialog extends Dialog {
	private static final String LOG_TAG = GMEDialog.class.getSimpleName();

	private static final String ERROR_BUILD_MESSAGE = "Build message.";

	private Activity mContext;
	private GMEMessage mMessage;
	private GMEMessageView mMessageView;
	private IGMEInAppMessageListener mListener;
	private IExceptionLoggerListener mExceptionLoggerListener;

	public GMEDialog(Activity context, GMEMessage message,
			GMEMessageView messageView, IGMEInAppMessageListener listener,
			int theme, IExceptionLoggerListener exceptionLoggerListener) {
		super(context, theme);
		mContext = context;
		mMessage = message;
		mMessageView = messageView;
		mListener = listener;
		mExceptionLoggerListener = exceptionLoggerListener;
	}

	/**
	 * Runs when the dialog is first shown, so all view setup happens here rather than in the
	 * constructor.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildMessage();
	}

	/**
	 * Create message view, which will be displayed on a screen.
	 */
	private void buildMessage() {
		// Order matters: layout and animation are applied before the view is attached, and the
		// listener is called last with the dialog fully built.
		try {
			// Set in-app message layout.
			GMEMessageViewFactory.getInstance().setMessageBodyLayout(this,
					mMessage, mExceptionLoggerListener);

			// Set in-app message appear/disappear animation.
			GMEMessageViewFactory.getInstance().setDialogAnimation(this,
					mMessage, mExceptionLoggerListener);

			// Set contents of the dialog and add it to the
			// GMEMessageView.
			setContentView(mMessageView);
			
			// Save reference to the dialog for dismissing functionality.
			mMessageView.setContainerDialog(this);
			
			mListener.onInitializeInAppMessageData(this, mMessage);
		} catch (Exception e) {
			// Any failure, including a null listener, stops the remaining steps; with no exception
			// logger it is dropped silently.
			if (mExceptionLoggerListener != null) {
				mExceptionLoggerListener.onReportExceptionLogger(mContext, e,
						ERROR_BUILD_MESSAGE, true, false, null);
			}
		}
	}
}
