/*
 * Opens the SQLite database described by a PersistentDataModelDatabase and creates or recreates
 * its tables. On first creation it runs each table's stored create statement. On a version change
 * it loads the batched events from the old Events table, drops every modelled table, recreates
 * them through onCreate, and then hands the loaded events to ManagerPersistentData along with the
 * new database. The static sIsUpgradeMode flag links the two steps: upgradeDBTables sets it, and
 * createDBTables clears it after the hand-off.
 */
package com.talrevan.engagement;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;

class PersistentDataHelper extends SQLiteOpenHelper
{
	// debugging
	private static final String LOG_TAG = PersistentDataHelper.class.getSimpleName();
	
	// StringBuilder messages parameters
	private static final String ON_UPGARDE_MSG_PREFIX = "Upgrading database from version ";
	private static final String ON_UPGARDE_MSG_MIDDLE = " to ";
	private static final String ON_UPGARDE_MSG_SUFFIX = ", which will destroy all old data.";
	private static final String DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS ";
	
	// data
	private PersistentDataModelDatabase mDatabase;
	private Context mContext;
	/**
	 * Holds events read from the old database during an upgrade until the recreated tables exist.
	 */
	private ArrayList<ModelEvent> events;
	
	// mode
	private static boolean sIsUpgradeMode = false;
	
	
	
	public PersistentDataHelper(Context context, PersistentDataModelDatabase pDatabase) 
	{
		// The model's name and version become the file name and schema version, so raising the
		// version is what makes an existing file go through onUpgrade.
		super(context, pDatabase.getName(), null, pDatabase.getVersion());
		mContext = context;
		mDatabase = pDatabase;
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		createDBTables(db);
	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		upgradeDBTables(db, oldVersion, newVersion);
	}
	
	
	private void createDBTables(SQLiteDatabase db)
	{
		if (mDatabase != null)
		{
			ArrayList<PersistentDataModelTable> tables = mDatabase.getTables();
			
			if (tables != null && !tables.isEmpty())
			{
				for(PersistentDataModelTable table: tables)
				{
					String createTable = table.getSqlStatement();
					
					if (!TextUtils.isEmpty(createTable)) 
					{
						db.execSQL(createTable);
					}
				}
			}
			
			// copy the events kept from the old db into the new tables
			if (sIsUpgradeMode)
			{
				FactoryManager.getInstance().getManager(ManagerPersistentData.class).copyOldDBEventsIfExists(mContext, db, events);
				sIsUpgradeMode = false;
			}
		}
		
	}
	
	
	private void upgradeDBTables(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		if (mDatabase != null)
		{
			upgradeDBTablesLogMessage(oldVersion, newVersion);
			// The flag is static, so it is shared by every helper instance until createDBTables
			// resets it.
			sIsUpgradeMode = true;
			
			// loads all database's events as arraylist
			// when changed database version
			events = new PersistentDataSourceEvent(mContext, db).loadAllEvents();
			
			ArrayList<PersistentDataModelTable> tables = mDatabase.getTables();
			
			if (tables != null && !tables.isEmpty())
			{
				for(PersistentDataModelTable table: tables)
				{
					String tableName = table.getName();
					
					if (!TextUtils.isEmpty(tableName)) 
					{
						// Dropping discards every row, which is why the batched events are loaded
						// first; loadAllEvents also marks them flushed in the old table just
						// before it is dropped.
						db.execSQL(DROP_TABLE_IF_EXISTS + tableName);
					}
				}

			// Create tables again
			onCreate(db);
			}
		}
	}
	
	
	private void upgradeDBTablesLogMessage(int oldVersion, int newVersion) 
	{
		StringBuilder sb = new StringBuilder();
		sb.append(ON_UPGARDE_MSG_PREFIX)
		.append(oldVersion)
		.append(ON_UPGARDE_MSG_MIDDLE)
		.append(newVersion)
		.append(ON_UPGARDE_MSG_SUFFIX);
		UtilsLogger.w(LOG_TAG, sb.toString());
	}
	

}
