package com.talrevan.engagement;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static com.talrevan.engagement.UtilsGeneral.isEmpty;

/**
 * Manager class. It holds all business logic for the events in the application.
 *
 */

class ManagerEvent extends ModelManager {

	private static final String LOG_TAG = ManagerEvent.class.getSimpleName();

	private static final String DEVICE_OFFLINE = "device_offline";
	private static final String CLIENT_REQUEST = "client_request";
	private static final String TRIGGER_EVENT = "triggerEvent";
	private static final String MAX_BATCH_SIZE_IN_KB = "maxBatchSizeInKB";
	private static final String RETURNED_FROM_OFFLINE = "returnedFromOffLine";
	private static final String INIT_COMPLETE = "initComplete";

	private static final String ERROR_EXECUTE_EVENT_REQUEST_TASK = "Execute event request task";
	private static final String ERROR_EXECUTE_SAVE_EVENT_REQUEST_TASK = "Execute save event request task";

	private InfraLock mEventRequestTaskLock;
	private InfraLock mSaveEventTaskLock;
	enum ReportType {INIT_COMPLETE, REGULAR, CONNECTIVITY_CHANGES}

	private Context mContext;

	public static final String DATABASE_USAGE_SIZE = "database_usage_size";
	public static final String EVENT_NAME = "eventName";
	public static final String FLUSH_REASON = "flushReason";
	public static final String POST_BODY_JSON = "postBodyJson";
	public static final String SENTED_EVENTS = "sented_events";
	public static final String NUMBER_OF_SENTED_EVENTS = "number_of_sented_events";

	ManagerEvent(Context context) {
		super(EnumManagerType.EVENT);
		construct(context);
	}

	@Override
	protected void construct(Context context) {
		mContext = context;

		mEventRequestTaskLock = new InfraLock();
		mSaveEventTaskLock = new InfraLock();
	}

	public void handleEvent(ReportType reportType, ModelEvent event, IGMEReportResponseListener reportResponseListener, INetworkRequestListener networkRequestListener) {

		//Handle different event types.
		switch (reportType) {
			case INIT_COMPLETE:
				if (UtilsNetwork.isConnected(mContext)) {
					// Send the event right away once the init is complete and we are connected.
					executeEventRequest(null, event, -1, INIT_COMPLETE, networkRequestListener);
				}
				break;
			case CONNECTIVITY_CHANGES:
				if (UtilsNetwork.isConnected(mContext)) {
					// Need to flush all batched events to the backend when the device goes from offline to online.
					executeEventRequest(null, event, -1, RETURNED_FROM_OFFLINE, networkRequestListener);
				}
				break;
			case REGULAR:
				saveEventToDatabase(event, reportResponseListener, networkRequestListener);
				break;
		}

		// Appearance and disappearance actions run for every report type, whatever the
		// connectivity, and without waiting for the save task to finish.
		executeAppearanceAction(event);
		executeDisappearanceAction(event);
	}

	private void executeEventRequest(ArrayList<ModelEvent> targetEvents, ModelEvent event, float databaseUsageSize, String flushReason, INetworkRequestListener listener) {
		try {
			boolean isDeviceIdExists = FactoryManager.getInstance().getManager(ManagerData.class).isDeviceIdExists();
			boolean isInitComplete = FactoryManager.getInstance().getManager(ManagerData.class).isInitComplete();
			// Without both a device id and completed init, nothing is sent now. Events saved on
			// the REGULAR path stay stored for a later flush.
			if (isDeviceIdExists && isInitComplete) {
				new EventRequestTask(targetEvents, event, databaseUsageSize, flushReason, listener).execute();
			} else {
				// This can happen if we still don't have a device id
				UtilsLogger.i(LOG_TAG, "Failed to execute event request for event name [ " + event.getEventName() + " ] because we still don't have a device id.");
			}
		} catch (Exception ex) {
		}
	}

	private void saveEventToDatabase(ModelEvent event, IGMEReportResponseListener reportResponseListener, INetworkRequestListener networkRequestListener) {
		new SaveEventTask(event, reportResponseListener, networkRequestListener).execute();
	}

	private void executeAppearanceAction(ModelEvent event) {
		FactoryManager.getInstance().getManager(ManagerGME.class).executeAppearanceAction(event);
	}

	private void executeDisappearanceAction(ModelEvent event) {
		FactoryManager.getInstance().getManager(ManagerGME.class).executeDisappearanceAction(event);
	}

	private boolean handleDatabaseUsageSize(ModelEvent event, ModelSettings settings) {
		float databaseUsageSize = FactoryManager.getInstance().getManager(ManagerData.class).loadDatabaseUsageSize();
		// Integer.MAX_VALUE means no size limit applies when settings cannot be loaded.
		int maxBatchSizeInKB = Integer.MAX_VALUE;
		boolean isDatabaseReachedToMaxBatchSize = false;

		if (!isEmpty(settings)) {
			maxBatchSizeInKB = settings.getMaxBatchSizeInKB();
		}

		//Check if has an connection.
		if (!UtilsNetwork.isConnected(mContext)) {
			//If has no internet connection.
			event.setReasonRorBatching(DEVICE_OFFLINE);
		} else {
			//If has an connection.
			event.setReasonRorBatching(CLIENT_REQUEST);

			// Only a connected device can trigger a size-based flush; offline events are only
			// tagged and stay stored.
			if (databaseUsageSize > maxBatchSizeInKB) {
				isDatabaseReachedToMaxBatchSize = true;
			}
		}

		return isDatabaseReachedToMaxBatchSize;
	}

	private void executeSlidingWindow(ModelSettings settings, ModelUserProfile userProfile, IGMEReportResponseListener reportResponseListener, INetworkRequestListener networkRequestListener) {
		float databaseUsageSize = FactoryManager.getInstance().getManager(ManagerData.class).loadDatabaseUsageSize();
		boolean isOldEventDeleted;
		int maxOfflineBatchSizeInKB = Integer.MAX_VALUE;

		if (!isEmpty(settings)) {
			maxOfflineBatchSizeInKB = settings.getMaxOfflineBatchSizeInKB();
		}

		//Check if has passed the max queue size so we need to remove the older event.
		if (databaseUsageSize > maxOfflineBatchSizeInKB) {
			ModelEvent eventToDelete = FactoryManager.getInstance().getManager(ManagerPersistentData.class).getOldestEvent();
			if (isEmpty(eventToDelete)) {
				UtilsLogger.e(LOG_TAG, "Can't execute sliding window");
				return;
			}

			float eventSizeInKB = getEventJsonByteCount(eventToDelete, userProfile);
			// The counter is reduced before the delete and is not restored if the delete fails.
			FactoryManager.getInstance().getManager(ManagerData.class).updateDatabaseUsageSize(eventSizeInKB * -1);
			isOldEventDeleted = FactoryManager.getInstance().getManager(ManagerPersistentData.class).deleteOldestEvent();

			if (isOldEventDeleted) {
				FactoryManager.getInstance().getManager(ManagerEventsStatistics.class).handleEventsStatistics(ManagerEventsStatistics.StatisticType.DROPPED, null, networkRequestListener);

				if (reportResponseListener != null) {
					Map<String, Object> extraData = new HashMap<>();
					extraData.put(EVENT_NAME, eventToDelete.getEventName());
					reportResponseListener.onDroppedEvent(extraData);
				}
			} else {
				UtilsLogger.e(LOG_TAG, "Can't execute sliding window");
			}
		}
	}

	private float getEventJsonByteCount(ModelEvent event, ModelUserProfile userProfile) {
		float eventSizeInKB = 0;

		String eventJson = FactoryEvent.buildEventJson(event, userProfile);
		int eventJsonByteCount = eventJson.getBytes().length;
		// Size is counted in units of 1000 bytes and rounded to three decimals; for example, 1536
		// bytes gives "1.536". Locale.US keeps the decimal point a dot so parseFloat accepts it.
		// If the string is not a valid number, the size counts as 0.
		String formatedEventSize = String.format(Locale.US, "%.3f", ((double) eventJsonByteCount / 1000));

		if (UtilsFormat.isValidNumber(Float.class, formatedEventSize)) {
			eventSizeInKB = Float.parseFloat(formatedEventSize);
		}

		return eventSizeInKB;
	}

	private Map<String, ArrayList<ModelEvent>> prepareRequestPayload(ModelUserProfile userProfile, ArrayList<ModelEvent> events) {
		float batchedEventJsonByteCount = 0;
		int maxBatchSizeInKB = Integer.MAX_VALUE;
		int batchNumIndex = 0;
		ModelSettings settings = FactoryManager.getInstance().getManager(ManagerData.class).loadSettings();
		ArrayList<ModelEvent> eventsToSend = new ArrayList<>();

		//Check if we succeeded to get the settings object.
		if (!isEmpty(settings)) {
			maxBatchSizeInKB = settings.getMaxBatchSizeInKB();
		}

		// Because this is a HashMap, batches are iterated in no fixed order, so batch_1 may be
		// sent before batch_0.
		Map<String, ArrayList<ModelEvent>> payloadToSend = new HashMap<>();

		for (ModelEvent oldEvent : events) {
			//Add event to batch list.
			eventsToSend.add(oldEvent);

			//Build event json.
			float eventJsonByteCount = getEventJsonByteCount(oldEvent, userProfile);

			//Add event json byte count to total event json byte count.
			batchedEventJsonByteCount += eventJsonByteCount;

			//Check if reached event batch size limit.
			if (batchedEventJsonByteCount > maxBatchSizeInKB) {
				// The batch closes only after the event that crosses the limit has been added, so
				// a batch can exceed maxBatchSizeInKB by up to one event. For example, with a 10
				// KB limit and three 4 KB events, the first batch holds all three at 12 KB.
				payloadToSend.put("batch_" + batchNumIndex, eventsToSend);
				batchedEventJsonByteCount = 0;
				batchNumIndex += 1;
				eventsToSend = new ArrayList<>();
			}
		}

		// The last batch is always stored, even when it is empty because the final event closed
		// the previous batch; the empty-check in the task skips it.
		payloadToSend.put("batch_" + batchNumIndex, eventsToSend);
		return payloadToSend;
	}

	private void performReportEventRequest(ModelSettings settings, ModelExecuteRequest executeRequest) {
		//Check if we succeeded to load the settings.
		if (!isEmpty(settings)) {
			//Get all weps.
			ArrayList<String> weps = settings.getWeps();

			//Check we have weps.
			if (!isEmpty(weps)) {
				//Send for each wep.
				for (String serverAddress : weps) {
					// The same payload is posted once to every non-empty address in weps.
					if(!TextUtils.isEmpty(serverAddress)) {
						NetworkHttpRequest request = FactoryNetworkRequest.buildReportEventRequest(executeRequest, serverAddress);
						if (request != null) {
							FactoryManager.getInstance().getManager(ManagerHttpRequest.class).executeRequest(request, executeRequest.getListener());
						}
					}
				}
			}
		}
	}

	class EventRequestTask extends AsyncTask<ArrayList<ModelExecuteRequest>, Void, ArrayList<ModelExecuteRequest>> {
		private ArrayList<ModelEvent> targetEvents;
		private ModelEvent event;
		private float databaseUsageSize;
		private String flushReason;
		private INetworkRequestListener listener;
		private ModelSettings settings;

		public EventRequestTask(ArrayList<ModelEvent> targetEvents, ModelEvent event, float databaseUsageSize, String flushReason, INetworkRequestListener listener) {
			this.targetEvents = targetEvents;
			this.event = event;
			this.databaseUsageSize = databaseUsageSize;
			this.flushReason = flushReason;
			this.listener = listener;
		}

		@Override
		protected ArrayList<ModelExecuteRequest> doInBackground(ArrayList<ModelExecuteRequest>... params) {
			// This serializes flush tasks so that two of them cannot load events and reset the
			// usage counter at the same time. The early return below still reaches the finally
			// block and unlocks.
			mEventRequestTaskLock.lock();
			ArrayList<ModelExecuteRequest> executeRequests;

			//Wrap entire task with try & catch in order to handle exceptions.
			try {

				// Every reason except MAX_BATCH_SIZE_IN_KB reloads all stored events and resets
				// the usage counter here, replacing whatever targetEvents and databaseUsageSize
				// were passed in. For MAX_BATCH_SIZE_IN_KB, SaveEventTask has already loaded the
				// events and reset the counter.
				if (!TextUtils.isEmpty(flushReason) && flushReason.compareTo(MAX_BATCH_SIZE_IN_KB) != 0) {
					//Load all database events.
					targetEvents = FactoryManager.getInstance().getManager(ManagerPersistentData.class).loadAllEvents();
					databaseUsageSize = FactoryManager.getInstance().getManager(ManagerData.class).loadDatabaseUsageSize();

					//Delete current database usage size.
					FactoryManager.getInstance().getManager(ManagerData.class).deleteDatabaseUsageSize();
				}

				//Check if we have events to send.
				if (isEmpty(targetEvents)) {
					executeRequests = new ArrayList<>();
					return executeRequests;
				}

				//Save user profile object to save later unnecessary interaction with the android system.
				ModelUserProfile userProfile = new ModelUserProfile(mContext);

				//Get settings object.
				settings = FactoryManager.getInstance().getManager(ManagerData.class).loadSettings();

				//Initialize request type (need to be FLUSH).
				EnumRequestType requestType = EnumRequestType.FLUSH;
				// FLUSH is a single shared enum constant, so whatever setEventName stores on it is
				// shared by every task.
				if(!isEmpty(event)) {
					if (!TextUtils.isEmpty(event.getEventName())) {
						requestType.setEventName(event.getEventName());
					}
				}

				//Build common event json.
				String commonJson = FactoryEvent.buildCommonEventJson(userProfile);
				executeRequests = new ArrayList<>();

				for (Map.Entry<String, ArrayList<ModelEvent>> batchedEvents : prepareRequestPayload(userProfile, targetEvents).entrySet()) {
					ArrayList<ModelEvent> eventsToFlush = batchedEvents.getValue();

					//Check if we successfully get events.
					if (isEmpty(eventsToFlush)) {
						continue;
					}

					//Initialize events json.
					ArrayList<String> eventJsons = new ArrayList<>();

					for (ModelEvent oldEvent : eventsToFlush) {
						//Set the date that the event was sent.
						oldEvent.setSendingDate((int) UtilsFormat.getUtcEpochTimeInSeconds());

						//Build event json.
						String eventJson = FactoryEvent.buildEventJson(oldEvent, userProfile);
						eventJsons.add(eventJson);
					}

					// Contains an array of the events that were sent and there attributes
					String postBodyJson = FactoryEvent.buildReportForm(eventJsons, commonJson);

					// Map extra data - passed along with the request
					Map<String, Object> extraData = new HashMap<>();
					extraData.put(POST_BODY_JSON, postBodyJson);
					extraData.put(SENTED_EVENTS, eventsToFlush);
					extraData.put(NUMBER_OF_SENTED_EVENTS, eventsToFlush.size());
					extraData.put(DATABASE_USAGE_SIZE, databaseUsageSize);
					extraData.put(FLUSH_REASON, flushReason);

					extraData.put(EVENT_NAME, requestType.getEventName());

					UtilsLogger.i(LOG_TAG, "\n\nExecute flush event post body:\n" + postBodyJson + "\n\n");

					executeRequests.add(new ModelExecuteRequest(requestType, postBodyJson, extraData, listener));
				}
			} catch (Exception ex) {
				// A null result makes onPostExecute send nothing.
				executeRequests = null;
				new ExceptionLoggerBase().Log(mContext, ex, ERROR_EXECUTE_EVENT_REQUEST_TASK, true, false, null);
			} finally {
				mEventRequestTaskLock.unlock();
			}
			return executeRequests;
		}

		@Override
		protected void onPostExecute(ArrayList<ModelExecuteRequest> result) {
			// settings was filled in doInBackground. It stays null only on the empty-events
			// return, which produces no requests.
			if (!isEmpty(result)) {
				for (ModelExecuteRequest executeRequest : result) {
					if (!isEmpty(executeRequest)) {
						performReportEventRequest(settings, executeRequest);
					}
				}
			}
		}
	}

	class SaveEventTask extends AsyncTask<Boolean, Void, Boolean> {
		private ModelEvent event;
		private ArrayList<ModelEvent> targetEvents;
		private float databaseUsageSize;
		private ModelSettings settings;
		private ModelUserProfile userProfile;
		private boolean isDatabaseReachedToMaxBatchSize;
		private boolean isSuccess;
		private boolean flushState;
		private IGMEReportResponseListener reportResponseListener;
		private INetworkRequestListener networkRequestListener;

		public SaveEventTask(ModelEvent event, IGMEReportResponseListener reportResponseListener, INetworkRequestListener networkRequestListener) {
			targetEvents = null;
			isDatabaseReachedToMaxBatchSize = false;
			this.event = event;
			this.reportResponseListener = reportResponseListener;
			this.networkRequestListener = networkRequestListener;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// The lock covers timestamping, eviction, insertion and the optional load-and-reset of
			// the counter as one unit.
			mSaveEventTaskLock.lock();

			try {
				// A null event makes the result false, so onPostExecute skips statistics, size
				// update and callbacks.
				if(event == null){
					return false;
				}

				//Add timestamp to event.
				event.setDate((int) UtilsFormat.getUtcEpochTimeInSeconds());

				//Load flush state.
				flushState = FactoryManager.getInstance().getManager(ManagerSettings.class).loadFlushState(event);

				//Load settings object.
				settings = FactoryManager.getInstance().getManager(ManagerData.class).loadSettings();
				userProfile = new ModelUserProfile(mContext);

				//Check if has passed the max data queue size so we need to remove the older event.
				executeSlidingWindow(settings, userProfile, reportResponseListener, networkRequestListener);

				//Save event.
				isSuccess = FactoryManager.getInstance().getManager(ManagerPersistentData.class).addEvent(event);

				//Check if flushState is off.
				if (!flushState) {
					//Only if flush state is false, check if reached to max database usage size.
					isDatabaseReachedToMaxBatchSize = handleDatabaseUsageSize(event, settings);

					if (isDatabaseReachedToMaxBatchSize) {
						//Load all database events.
						targetEvents = FactoryManager.getInstance().getManager(ManagerPersistentData.class).loadAllEvents();
						databaseUsageSize = FactoryManager.getInstance().getManager(ManagerData.class).loadDatabaseUsageSize();

						//Delete current database usage size.
						FactoryManager.getInstance().getManager(ManagerData.class).deleteDatabaseUsageSize();
					}
				}

			} catch (Exception ex) {
				isSuccess = false;
				new ExceptionLoggerBase().Log(mContext, ex, ERROR_EXECUTE_SAVE_EVENT_REQUEST_TASK, true, false, null);
			} finally {
				mSaveEventTaskLock.unlock();
			}

			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			//Check if got error on saving event to database.
			if (result) {
				//Handle event statistics.
				FactoryManager.getInstance().getManager(ManagerEventsStatistics.class).handleEventsStatistics(ManagerEventsStatistics.StatisticType.COLLECTED, event,
						networkRequestListener);

				// Update database size
				float eventSizeInKB = getEventJsonByteCount(event, userProfile);
				// The counter is raised on the main thread after the save, outside
				// mSaveEventTaskLock, using the profile built in doInBackground.
				FactoryManager.getInstance().getManager(ManagerData.class).updateDatabaseUsageSize(eventSizeInKB);

				//Check if flush state.
				if (flushState && UtilsNetwork.isConnected(mContext)) {
					executeEventRequest(targetEvents, event, databaseUsageSize, TRIGGER_EVENT, networkRequestListener);
				} else if (isDatabaseReachedToMaxBatchSize && UtilsNetwork.isConnected(mContext)) {
					// This passes the events and size already loaded in doInBackground, which the
					// task then uses without reloading.
					executeEventRequest(targetEvents, event, databaseUsageSize, MAX_BATCH_SIZE_IN_KB, networkRequestListener);
				}

				String textValue = !TextUtils.isEmpty(event.getTextValue())? " - " + event.getTextValue() : "";
				UtilsLogger.i(LOG_TAG, "Event name: [ " + event.getEventName() + textValue + " ] was batched");

				if (reportResponseListener != null) {
					// call the onBatched callback listener
					Map<String, Object> extraData = new HashMap<>();
					extraData.put(EVENT_NAME, event.getEventName());
					reportResponseListener.onBatchedEvent(extraData);
				}
			}
		}
	}
}
