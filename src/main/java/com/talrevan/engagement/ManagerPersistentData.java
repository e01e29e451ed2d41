/*
 * Keeps a SQLite store for events and in-app messages, whose description (name, version and
 * tables) is kept as JSON through ManagerSharedPreferences. Construction starts a background task
 * that opens the stored description or creates a new one, and then sets mPersistentDataHelper.
 * Until that field is set, every CRUD method returns false, null or -1, or does nothing. Each CRUD
 * call wraps a fresh data source around a readable or writable database taken from the helper.
 * upgradeDatabase can later replace the helper when the stored "gme.db" description is older than
 * version 4.
 */
package com.talrevan.engagement;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * This class responsible to build Persistent Storage Engagement database for the first time, upgrade it and use it to save
 * all the required data for Engagement.
 *
 */
class ManagerPersistentData extends ModelManager {
	private static final String LOG_TAG = ManagerPersistentData.class.getSimpleName();

	/**
	 * Kept so that the CRUD methods can pass it to each data source they create.
	 */
	private Context mContext;
	/**
	 * Stays null until DatabaseBuilderTask or upgradeDatabase assigns it, and every accessor below
	 * checks it first. It is assigned from the AsyncTask's background thread.
	 */
	private PersistentDataHelper mPersistentDataHelper;


	//================================================================================================================
	//constructors:
	ManagerPersistentData(Context context) {
		super(EnumManagerType.PERSISTENT);
		// Returns before the database exists, because construct only starts the builder task.
		construct(context);
	}

	//================================================================================================================
	//methods:
	@Override
	protected void construct(Context context) {
		// save context
		mContext = context;
		//build database
		new DatabaseBuilderTask(context).execute();
	}

	//================================================================================================================
	//private methods:

	private PersistentDataModelDatabase loadDatabase() {
		// The caller gets the stored description as is. upgradeDatabase, getDBFileSize and
		// isDatabaseCreatedSuccessfully call methods on it without a null check.
		return FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).loadDatabase();
	}

	private void saveDatabase(String databaseJson) {
		// Persists the JSON form, so the next loadDatabase returns the same name, version and
		// tables.
		FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).saveDatabase(databaseJson);
	}

	private void initializeDatabase(PersistentDataModelDatabase database) {
		// These values must match the "gme.db" and 4 that upgradeDatabase and DatabaseBuilderTask
		// compare against. If they differ, the database would be rebuilt each time or never
		// upgraded.
		database.setName("gme.db");
		database.setVersion(4);
	}

	private void buildDatabaseTables(PersistentDataModelDatabase database) {
		//build all the database's tables
		PersistentDataFactory.buildEventsTable(database);
		// These are the tables that isDatabaseCreatedSuccessfully later looks for in
		// sqlite_master.
		PersistentDataFactory.buildInAppMessageTable(database);
	}
	
	//================================================================================================================
	//public methods:
	/**
	 * This method is to make sure that all the DB versions are upgraded
	 * 
	 */
	public void upgradeDatabase(Context context) {
		//get do database exists flag
		boolean isDatabaseExists = FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isDatabaseExists();
		//if database exists
		if (isDatabaseExists) {
			//load database
			PersistentDataModelDatabase database = loadDatabase();

			// An empty stored name skips the upgrade. A name other than "gme.db" is left to
			// DatabaseBuilderTask, which replaces it at construction.
			String currDBName = database.getName();
			if (!TextUtils.isEmpty(currDBName)) {
				// For example, stored "gme.db" at version 3 gets a fresh description and helper.
				// At version 4 nothing changes.
				int currDBVersion = database.getVersion();
				//if database name is same that gme db and the database version is older than the current one
				if ((currDBName.compareTo("gme.db") == 0)
						&& (currDBVersion < 4)) {
					//create new database
					mPersistentDataHelper = new PersistentDataHelper(context, createNewDatabase());
				}
			}
		}
	}

	private PersistentDataModelDatabase createNewDatabase() {
		//create empty database object
		PersistentDataModelDatabase database = new PersistentDataModelDatabase();
		//initialize database
		initializeDatabase(database);
		//build database tables
		buildDatabaseTables(database);
		//save database
		saveDatabase(database.toJson());
		// The description is saved before it is returned, so the helper and the stored JSON agree.
		return database;
	}

	/******************************************************************************
	 * Methods of Events Table
	 * ****************************************************************************/
	//================================================================================================================
	//Event CRUD:
	public boolean addEvent(ModelEvent event) {
		// Every event method starts with the same guard, because the helper may not be built yet.
		if (mPersistentDataHelper == null) {
			return false;
		}
		// A new data source is built on each call. Writes use the writable database and reads use
		// the readable one.
		PersistentDataSourceEvent persistentDataSourceEvent = new PersistentDataSourceEvent(mContext, mPersistentDataHelper.getWritableDatabase());
		return persistentDataSourceEvent.addEvent(event);
	}

	public ModelEvent getOldestEvent() {
		if (mPersistentDataHelper == null) {
			return null;
		}
		PersistentDataSourceEvent persistentDataSourceEvent = new PersistentDataSourceEvent(mContext, mPersistentDataHelper.getReadableDatabase());
		return persistentDataSourceEvent.getOldestEvent();
	}

	public ArrayList<ModelEvent> loadAllEvents() {
		if (mPersistentDataHelper == null) {
			return null;
		}
		PersistentDataSourceEvent persistentDataSourceEvent = new PersistentDataSourceEvent(mContext, mPersistentDataHelper.getReadableDatabase());
		return persistentDataSourceEvent.loadAllEvents();
	}

	public void updateEventsStatus(ArrayList<ModelEvent> events, String status) {
		if (mPersistentDataHelper == null) {
			return;
		}
		PersistentDataSourceEvent persistentDataSourceEvent = new PersistentDataSourceEvent(mContext, mPersistentDataHelper.getWritableDatabase());
		persistentDataSourceEvent.updateEventsStatus(events, status);
	}

	public void updateEventStatus(String uniqueId, String status) {
		if (mPersistentDataHelper == null) {
			return;
		}
		// Either an empty id or an empty status skips the update with no signal to the caller.
		if (TextUtils.isEmpty(uniqueId)) {
			return;
		}
		if (TextUtils.isEmpty(status)) {
			return;
		}
		PersistentDataSourceEvent persistentDataSourceEvent = new PersistentDataSourceEvent(mContext, mPersistentDataHelper.getWritableDatabase());
		persistentDataSourceEvent.updateEventStatus(uniqueId, status);
	}

	public boolean deleteOldestEvent() {
		if (mPersistentDataHelper == null) {
			return false;
		}
		PersistentDataSourceEvent persistentDataSourceEvent = new PersistentDataSourceEvent(mContext, mPersistentDataHelper.getWritableDatabase());
		return persistentDataSourceEvent.deleteOldestEvent();
	}

	public void deleteEvent(String uniqueId) {
		if (mPersistentDataHelper == null) {
			return;
		}
		// An empty id is ignored rather than passed to the data source.
		if (TextUtils.isEmpty(uniqueId)) {
			return;
		}
		PersistentDataSourceEvent persistentDataSourceEvent = new PersistentDataSourceEvent(mContext, mPersistentDataHelper.getWritableDatabase());
		persistentDataSourceEvent.deleteEvent(uniqueId);
	}

	public void deleteAllSentedEvents(ArrayList<ModelEvent> sentEvents) {
		if (mPersistentDataHelper == null) {
			return;
		}
		PersistentDataSourceEvent persistentDataSourceEvent = new PersistentDataSourceEvent(mContext, mPersistentDataHelper.getWritableDatabase());
		persistentDataSourceEvent.deleteAllSentedEvents(sentEvents);
	}

	public void deleteAllEvents() {
		if (mPersistentDataHelper == null) {
			return;
		}
		PersistentDataSourceEvent persistentDataSourceEvent = new PersistentDataSourceEvent(mContext, mPersistentDataHelper.getWritableDatabase());
		persistentDataSourceEvent.deleteAllEvents();
	}

	/******************************************************************************
	 * Methods of InAppMessage Table
	 * ****************************************************************************/
	//================================================================================================================
	//In-App Message CRUD:
	public boolean addInAppMessage(ModelInAppMessageBase inAppMessage, String targetAppearanceEvent) {
		// Stays false when the helper or the message is missing.
		boolean isSuccess = false;
		if ((mPersistentDataHelper != null) && (inAppMessage != null)) {
			PersistentDataSourceInAppMessage persistentDataSourceInAppMessage = new PersistentDataSourceInAppMessage(mContext,
					mPersistentDataHelper.getWritableDatabase());
			isSuccess = persistentDataSourceInAppMessage.addInAppMessage(inAppMessage, targetAppearanceEvent);
		}
		return isSuccess;
	}

	public int updateInAppMessage(ModelInAppMessageBase inAppMessage, String columnToUpdate) {
		// -1 is returned when the helper or the message is missing. Otherwise the data source's
		// result is passed back.
		int successInsterRowId = -1;
		if ((mPersistentDataHelper != null) && (inAppMessage != null)) {
			PersistentDataSourceInAppMessage persistentDataSourceInAppMessage = new PersistentDataSourceInAppMessage(mContext,
					mPersistentDataHelper.getReadableDatabase());
			successInsterRowId = persistentDataSourceInAppMessage.updateInAppMessage(inAppMessage, columnToUpdate);
		}
		return successInsterRowId;
	}

	public ModelInAppMessageBase loadInboxTriggerMessage(String messageId) {
		if (mPersistentDataHelper == null) {
			return null;
		}
		PersistentDataSourceInAppMessage persistentDataSourceInAppMessage = new PersistentDataSourceInAppMessage(mContext,
				mPersistentDataHelper.getReadableDatabase());
		return persistentDataSourceInAppMessage.loadInboxTriggerMessage(messageId);
	}

	public ModelInAppMessageBase loadDelayedMessage(String appearanceEvent) {
		if (mPersistentDataHelper == null) {
			return null;
		}
		PersistentDataSourceInAppMessage persistentDataSourceInAppMessage = new PersistentDataSourceInAppMessage(mContext,
				mPersistentDataHelper.getReadableDatabase());
		return persistentDataSourceInAppMessage.loadDelayedMessage(appearanceEvent);
	}

	public ModelInAppMessageBase getOldestInAppMessage(String appearanceEvent) {
		if (mPersistentDataHelper == null) {
			return null;
		}
		PersistentDataSourceInAppMessage persistentDataSourceInAppMessage = new PersistentDataSourceInAppMessage(mContext,
				mPersistentDataHelper.getReadableDatabase());
		return persistentDataSourceInAppMessage.getOldestInAppMessage(appearanceEvent);
	}

	public ArrayList<ModelInAppMessageBase> loadAllInAppMessage(String appearanceEvent) {
		if (mPersistentDataHelper == null) {
			return null;
		}
		PersistentDataSourceInAppMessage persistentDataSourceInAppMessage = new PersistentDataSourceInAppMessage(mContext,
				mPersistentDataHelper.getReadableDatabase());
		return persistentDataSourceInAppMessage.loadAllInAppMessage(appearanceEvent);
	}

	public void deleteInAppMessage(String messageId) {
		if (mPersistentDataHelper == null) {
			return;
		}
		PersistentDataSourceInAppMessage persistentDataSourceInAppMessage = new PersistentDataSourceInAppMessage(mContext,
				mPersistentDataHelper.getWritableDatabase());
		persistentDataSourceInAppMessage.deleteInAppMessage(messageId);
	}

	public void deleteOldestInAppMessage(String appearanceEvent) {
		if (mPersistentDataHelper == null) {
			return;
		}
		PersistentDataSourceInAppMessage persistentDataSourceInAppMessage = new PersistentDataSourceInAppMessage(mContext,
				mPersistentDataHelper.getWritableDatabase());
		persistentDataSourceInAppMessage.deleteOldestInAppMessage(appearanceEvent);
	}

	public void deleteAllInAppMessages(String appearanceEvent, String startMessageId) {
		if (mPersistentDataHelper == null) {
			return;
		}
		PersistentDataSourceInAppMessage persistentDataSourceInAppMessage = new PersistentDataSourceInAppMessage(mContext,
				mPersistentDataHelper.getWritableDatabase());
		persistentDataSourceInAppMessage.deleteAllInAppMessages(appearanceEvent, startMessageId);
	}

	/******************************************************************************
	 * Methods for getting information about Persistent Storage
	 * ****************************************************************************/
	/**
	 * This method offer to get the size of the database file acording to the database name
	 * 
	 * @return the length of the database file, in bytes.
	 */
	public long getDBFileSize(Context context) {
		PersistentDataModelDatabase database = loadDatabase();
		// The file is found by the stored name through getDatabasePath. File.length gives 0 if no
		// such file exists.
		String DATABASE_NAME = database.getName();
		File file = context.getDatabasePath(DATABASE_NAME);
		return file.length();
	}

	/**
	 * This method offer to copy the older DB Events to the new one
	 * 
	 */
	public void copyOldDBEventsIfExists(Context context, SQLiteDatabase newDB, ArrayList<ModelEvent> aEvents) {
		// A null or empty list does nothing. Null entries are skipped, and each remaining event is
		// added to newDB through its own data source.
		if (!UtilsGeneral.isEmpty(aEvents)) {
			PersistentDataSourceEvent mDataSource = null;
			//for every event
			for (ModelEvent event : aEvents) {
				//if event does exists
				if (event != null) {
					//add event to the events table
					mDataSource = new PersistentDataSourceEvent(context, newDB);
					mDataSource.addEvent(event);
				}
			}
		}
	}

	//================================================================================================================
	//methods to check database:
	public boolean isDatabaseCreatedSuccessfully() {
		// Only true when the stored flag says a database exists and at least one listed table is
		// found.
		boolean isDatabaseCreatedSuccessfully = false;
		//get do database exists flag
		boolean isDatabaseExists = FactoryManager.getInstance().getManager(ManagerSharedPreferences.class).isDatabaseExists();
		//if database exists
		if (isDatabaseExists) {
			//load database
			PersistentDataModelDatabase database = loadDatabase();
			if (!UtilsGeneral.isEmpty(database.getTables())) {
				for (PersistentDataModelTable table : database.getTables()) {
					if (table != null) {
						// The flag is overwritten on each pass. The result therefore reflects only
						// the last non-null table, so a missing first table is hidden if the last
						// one exists.
						isDatabaseCreatedSuccessfully = isTableExists(table.getName());
					}
				}
			}
		}
		return isDatabaseCreatedSuccessfully;
	}

	public boolean isTableExists(String tableName) {
		boolean isTableExists = false;
		// Returns false for an empty name, a null helper, or a database that is null or not open.
		if (!TextUtils.isEmpty(tableName)) {
			if (mPersistentDataHelper != null) {
				SQLiteDatabase database = mPersistentDataHelper.getReadableDatabase();
				if ((database != null)  && (database.isOpen())) {
					// Counts sqlite_master rows of type "table" with the given name, using bound
					// arguments rather than string concatenation.
					Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?"
							, new String[]{"table", tableName});
					if (cursor != null) {
						if (cursor.getCount() > 0) {
							if (cursor.moveToFirst()) {
								int count = cursor.getInt(0);
								if (!cursor.isClosed()) {
									cursor.close();
								}
								// COUNT(*) always yields one row, so a table exists when that
								// value is above zero.
								isTableExists = (count > 0);
							}
						}
					}
				}
			}
		}
		return isTableExists;
	}

	/**
	 * Decides whether to reuse, replace or create the database off the main thread, and sets
	 * mPersistentDataHelper as a side effect.
	 */
	class DatabaseBuilderTask extends AsyncTask<Boolean, Void, Boolean> {
		private Context context;

		public DatabaseBuilderTask(Context context) {
			this.context = context;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// Defaults to false, so an exception in any step reports failure.
			Boolean isDatabaseCreatedSuccessfully = false;
			try {
				//get do database exists flag
				boolean isDatabaseExists = FactoryManager.getInstance().getManager(ManagerSharedPreferences.class)
						.isDatabaseExists();
				//if database exists
				if (isDatabaseExists) {
					//load database
					PersistentDataModelDatabase database = loadDatabase();
					//open helper for the existing database
					mPersistentDataHelper = new PersistentDataHelper(context, database);
					//if old database has a different name
					if (!TextUtils.isEmpty(database.getName())) {
						// A stored name other than "gme.db" causes a new description and helper to
						// be created. The old file is then deleted by its old name, so "old.db"
						// would be replaced by "gme.db". The helper opened on the old database is
						// discarded.
						if (database.getName().compareTo("gme.db") != 0) {
							//create new database and delete the old one
							mPersistentDataHelper = new PersistentDataHelper(context, createNewDatabase());
							context.deleteDatabase(database.getName());
						}
					}
				}
				else {
					// Instantiate an open helper and get the database:
					mPersistentDataHelper = new PersistentDataHelper(context, createNewDatabase());
				}
				//check do database tables were created
				isDatabaseCreatedSuccessfully = isDatabaseCreatedSuccessfully();
			}
			catch (Exception ignored) {
				// Any exception, from preferences or SQLite, is swallowed and reported as failure.
				isDatabaseCreatedSuccessfully = false;
			}
			return isDatabaseCreatedSuccessfully;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
			}
		}
	}

}
