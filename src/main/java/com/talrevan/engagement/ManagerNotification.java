package com.talrevan.engagement;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.talrevan.engagement.common.R;

import java.util.ArrayList;

/**
 * Turns a push Bundle into a saved push message and a posted system notification. Every step
 * catches and logs its own exceptions, so a malformed push is logged and dropped rather than
 * thrown to the caller.
 */
class ManagerNotification extends ModelManager {
	// ================================================================================================================
	// constants:
	private static final String LOG_TAG = ManagerNotification.class.getSimpleName();
	/**
	 * Labels passed to ExceptionLoggerBase naming the step that failed; each method uses its own.
	 */
	private static final String ERROR_INITIALIZE_NOTIFICATION = "Initialize notification";
	private static final String ERROR_BUILD_GME_NOTIFICATION_OBJECT = "Build GME notification object";
	private static final String ERROR_BUILD_PUSH_MESSAGE_OBJECT = "Build push message object";
	private static final String ERROR_CREATE_NOTIFICATION = "Create notification";
	private static final String ERROR_NOTIFY = "Notify";
	private static final String ERROR_BUILD_BASIC_NOTIFICATION = "Build basic notification";
	private static final String ERROR_BUILD_BIG_TEXT_STYLE_NOTIFICATION = "Build big text style notification";
	private static final String ERROR_BUILD_BIG_PICTURE_STYLE_NOTIFICATION = "Build big picture style notification";
	private static final String ERROR_BUILD_INBOX_STYLE_NOTIFICATION = "Build inbox style notification";
	private static final String ERROR_BUILD_CUSTOM_VIEW_STYLE_NOTIFICATION = "Build custom view style notification";
	private static final String ERROR_BUILD_DEFAULT_NOTIFICATION_BUILDER = "Build default notification builder";
	private static final String ERROR_BUILD_NOTIFICATION_ACTIONS = "Build notification actions";

	// ================================================================================================================
	// member objects:
	private Context mContext;

	// ================================================================================================================
	// constructors:
	/**
	 * Constructor
	 * 
	 * @param context
	 *            : The application's context.
	 */
	ManagerNotification(Context context) {
		super(EnumManagerType.NOTIFICATION);
		construct(context);
	}

	// ================================================================================================================
	// methods:
	@Override
	protected void construct(Context context) {
		// set context
		mContext = context;
	}

	// ================================================================================================================
	/**
	 * Builds and shows a notification from the Push Notification's parameters.
	 * 
	 * @param data
	 *            : bundle of the Push Notification's parameters
	 */
	public void initializeNotification(Bundle data) {
		// log message
		UtilsLogger.i(LOG_TAG, "createNotification() method called.");

		try {
			// build GMENotification object
			ModelGMENotification gmeNotification = buildGMENotificationObject(mContext, data);
			// if GMENotification object does exist
			if (!UtilsGeneral.isEmpty(gmeNotification) && !UtilsGeneral.isEmpty(gmeNotification.getPushMessage())) {
				// register GMEBroadcastReceiver
				GMEBroadcastReceiver.getInstance().registerGMEBroadcastReceiver(mContext);
				// create notification
				createNotification(gmeNotification);
			}
		}
		catch (Exception e) {
			UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Can't execute initializeNotification() method");
			// log exception
			new ExceptionLoggerBase().Log(mContext, e, ERROR_INITIALIZE_NOTIFICATION, true, false, null);
		}
	}

	// ================================================================================================================
	/**
	 * Build GMENotification object wrapping its PushMessage object
	 * 
	 * @param context
	 *            : The application's context.
	 * @param data
	 *            : bundle of the Push Notification's parameters
	 */
	private ModelGMENotification buildGMENotificationObject(Context context, Bundle data) {
		// Returns null on any failure, including a touchbeam_identifier that is not a String and
		// so fails the cast; initializeNotification checks for that.
		ModelGMENotification gmeNotification = null;
		try {
			// build PushMessage object, wrap it by a GMENotification object and return it
			gmeNotification = new ModelGMENotification(context, buildPushMessageObjectAndSaveItToDB(data),
					(String) data.get("touchbeam_identifier"));
		}
		catch (Exception e) {
			UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Can't execute buildGMENotificationObject() method");
			// log exception
			new ExceptionLoggerBase().Log(mContext, e, ERROR_BUILD_GME_NOTIFICATION_OBJECT, true, false, null);
		}
		return gmeNotification;
	}

	// ================================================================================================================
	/**
	 * build PushMessage object, and save it to DB
	 * 
	 * @param data
	 *            : bundle of the Push Notification's parameters
	 */
	private ModelPushMessage buildPushMessageObjectAndSaveItToDB(Bundle data) {
		// If saving throws after the object is built, the catch still returns the built message,
		// so it is shown even though it was not stored. If construction itself throws, null is
		// returned and the wrapper gets a null push message, which initializeNotification filters
		// out.
		ModelPushMessage pushMessage = null;
		try {
			// get notification id
			int aNotificationId = (int) System.currentTimeMillis();
			// build PushMessage object
			pushMessage = new ModelPushMessage(mContext, aNotificationId, (String) data.get("meta_data"),
					(String) data.get("operable_data"));
			// save PushMessage to database
			FactoryManager.getInstance().getManager(ManagerData.class).savePushMessage(aNotificationId, pushMessage.toJson());
		}
		catch (Exception e) {
			UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Can't execute buildPushMessageObjectAndSaveItToDB() method");
			// log exception
			new ExceptionLoggerBase().Log(mContext, e, ERROR_BUILD_PUSH_MESSAGE_OBJECT, true, false, null);
		}
		return pushMessage;
	}

	// ================================================================================================================
	/**
	 * Build Notification according to the notification type of the Push Message
	 * 
	 * @param gmeNotification
	 *            : The GmeNotification object
	 */
	private void createNotification(ModelGMENotification gmeNotification) {
		try {
			EnumNotificationType notificationType = gmeNotification.loadNotificationType();
			// A null type makes this switch throw, which the catch below logs; a type without a
			// case posts nothing.
			switch (notificationType) {
				case BASIC:
					// build default notification with default style
					buildBasicNotification(gmeNotification);
					break;
				case BIG_TEXT_STYLE:
					// build default notification with specific style
					buildBigTextStyleNotification(gmeNotification);
					break;
				case BIG_PICTURE_STYLE:
					// build default notification with specific style
					buildBigPictureStyleNotification(gmeNotification);
					break;
				case INBOX_STYLE:
					// build default notification with specific style
					buildInboxStyleNotification(gmeNotification);
					break;
				case CUSTOM_VIEW_STYLE:
					// build default notification with specific style
					buildCustomViewStyleNotification(gmeNotification);
					break;
				default:
					break;
			}
		}
		catch (Exception e) {
			UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Can't execute createNotification() method");
			// log exception
			new ExceptionLoggerBase().Log(mContext, e, ERROR_CREATE_NOTIFICATION, true, false, null);
		}
	}

	// ================================================================================================================
	// private methods:
	private void buildBasicNotification(ModelGMENotification gmeNotification) {
		try {
			// build basic notification object
			ModelNotification notification = buildDefaultNotificationBuilder(gmeNotification);
			// notify notification manager
			notify(gmeNotification, notification);
		}
		catch (Exception e) {
			UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Can't execute buildBasicNotification() method");
			// log exception
			new ExceptionLoggerBase().Log(mContext, e, ERROR_BUILD_BASIC_NOTIFICATION, true, false, null);
		}
	}

	// ================================================================================================================
	private void buildBigTextStyleNotification(ModelGMENotification gmeNotification) {
		try {
			// build default notification object
			ModelNotification notification = buildDefaultNotificationBuilder(gmeNotification);
			// set style
			notification.setStyle(mContext, gmeNotification, ModelNotification.StyleType.BIG_TEXT_STYLE);
			// set priority
			notification.setPriority(1);
			// notify notification manager
			notify(gmeNotification, notification);
		}
		catch (Exception e) {
			UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Can't execute buildBigTextStyleNotification() method");
			// log exception
			new ExceptionLoggerBase().Log(mContext, e, ERROR_BUILD_BIG_TEXT_STYLE_NOTIFICATION, true, false, null);
		}
	}

	// ================================================================================================================
	private void buildBigPictureStyleNotification(ModelGMENotification gmeNotification) {
		try {
			// build default notification object
			ModelNotification notification = buildDefaultNotificationBuilder(gmeNotification);
			// set style
			notification.setStyle(mContext, gmeNotification, ModelNotification.StyleType.BIG_PICTURE_STYLE);
			// set priority
			notification.setPriority(1);
			// notify notification manager
			notify(gmeNotification, notification);
		}
		catch (Exception e) {
			UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Can't execute buildBigPictureStyleNotification() method");
			// log exception
			new ExceptionLoggerBase().Log(mContext, e, ERROR_BUILD_BIG_PICTURE_STYLE_NOTIFICATION, true, false, null);
		}
	}

	// ================================================================================================================
	private void buildInboxStyleNotification(ModelGMENotification gmeNotification) {
		try {
			// build default notification object
			ModelNotification notification = buildDefaultNotificationBuilder(gmeNotification);
			// set style
			notification.setStyle(mContext, gmeNotification, ModelNotification.StyleType.INBOX_STYLE);
			// set priority
			notification.setPriority(1);
			// notify notification manager
			notify(gmeNotification, notification);
		}
		catch (Exception e) {
			UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Can't execute buildInboxStyleNotification() method");
			// log exception
			new ExceptionLoggerBase().Log(mContext, e, ERROR_BUILD_INBOX_STYLE_NOTIFICATION, true, false, null);
		}
	}

	// ================================================================================================================
	private void buildCustomViewStyleNotification(ModelGMENotification gmeNotification) {
		try {
			// create RemoteView object (that will be used for the builder's content)
			RemoteViews remoteViews = new RemoteViews(UtilsData.getAppPackageName(mContext), R.layout.com_gme_common_custom_notification);
			// build default notification object
			ModelNotification notification = buildDefaultNotificationBuilder(gmeNotification);
			// set custom view content
			notification.setContent(remoteViews);

			ModelPushMessage pushMessage = gmeNotification.getPushMessage();
			// if push message does exist and image url does exist
			if (!UtilsGeneral.isEmpty(pushMessage) && !TextUtils.isEmpty(pushMessage.getImageUrl())) {
				// set style
				notification.setStyle(mContext, gmeNotification, ModelNotification.StyleType.BIG_PICTURE_STYLE);
			}
			// set priority
			notification.setPriority(1);

			ModelPushCustom pushCustom = pushMessage.getPushCustom();
			// if push custom does exist
			if (!UtilsGeneral.isEmpty(pushCustom)) {
				// if image url does exist
				if (!TextUtils.isEmpty(pushCustom.getImageUrl())) {
					// load bg image
					Bitmap bgImage = UtilsResources.loadImageFromWebOperations(pushCustom.getImageUrl());
					// set image to the background resource of the notification
					remoteViews.setImageViewBitmap(R.id.image_view_notification_bg, bgImage);
				}
			}
			// set image to the left image of the notification
			remoteViews.setImageViewResource(R.id.image_view_notification_left, gmeNotification.getLargeIcon());
			// set title
			remoteViews.setTextViewText(R.id.text_view_notification_title, gmeNotification.getPushMessage().getTitle());
			// set message
			remoteViews.setTextViewText(R.id.text_view_notification_message, gmeNotification.getPushMessage().getMessage());

			// show notification
			notify(gmeNotification, notification);

		}
		catch (Exception e) {
			UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Can't execute buildCustomViewStyleNotification() method");
			new ExceptionLoggerBase().Log(mContext, e, ERROR_BUILD_CUSTOM_VIEW_STYLE_NOTIFICATION, true, false, null);
		}
	}

	// ================================================================================================================
	private ModelNotification buildDefaultNotificationBuilder(ModelGMENotification gmeNotification) {
		ModelNotification notification = null;
		try {
			notification = new ModelNotification(mContext);
			// Set Content Title + Text of the notification
			notification.setContentTitle(gmeNotification.getPushMessage().getTitle());
			notification.setContentText(gmeNotification.getPushMessage().getMessage());
			// Set small icon
			notification.setSmallIcon(gmeNotification.getSmallIcon());
			// Set large icon
			notification.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), gmeNotification.getLargeIcon()));
			// Set click intent and delete intent
			notification.setContentIntent(gmeNotification.getContentIntent());
			notification.setDeleteIntent(gmeNotification.getDeleteIntent());
			// Set sound
			notification.setSound(gmeNotification.getPushMessage().getSoundUri());
			// Set auto_cancel
			notification.setAutoCancel(true);
			// build notification's action buttons
			buildNotificationActions(gmeNotification, notification);

		}
		catch (Exception e) {
			UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Can't execute buildDefaultNotificationBuilder() method");
			// log exception
			new ExceptionLoggerBase().Log(mContext, e, ERROR_BUILD_DEFAULT_NOTIFICATION_BUILDER, true, false, null);
			// Resetting to null drops a partly configured builder; callers then fail on the null
			// and log it instead of posting a half-built notification. Failures inside
			// buildNotificationActions are caught there and never reach this catch, so a
			// notification can still be posted without its buttons.
			notification = null;
		}
		return notification;
	}

	// ================================================================================================================
	private void buildNotificationActions(ModelGMENotification gmeNotification, ModelNotification notification) {
		try {
			// if button's lists does exist
			if (!UtilsGeneral.isEmpty(gmeNotification.getPushMessage().getButtons())) {

				ArrayList<ModelPushMessage.Button> buttons = gmeNotification.getPushMessage().getButtons();
				// if button's lists does exist and button's lists size bigger the zero
				if (!UtilsGeneral.isEmpty(buttons)) {
					// loop on buttons list
					for (int i = 0; i < buttons.size(); i++) {
						// get button
						ModelPushMessage.Button button = buttons.get(i);
						// if button is not empty
						if (!UtilsGeneral.isEmpty(button)) {
							// get notification id
							int notificationId = gmeNotification.getPushMessage().getNotificationId();
							// get resource
							int resId = 0;
							if (!TextUtils.isEmpty(button.getActionIcon())) {
								// The icon name is looked up among the mipmap resources. The -1
								// returned for an unknown name becomes 0, the same value used when
								// no icon name is given.
								resId = UtilsResources.getResId(button.getActionIcon(), R.mipmap.class);
								if (resId == -1) {
									resId = 0;
								}
							}
							// create a PendingIntent
							Intent intent = new Intent("com.talrevan.engagement.action_notification_action_" + i + "_clicked");
							intent.putExtra("notification_id", notificationId);
							intent.putExtra("touchbeam_identifier", gmeNotification.getGmeIdentifier());
							intent.putExtra("title", button.getTitle());
							intent.putExtra("deeplink", button.getDeeplink());
							// Setting the package limits the broadcast to receivers in this app.
							intent.setPackage(mContext.getPackageName());
							// add button to notification's action buttons
							notification.addAction(resId, button.getTitle(),
									PendingIntent.getBroadcast(mContext, notificationId, intent, PendingIntent.FLAG_IMMUTABLE));
						}
					}
				}
			}
		}
		catch (Exception e) {
			UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Can't execute buildNotificationActions() method");
			// log exception
			new ExceptionLoggerBase().Log(mContext, e, ERROR_BUILD_NOTIFICATION_ACTIONS, true, false, null);
		}
	}

	// ================================================================================================================
	private void notify(ModelGMENotification gmeNotification, ModelNotification notification) {
		try {
			// Get a reference to the NotificationManager:
			NotificationManager notificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Build the notification and issues it with notification manager.
			notificationManager.notify(gmeNotification.getPushMessage().getNotificationId(),
					(Notification) notification.build());
		}
		catch (Exception e) {
			UtilsLogger.e(LOG_TAG, e != null ? e.getMessage()
					: "Can't execute notify() method (Post a notification to be shown in the status bar)");
			// log exception
			new ExceptionLoggerBase().Log(mContext, e, ERROR_NOTIFY, true, false, null);
		}
	}

}
