package com.talrevan.engagement.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * In-app message view.
 *
 * Draws a GMEMessage inside its GMEDialog: the body (background color or image, border) laid out as the message's
 * layout type says, the title and the message, the main action buttons and the close button. A button or a body
 * deeplink reports its action to the in-app message listener and dismisses the dialog; the close button only
 * dismisses it (the dialog then reports the message as dismissed).
 */
class GMEMessageView extends RelativeLayout {
	private static final String LOG_TAG = GMEMessageView.class.getSimpleName();

	private static final String ERROR_BUILD_VIEW = "Build message view.";

	private static final int CONTENT_PADDING_IN_DP = 16;
	private static final int BUTTON_MARGIN_IN_DP = 4;

	private GMEMessage mMessage;
	private IGMEInAppMessageListener mListener;
	private GMEOrientation mOrientation;
	private boolean mFullScreenMode;
	private int mOrientationResourceSize;
	private IExceptionLoggerListener mExceptionLoggerListener;
	private Dialog mContainerDialog;
	private boolean mNonCloseButtonClicked;

	/**
	 * @param orientation             orientation the message is laid out for (it picks the background image)
	 * @param fullScreenMode          the dialog covers the status bar too
	 * @param orientationResourceSize width in pixels the body is laid out against, -1 for the display's width
	 */
	public GMEMessageView(Context context, GMEMessage message, IGMEInAppMessageListener listener, GMEOrientation orientation,
			boolean fullScreenMode, int orientationResourceSize, IExceptionLoggerListener exceptionLoggerListener) {
		super(context);
		mMessage = message;
		mListener = listener;
		mOrientation = orientation;
		mFullScreenMode = fullScreenMode;
		mOrientationResourceSize = orientationResourceSize;
		mExceptionLoggerListener = exceptionLoggerListener;

		try {
			buildView();
		} catch (Exception e) {
			UiUtilsLogger.e(LOG_TAG, ERROR_BUILD_VIEW);
			if (mExceptionLoggerListener != null) {
				mExceptionLoggerListener.onReportExceptionLogger(context, e, ERROR_BUILD_VIEW, true, false, null);
			}
		}
	}

	public void setContainerDialog(Dialog containerDialog) {
		mContainerDialog = containerDialog;
		if (mFullScreenMode && containerDialog.getWindow() != null) {
			containerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * @return true if the dialog was closed by a button or a deeplink, not by the close button
	 */
	public boolean isNonCloseButtonClicked() {
		return mNonCloseButtonClicked;
	}

	//================================================================================================================
	//layout:
	private void buildView() {
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundColor(getResources().getColor(R.color.color_dialog_dim_background));

		RelativeLayout body = new RelativeLayout(getContext());
		body.setId(R.id.relative_layout_internal_iam_body);
		addView(body, buildBodyLayoutParams());
		ModelBody modelBody = mMessage.getBody();
		if (modelBody != null) {
			UiUtilsWidget.setBackground(body, buildBodyBackground(modelBody));
		}

		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = dpToPixels(CONTENT_PADDING_IN_DP);
		content.setPadding(padding, padding, padding, padding);
		LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentParams.addRule(CENTER_IN_PARENT);
		body.addView(content, contentParams);

		ModelMessage modelMessage = mMessage.getMessage();
		if (modelMessage != null) {
			content.addView(buildTextView(R.id.text_view_internal_iam_title, modelMessage.getTitle()));
			content.addView(buildTextView(R.id.text_view_internal_iam_message, modelMessage.getBody()));
		}

		ModelActions actions = mMessage.getActions();
		if (actions != null) {
			content.addView(buildButtons(actions.getButtons()));
			final String bodyDeeplink = actions.getDeeplinks() != null ? actions.getDeeplinks().getAndroid() : null;
			if (!TextUtils.isEmpty(bodyDeeplink)) {
				body.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						onAction(EnumActionType.ACTION_DEEPLINK, bodyDeeplink);
					}
				});
			}
		}

		if (mMessage.getCloseButton() == null || mMessage.getCloseButton().isShow()) {
			body.addView(buildCloseButton());
		}
	}

	/**
	 * The body is as wide as the message's size says; an interstitial is as high too and, like a centered body, in the
	 * middle of the screen; a top or bottom body sits at that edge.
	 */
	private LayoutParams buildBodyLayoutParams() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ModelBody modelBody = mMessage.getBody();
		double size = (modelBody != null && modelBody.getSize() > 0 && modelBody.getSize() <= 1) ? modelBody.getSize() : 1;
		int width = mOrientationResourceSize > 0 ? mOrientationResourceSize : metrics.widthPixels;

		EnumLayoutType layoutType = GMEMessageViewFactory.getInstance().loadBodyLayoutType(getContext(), mMessage, mExceptionLoggerListener);
		boolean isInterstitial = layoutType == null || layoutType == EnumLayoutType.INTERSTITIAL;
		LayoutParams params = new LayoutParams((int) (width * size),
				isInterstitial ? (int) (metrics.heightPixels * size) : LayoutParams.WRAP_CONTENT);
		if (layoutType == EnumLayoutType.TOP) {
			params.addRule(ALIGN_PARENT_TOP);
			params.addRule(CENTER_HORIZONTAL);
		} else if (layoutType == EnumLayoutType.BOTTOM) {
			params.addRule(ALIGN_PARENT_BOTTOM);
			params.addRule(CENTER_HORIZONTAL);
		} else {
			params.addRule(CENTER_IN_PARENT);
		}
		return params;
	}

	/**
	 * The downloaded background image of the orientation, else the background color; with the border over it.
	 */
	private Drawable buildBodyBackground(ModelBody modelBody) {
		GradientDrawable background = buildBackground(modelBody.getBackground(), modelBody.getBorder());
		File imageFile = null;
		if (mMessage.getBgImageFiles() != null) {
			imageFile = mMessage.getBgImageFiles().get(mOrientation == GMEOrientation.LANDSCAPE
					? GMEMessage.BODY_IMAGE_URL_LANDSCAPE : GMEMessage.BODY_IMAGE_URL_PORTRAIT);
		}
		if (imageFile == null || !imageFile.exists()) {
			return background;
		}
		background.setColor(Color.TRANSPARENT);
		Drawable image = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
		return new LayerDrawable(new Drawable[]{image, background});
	}

	private GradientDrawable buildBackground(ModelBackground modelBackground, ModelBorder modelBorder) {
		GradientDrawable drawable = new GradientDrawable();
		ModelColor color = modelBackground != null ? modelBackground.getColor() : null;
		if (color != null) {
			int fromColor = UiUtilsFormat.parseRgbaColor(color.getFromColor());
			if (GMEMessageViewFactory.FILL_TYPE_GRADIENT.equals(color.getFillType())) {
				drawable.setColors(new int[]{fromColor, UiUtilsFormat.parseRgbaColor(color.getToColor())});
				// the angle counts counterclockwise from left to right, in steps of 45 degrees (as in a gradient drawable)
				int step = Math.round(((color.getAngle() % 360) + 360) % 360 / 45f) % 8;
				drawable.setOrientation(GradientDrawable.Orientation.values()[(6 - step + 8) % 8]);
			} else {
				drawable.setColor(fromColor);
			}
		}
		if (modelBorder != null) {
			int thickness = dpToPixels((float) modelBorder.getThickness());
			int borderColor = UiUtilsFormat.parseRgbaColor(modelBorder.getColor());
			if (GMEMessageViewFactory.BORDER_STYLE_DASHED.equals(modelBorder.getStyle())) {
				drawable.setStroke(thickness, borderColor, thickness * 3, thickness);
			} else if (GMEMessageViewFactory.BORDER_STYLE_DOTTED.equals(modelBorder.getStyle())) {
				drawable.setStroke(thickness, borderColor, thickness, thickness);
			} else {
				drawable.setStroke(thickness, borderColor);
			}
			drawable.setCornerRadius(dpToPixels(modelBorder.getCornerRadius()));
		}
		return drawable;
	}

	private TextView buildTextView(int id, ModelMessageType messageType) {
		TextView textView = new TextView(getContext());
		textView.setId(id);
		textView.setGravity(Gravity.CENTER);
		applyMessageType(textView, messageType);
		return textView;
	}

	private void applyMessageType(TextView view, ModelMessageType messageType) {
		if (messageType != null) {
			UiUtilsWidget.setViewText(view, messageType.getText(), false);
			UiUtilsWidget.setFontStyle(getContext(), view, mMessage.getCustomFontFamily(), messageType.getFontFamily(), messageType.getFontStyles());
			view.setTextColor(UiUtilsFormat.parseRgbaColor(messageType.getFontColor()));
			if (messageType.getFontSize() > 0) {
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageType.getFontSize());
			}
		}
	}

	/**
	 * One or two main action buttons, side by side.
	 */
	private LinearLayout buildButtons(ArrayList<ModelButton> buttons) {
		LinearLayout buttonsLayout = new LinearLayout(getContext());
		buttonsLayout.setId(R.id.linear_layout_internal_iam_buttons);
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		if (UiUtilsGeneral.isEmpty(buttons)) {
			return buttonsLayout;
		}
		EnumActionButtonsType buttonsType = buttons.size() > 1 ? EnumActionButtonsType.TWO_BUTTON : EnumActionButtonsType.ONE_BUTTON;
		int count = buttonsType == EnumActionButtonsType.TWO_BUTTON ? 2 : 1;
		for (int index = 0; index < count; index++) {
			final ModelButton modelButton = buttons.get(index);
			Button button = new Button(getContext());
			button.setId(R.id.button_internal_iam_button);
			applyMessageType(button, modelButton.getTitle());
			UiUtilsWidget.setBackground(button, buildBackground(modelButton.getBackground(), modelButton.getBorder()));
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String deeplink = modelButton.getDeeplinks() != null ? modelButton.getDeeplinks().getAndroid() : null;
					if (!TextUtils.isEmpty(deeplink)) {
						onAction(EnumActionType.ACTION_DEEPLINK, deeplink);
					} else {
						onAction(EnumActionType.ACTION_REGULAR, modelButton.getTitle() != null ? modelButton.getTitle().getText() : null);
					}
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			int margin = dpToPixels(BUTTON_MARGIN_IN_DP);
			params.setMargins(margin, margin, margin, margin);
			buttonsLayout.addView(button, params);
		}
		return buttonsLayout;
	}

	private ImageView buildCloseButton() {
		ImageView closeButton = new ImageView(getContext());
		closeButton.setId(R.id.image_view_internal_iam_close_button);
		closeButton.setImageResource(R.mipmap.com_gme_common_ic_close);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_TOP);
		params.addRule(ALIGN_PARENT_RIGHT);
		closeButton.setLayoutParams(params);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		return closeButton;
	}

	//================================================================================================================
	//actions:
	private void onAction(EnumActionType actionType, String value) {
		UiUtilsLogger.i(LOG_TAG, "In-app message action " + actionType + ": " + value);
		mNonCloseButtonClicked = true;
		GMEMessageViewFactory.getInstance().reportInAppMessageAction(getContext(), mListener, actionType, value);
		dismiss();
	}

	private void dismiss() {
		if (mContainerDialog != null && mContainerDialog.isShowing()) {
			mContainerDialog.dismiss();
		}
	}

	private int dpToPixels(float dp) {
		return (int) UiUtilsFormat.convertDpToPixel(dp, getContext());
	}
}
