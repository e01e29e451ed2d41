/*
 * Builds an in-app message from a parsed map or from a JSON string, turns it back into JSON, and
 * downloads background images into a map of files with one key per orientation. The map
 * constructor hands off to init, which builds each section model from its sub-map and creates the
 * image map. The empty constructor and fromJson never create that map. downloadBgImage has to be
 * called with FIRST before SECOND, because FIRST stores in mDelayedOrientation the orientation
 * that the SECOND background task later reads. Failures go to the optional exception logger
 * instead of being thrown.
 */
package com.talrevan.engagement.common;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-app Message entity.
 * 
 * Structure to save data parsed from JSON and processed it for, further,
 * displaying it.
 *
 */
public class GMEMessage {
	private static final String LOG_TAG = GMEMessage.class.getSimpleName();

	private static final String ERROR_INIT = "GME message Init";
	/**
	 * These two public keys index mBgImageFiles, one for each orientation, and
	 * downloadBgImageAction picks one of them from the orientation it is given.
	 */
	public static final String BODY_IMAGE_URL_PORTRAIT = "body_image_url_portrait";
	public static final String BODY_IMAGE_URL_LANDSCAPE = "body_image_url_landscape";
	private static final String ERROR_DOWNLOAD_BG_IMAGE_TASK = "GME message download bg image task";
	private static final String ERROR_DOWNLOAD_BG_IMAGE_ACTION = "GME message download bg image action";
	private static final String ERROR_INIT_CONTEXT_WITH_NULL = "GME message cannot be initialized with null context.";
	private static final String ERROR_INIT_NO_GME_MESSAGE_DATA = "GME message cannot be initialized with empty or null data.";
	
	/**
	 * Sub-map keys read by init. toJson and fromJson reuse BODY, MESSAGE, ACTIONS, APPEARANCE and
	 * DISAPPEARANCE, but they write and read the inbox trigger and the close button under
	 * camel-case names, not INBOX_TRIGGER and CLOSE_BUTTON.
	 */
	private static final String BODY = "body";
	private static final String MESSAGE = "message";
	private static final String ACTIONS = "actions";
	private static final String INBOX_TRIGGER = "inbox_trigger";
	private static final String CLOSE_BUTTON = "close_button";
	private static final String APPEARANCE = "appearance";
	private static final String DISAPPEARANCE = "disappearance";

	private int mId;
	private ModelBody mBody;
	private ModelMessage mMessage;
	private ModelActions mActions;
	private ModelInboxTrigger mInboxTrigger;
	private ModelCloseButton mCloseButton;
	private ModelAppearance mAppearance;
	private ModelDisappearance mDisappearance;
	/**
	 * Cached background image files, keyed by BODY_IMAGE_URL_PORTRAIT or BODY_IMAGE_URL_LANDSCAPE.
	 * The map is created only in init, so it stays null for messages made by the empty constructor
	 * or by fromJson unless setBgImageFiles supplies one.
	 */
	private Map<String, File> mBgImageFiles;

	private String mCustomFontFamily;

	/**
	 * Orientation whose image the SECOND download fetches. It is set only by getCurrentOrientation
	 * during a FIRST download, so SECOND depends on FIRST having already run on this same
	 * instance.
	 */
	private GMEOrientation mDelayedOrientation;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public ModelBody getBody() {
		return mBody;
	}

	public void setBody(ModelBody mBody) {
		this.mBody = mBody;
	}

	public ModelMessage getMessage() {
		return mMessage;
	}

	public void setMessage(ModelMessage mMessage) {
		this.mMessage = mMessage;
	}

	public ModelActions getActions() {
		return mActions;
	}

	public void setActions(ModelActions mActions) {
		this.mActions = mActions;
	}

	public ModelInboxTrigger getInboxTrigger() {
		return mInboxTrigger;
	}

	public void setInboxTrigger(ModelInboxTrigger mInboxTrigger) {
		this.mInboxTrigger = mInboxTrigger;
	}

	public ModelCloseButton getCloseButton() {
		return mCloseButton;
	}

	public void setCloseButton(ModelCloseButton mCloseButton) {
		this.mCloseButton = mCloseButton;
	}

	public ModelAppearance getAppearance() {
		return mAppearance;
	}

	public void setAppearance(ModelAppearance mAppearance) {
		this.mAppearance = mAppearance;
	}

	public ModelDisappearance getDisappearance() {
		return mDisappearance;
	}

	public void setDisappearance(ModelDisappearance mDisappearance) {
		this.mDisappearance = mDisappearance;
	}
	
	public Map<String, File> getBgImageFiles() {
		return mBgImageFiles;
	}
	
	public void setBgImageFiles(Map<String, File> bgImageFiles) {
		this.mBgImageFiles = bgImageFiles;
	}
	
	public void addBgImage(String key, File bgImageFile) {
		// When the map is null the file is dropped without notice. A repeated key replaces the
		// file stored earlier.
		if (mBgImageFiles != null) {
			mBgImageFiles.put(key, bgImageFile);
		}
	}

	public String getCustomFontFamily() {
		return mCustomFontFamily;
	}

	public void setCustomFontFamily(String customFontFamily) {
		this.mCustomFontFamily = customFontFamily;
	}

	/**
	 * Empty constructor required during JSON parsing.
	 */
	public GMEMessage() {
	}

	/**
	 * Create in-app message entity from JSON {@link Map} object.
	 */
	public GMEMessage(Context context, Map<String, Object> gmeMessageMap, IExceptionLoggerListener exceptionLoggerListener) {
		// A null context or an empty map is reported as an IllegalArgumentException and nothing is
		// thrown. Every model field then stays null, so the getters and toJson see nulls.
		if (context == null) {
			Log.e(LOG_TAG, ERROR_INIT_CONTEXT_WITH_NULL);
			if (exceptionLoggerListener != null) {
				exceptionLoggerListener.onReportExceptionLogger(context, new IllegalArgumentException(ERROR_INIT_CONTEXT_WITH_NULL),
						ERROR_INIT_CONTEXT_WITH_NULL, true, false, null);
			}
		} else if (UiUtilsGeneral.isEmpty(gmeMessageMap)) {
			Log.e(LOG_TAG, ERROR_INIT_NO_GME_MESSAGE_DATA);
			if (exceptionLoggerListener != null) {
				exceptionLoggerListener.onReportExceptionLogger(context, new IllegalArgumentException(ERROR_INIT_NO_GME_MESSAGE_DATA),
						ERROR_INIT_NO_GME_MESSAGE_DATA, true, false, null);
			}
		} else {
			// An exception from init, such as a ClassCastException when a section is not a map, is
			// reported under ERROR_INIT. Sections assigned before the failure keep their values,
			// and the later ones stay null.
			try {
				init(context, gmeMessageMap, exceptionLoggerListener);
			} catch (Exception e) {
				if (exceptionLoggerListener != null) {
					exceptionLoggerListener.onReportExceptionLogger(context, e, ERROR_INIT,
							true, false, null);
				}
			}
		}
	}

	private void init(Context context, Map<String, Object> gmeMessageMap, IExceptionLoggerListener exceptionLoggerListener) {
		// Each section is cast to a Map without a check. A missing key passes null into the model
		// constructor, so that constructor decides what happens next.
		mBody = new ModelBody(context, (Map<String, Object>) gmeMessageMap.get(BODY), exceptionLoggerListener);
		mMessage = new ModelMessage(context, (Map<String, Object>) gmeMessageMap.get(MESSAGE), exceptionLoggerListener);
		mActions = new ModelActions(context, (Map<String, Object>) gmeMessageMap.get(ACTIONS), exceptionLoggerListener);
		mInboxTrigger = new ModelInboxTrigger(context, (Map<String, Object>) gmeMessageMap.get(INBOX_TRIGGER), exceptionLoggerListener);
		mCloseButton = new ModelCloseButton(context, (Map<String, Object>) gmeMessageMap.get(CLOSE_BUTTON), exceptionLoggerListener);
		mAppearance = new ModelAppearance(context, (Map<String, Object>) gmeMessageMap.get(APPEARANCE), exceptionLoggerListener);
		mDisappearance = new ModelDisappearance(context, (Map<String, Object>) gmeMessageMap.get(DISAPPEARANCE), exceptionLoggerListener);
		
		// This map is created after all seven models, so if any model constructor throws, it stays
		// null.
		mBgImageFiles = new HashMap<String, File>();
	}

	/**
	 * Convert in-app message entity to JSON format.
	 */
	public String toJson() {
		// Only JSONException is caught here. A null section makes its own toJson call throw out of
		// this method.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.accumulate(BODY, mBody.toJson());
			jsonObject.accumulate(MESSAGE, mMessage.toJson());
			jsonObject.accumulate(ACTIONS, mActions.toJson());
			// These camel-case keys are the same ones fromJson reads, so the output of toJson can
			// be passed back through fromJson.
			jsonObject.accumulate("inboxTrigger", mInboxTrigger.toJson());
			jsonObject.accumulate("closeButton", mCloseButton.toJson());
			jsonObject.accumulate(APPEARANCE, mAppearance.toJson());
			jsonObject.accumulate(DISAPPEARANCE, mDisappearance.toJson());
		} catch (JSONException e) {
			// Nothing.
		}
		// After a JSONException the keys added before it stay in the object, so the returned
		// string can hold only some of the sections.
		return jsonObject.toString();
	}

	/**
	 * Create in-app message entity from JSON string.
	 */
	public static GMEMessage fromJson(String gmeMessageJson) {
		// Returns null for empty or invalid JSON. Otherwise it returns a new message even when
		// parsing stops partway: getString throws when a key is missing, and every section after
		// that key stays null.
		GMEMessage gmeMessage = null;

		if (!TextUtils.isEmpty(gmeMessageJson)
				&& UiUtilsJSON.isJSONObjectValid(gmeMessageJson)) {

			gmeMessage = new GMEMessage();
			try {
				JSONObject jsonObject = new JSONObject(gmeMessageJson);

				if (!UiUtilsGeneral.isEmpty(jsonObject)) {
					gmeMessage.mBody = ModelBody.fromJson(jsonObject
							.getString(BODY));
					gmeMessage.mMessage = ModelMessage.fromJson(jsonObject
							.getString(MESSAGE));
					gmeMessage.mActions = ModelActions.fromJson(jsonObject
							.getString(ACTIONS));
					gmeMessage.mInboxTrigger = ModelInboxTrigger
							.fromJson(jsonObject.getString("inboxTrigger"));
					gmeMessage.mCloseButton = ModelCloseButton.fromJson(jsonObject
							.getString("closeButton"));
					gmeMessage.mAppearance = ModelAppearance.fromJson(jsonObject
							.getString(APPEARANCE));
					gmeMessage.mDisappearance = ModelDisappearance.fromJson(jsonObject
							.getString(DISAPPEARANCE));
				}

			} catch (JSONException e) {
				// Nothing.
			}
		}
		return gmeMessage;
	}

	/**
	 * @return Flag which says if background image should be downloaded.
	 */
	public boolean isBgImageDownloadNeeded() {
		// Checks only that an image-url object exists. The portrait or landscape URL inside it may
		// still be empty, and downloadBgImageAction skips that case.
		return mBody != null && mBody.getBackground() != null && mBody.getBackground().getImageUrl() != null;
	}
	
	/**
	 * Downloads the background image and caches it into a file.
	 * 
	 * Each message use 2 keys to cache the image
	 * - BODY_IMAGE_URL_PORTRAIT for storing portrait image
	 * - BODY_IMAGE_URL_LANDSCAPE for storing landscape image
	 * 
	 * FIRST gets the current orientation and downloads the image for it
	 * directly. The image associated with the opposite orientation (delayed)
	 * is downloaded with SECOND in executeDownloadBgImageTask().
	 */
	public void downloadBgImage(DownloadType downloadType,
								Activity activity,
								IExceptionLoggerListener exceptionLoggerListener) {
		// FIRST runs on the caller's thread and also sets mDelayedOrientation. SECOND starts a
		// background task for that saved orientation. For example, on a portrait device FIRST
		// caches the file under BODY_IMAGE_URL_PORTRAIT, and SECOND then fetches the landscape
		// URL.
		switch (downloadType) {
		case FIRST:
			// Download the image for the current orientation.
			downloadBgImageAction(activity, getCurrentOrientation(activity), exceptionLoggerListener);
			break;
		case SECOND:
			executeDownloadBgImageTask(activity, exceptionLoggerListener);
			break;
		default:
			break;
		}
	}
	
	private void downloadBgImageAction(Activity activity,
									   GMEOrientation defaultOrientation,
									   IExceptionLoggerListener exceptionLoggerListener) {
		// Both values start empty, so an orientation other than PORTRAIT or LANDSCAPE, or an empty
		// URL, skips the caching step below.
		String defaultBodyImageUrlType = "";
		String bgImageUrl = "";
		try {
			if (mBody != null && mBody.getBackground() != null && mBody.getBackground().getImageUrl() != null) {
				InfraFileCache bgImageCache = new InfraFileCache(activity);

				// Get image url using the specified orientation
				// Default keys to cache the image will be
				// BODY_IMAGE_URL_PORTRAIT orientation
				// BODY_IMAGE_URL_LANDSCAPE orientation
				// The second one will be downloaded in an AsyncTask.
				switch (defaultOrientation) {
				case PORTRAIT:
					defaultBodyImageUrlType = BODY_IMAGE_URL_PORTRAIT;
					bgImageUrl = mBody.getBackground().getImageUrl().getPortraitImageUrl();
					break;

				case LANDSCAPE:
					defaultBodyImageUrlType = BODY_IMAGE_URL_LANDSCAPE;
					bgImageUrl = mBody.getBackground().getImageUrl().getLandscapeImageUrl();
					break;
					
				default:
					break;
				}

				// save the cached image file using the default url type
				if (!TextUtils.isEmpty(defaultBodyImageUrlType) && !TextUtils.isEmpty(bgImageUrl)) {
					// The file returned for the URL is stored under the orientation key, and
					// addBgImage ignores it if the map was never created.
					addBgImage(defaultBodyImageUrlType,
							UiUtilsResources.getBitmap(bgImageCache, bgImageUrl));
				}
			}
		} catch (Exception e) {
			// Exceptions are reported here and not thrown again, so the catch in
			// DownloadBgImageTask sees only exceptions raised outside this method.
			if (exceptionLoggerListener != null) {
				exceptionLoggerListener.onReportExceptionLogger(activity,
																e,
																ERROR_DOWNLOAD_BG_IMAGE_ACTION,
																true,
																false,
																null);
			}
		}
	}
	
	/**
	 * Get the current device's orientation.
	 * The opposite orientation is saved in order to be downloaded in background 
	 * from DownloadBgImageTask
	 */
	private GMEOrientation getCurrentOrientation(Activity activity) {
		GMEOrientation defaultOrientation = GMEOrientation.getDeviceOrientation(activity);
		
		// Get the opposite (delayed) orientation value for the case the method downloadBgImage()
		// has been called with FIRST type
		mDelayedOrientation = GMEOrientation.reverse(defaultOrientation);
		
		return defaultOrientation;
	}
	
	/**
	 * Execute the DownloadBgImageTask
	 */
	private void executeDownloadBgImageTask(Activity activity,
											IExceptionLoggerListener exceptionLoggerListener) {
		DownloadBgImageTask task = new DownloadBgImageTask(activity, exceptionLoggerListener);
		
		// From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread-pool
		// executor lets this download run alongside other tasks.
		if (UiUtilsData.hasHoneycomb()) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[] {});
		} else {
			task.execute(new Boolean[] {});
		}
	}

    /**
     * This is an inner, non-static class because it reads mDelayedOrientation and calls
     * downloadBgImageAction on the enclosing message. It holds the activity until it finishes.
     */
    class DownloadBgImageTask extends AsyncTask<Boolean, Void, Boolean> {

    	private Activity activity;
    	private IExceptionLoggerListener exceptionLoggerListener;
    	
    	public DownloadBgImageTask(Activity activity,
    							   IExceptionLoggerListener exceptionLoggerListener) {
    		this.activity = activity;
    		this.exceptionLoggerListener = exceptionLoggerListener;
    	}
    	
		@Override
		protected Boolean doInBackground(Boolean... params) {
			boolean result;

            try {
            	// downloadBgImageAction catches its own exceptions, so the result is true even
            	// when no image was stored. It is false only when an exception escapes that
            	// method.
            	downloadBgImageAction(activity, mDelayedOrientation, exceptionLoggerListener);
                result = true;
            } catch (Exception e) {
                UiUtilsLogger.i(LOG_TAG, "Error when creating GMEMessage");
                
                if (exceptionLoggerListener != null) {
					exceptionLoggerListener.onReportExceptionLogger(activity,
																	e,
																	ERROR_DOWNLOAD_BG_IMAGE_TASK,
																	true,
																	false,
																	null);
				}
                
                result = false;
            }
            
            return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the main thread and only logs the outcome.
			if (result) {
				UiUtilsLogger.i(LOG_TAG, "Second background image successfully downloaded.");
			} else {
				UiUtilsLogger.i(LOG_TAG, "Second background image failed to download.");
			}
		}
    }
    
    /**
     * On any one message, FIRST has to run before SECOND, because SECOND uses the orientation
     * recorded by FIRST.
     */
    public enum DownloadType {
    	FIRST, SECOND
    }
}
