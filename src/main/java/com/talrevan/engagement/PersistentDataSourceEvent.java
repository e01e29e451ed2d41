/*
 * Stores and manages events in the Events table of an open SQLiteDatabase. New rows are inserted
 * with status "batched". loadAllEvents returns the batched rows as ModelEvent objects and marks
 * each one "flushed", while the other methods update status or delete rows by messageId, remove
 * the oldest row or clear the table. Rows are read by column position, so reads depend on the
 * column order set in PersistentDataFactory. Every data method is synchronized on the instance,
 * and exceptions are logged through ExceptionLoggerBase instead of being thrown.
 */
package com.talrevan.engagement;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

class PersistentDataSourceEvent
{
	
	// debugging
	private static final String LOG_TAG = PersistentDataSourceEvent.class.getSimpleName();
	private static final String ERROR_ADD_EVENT = "Add Event";
	private static final String ERROR_UPDATE_SENTED_EVENTS_STATUS = "Update Sented Events Status";
	private static final String ERROR_LOAD_ALL_EVENTS = "Load All Events";
	private static final String ERROR_DELETE_ALL_SENTED_EVENTS = "Delete All Sented Events";
	private static final String ERROR_DELETE_ALL_EVENTS = "Delete All Events";
	private static final String ERROR_UPDATE_EVENT_STATUS = "Update Event Status";
	private static final String ERROR_DELETE_EVENT = "Delete Event";
	private static final String ERROR_GET_OLDEST_EVENT = "Get Oldest Event";
	private static final String ERROR_DELETE_OLDEST_EVENT = "Delete Oldest Event";
	
	// database event status 
	public static final String EVENT_STATUS_BATCHED = "batched";
	/**
	 * Rows start as batched on insert and become flushed once loadAllEvents returns them; only
	 * batched rows are loaded.
	 */
	public static final String EVENT_STATUS_FLUSHED = "flushed";
	
	// data
	private SQLiteDatabase mDB;
	/**
	 * Used only when reporting a failure to ExceptionLoggerBase.
	 */
	private Context mContext;
	
	
	public PersistentDataSourceEvent(Context context, SQLiteDatabase db)
	{
		this.mContext = context;
		this.mDB = db;
	}
	
	
	public synchronized boolean addEvent(ModelEvent event)
	{
		boolean isEventAdded = false;
		
		try
		{
			if (mDB != null && mDB.isOpen())
			{
				// True means the database was open and no exception was thrown; the row id
				// returned by insertWithOnConflict is not read.
				isEventAdded = true;
				ContentValues values = new ContentValues();
				values.put("eventName", event.getEventName());
				values.put("customerEventTypeName", event.getCustomerEventTypeName());
				values.put("valueName", event.getValueName());
				values.put("valueUnit", event.getValueUnit());
				values.put("numericValue", event.getNumericValue());
				values.put("textValue", event.getTextValue());
				// Attribute and extra-data maps are stored as JSON object text, which
				// UtilsJSON.jsonObjectStringToMap turns back into maps on read.
				JSONObject attributes = new JSONObject();
				UtilsJSON.mapToJSONObject(attributes, event.getAttributes());
				values.put("attributes", attributes.toString());
				values.put("eventTypeId", event.getEventTypeId());
				values.put("eventTypeName", event.getEventTypeName());
				values.put("eventId", event.getEventId());
				values.put("reasonRorBatching", event.getReasonRorBatching());
				values.put("sendingDate", event.getSendingDate());
				values.put("eventDate", event.getDate());
				values.put("messageId", event.getMessageId());
				JSONObject extraData = new JSONObject();
				UtilsJSON.mapToJSONObject(extraData, event.getExtraData());
				values.put("extraData", extraData.toString());
				values.put("basketId", event.getBasketId());
				values.put("itemQuantity", event.getItemQuantity());
				values.put("incentiveId", event.getIncentiveId());
				values.put("campaignId", event.getCampaignId());
				values.put("experimentId", event.getExperimentId());
				values.put("variantId", event.getVariantId());
				// newly added event status
				values.put("eventStatus", EVENT_STATUS_BATCHED);
				mDB.insertWithOnConflict("Events", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			}
		}
		catch (Exception e)
		{
			new ExceptionLoggerBase().Log(mContext, e, ERROR_ADD_EVENT, true, false, null);
			isEventAdded = false;
		}
		
		return isEventAdded;
	}
	
	
	public synchronized ModelEvent getOldestEvent()
	{
		// Null is returned when the database is closed, the table is empty or reading fails.
		ModelEvent event = null;
		
		try 
		{
		    if (mDB != null && mDB.isOpen()) 
		    {
		        // 1. build the query
		        String query = "SELECT * FROM Events WHERE _id=(SELECT MIN(_id) FROM Events)";

		        // 2. run the query
		        Cursor cursor = mDB.rawQuery(query, null); 

		        // 3. build the event from the first row
		        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) 
		        {
		            // Oldest means smallest _id, which with autoincrement is the earliest inserted
		            // row. The status column is neither read nor filtered here. Indices follow the
		            // factory's column order, where 0 is _id (not read) and 1 is eventName.
		            event = new ModelEvent(cursor.getString(1));
		            event.setCustomerEventTypeName(cursor.getString(2));
		            event.setValueName(cursor.getString(3));
		            event.setValueUnit(cursor.getString(4));
		            event.setNumericValue(cursor.getDouble(5));
		            event.setTextValue(cursor.getString(6));
		            event.setAttributes(UtilsJSON.jsonObjectStringToMap(cursor.getString(7)));
		            event.setEventTypeId(cursor.getInt(8));
		            event.setEventTypeName(cursor.getString(9));
		            event.setEventId(cursor.getString(10));
		            event.setReasonRorBatching(cursor.getString(11));
		            event.setSendingDate(cursor.getLong(12));
		            event.setDate(cursor.getLong(13));
		            event.setMessageId(cursor.getString(14));
		            event.setExtraData(UtilsJSON.jsonObjectStringToMap(cursor.getString(15)));
		            event.setBasketId(cursor.getString(16));
		            event.setItemQuantity(cursor.getInt(17));
		            event.setIncentiveId(cursor.getString(18));
		            event.setCampaignId(cursor.getInt(19));
		            event.setExperimentId(cursor.getInt(20));
		            event.setVariantId(cursor.getInt(21));
				}

				if (cursor != null && !cursor.isClosed()) 
			    {
					cursor.close();    
				}
			}
		}
		catch (Exception e)
		{
			new ExceptionLoggerBase().Log(mContext, e, ERROR_GET_OLDEST_EVENT, true, false, null);
			event = null;
		}
		
		// 4. return
		return event;
	}
	
	
	public synchronized ArrayList<ModelEvent> loadAllEvents()
	{
		ArrayList<ModelEvent> eventsList = null;
		
		try
		{
			if (mDB != null && mDB.isOpen())
			{
				// Null means a closed database or an error; an open database with no batched rows
				// gives an empty list.
				eventsList = new ArrayList<ModelEvent>();
				String query = "SELECT * FROM Events";
				Cursor cursor = mDB.rawQuery(query, null);
				
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
				{
					do
					{
						// Column 22 is eventStatus. Only rows still marked batched become events,
						// so a row returned once is skipped by later calls.
						String eventStatus = cursor.getString(22);
						
						if (!TextUtils.isEmpty(eventStatus) && eventStatus.compareTo(EVENT_STATUS_BATCHED) == 0)
						{
							ModelEvent event = new ModelEvent(cursor.getString(1));
							event.setCustomerEventTypeName(cursor.getString(2));
							event.setValueName(cursor.getString(3));
							event.setValueUnit(cursor.getString(4));
							event.setNumericValue(cursor.getDouble(5));
							event.setTextValue(cursor.getString(6));
							event.setAttributes(UtilsJSON.jsonObjectStringToMap(cursor.getString(7)));
							// eventTypeId is read as a string and parsed here, whereas
							// getOldestEvent uses getInt. A null value makes parseInt throw, and
							// the catch then returns null for the whole list.
							event.setEventTypeId(Integer.parseInt(cursor.getString(8)));
							event.setEventTypeName(cursor.getString(9));
							event.setEventId(cursor.getString(10));
							event.setReasonRorBatching(cursor.getString(11));
							event.setSendingDate(cursor.getLong(12));
							event.setDate(cursor.getLong(13));
							event.setMessageId(cursor.getString(14));
							event.setExtraData(UtilsJSON.jsonObjectStringToMap(cursor.getString(15)));
							event.setBasketId(cursor.getString(16));
							event.setItemQuantity(cursor.getInt(17));
							event.setIncentiveId(cursor.getString(18));
							event.setCampaignId(cursor.getInt(19));
							event.setExperimentId(cursor.getInt(20));
							event.setVariantId(cursor.getInt(21));
							// Column 14 is messageId. The update runs while the cursor is still
							// open and before the event joins the list. For example, rows A
							// batched, B flushed and C batched give a list of A and C, and both
							// are now flushed.
							updateEventStatus(cursor.getString(14), EVENT_STATUS_FLUSHED);
							eventsList.add(event);
						}
					}
					while (cursor.moveToNext());
				}
				
				if (cursor != null && !cursor.isClosed())
			    {
					cursor.close();    
				}
			}
		}
		catch (Exception e)
		{
			new ExceptionLoggerBase().Log(mContext, e, ERROR_LOAD_ALL_EVENTS, true, false, null);
			// Rows already marked flushed before the exception stay flushed even though null is
			// returned.
			eventsList = null;
		}
		
		return eventsList;
	}
	
	
	public synchronized void updateEventsStatus(ArrayList<ModelEvent> events, String status)
	{
		String messageId;
		
		try
		{
			if (UtilsGeneral.isEmpty(events) == false)
			{
				for (ModelEvent event: events)
				{
					// Entries that UtilsGeneral.isEmpty reports empty, or that have no messageId,
					// are skipped; updateEventStatus logs its own failures, so one failure does
					// not stop the loop.
					if (UtilsGeneral.isEmpty(event) == false)
					{
						messageId = event.getMessageId();
						
						if (!TextUtils.isEmpty(messageId))
						{
							updateEventStatus(messageId, status);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			new ExceptionLoggerBase().Log(mContext, e, ERROR_UPDATE_SENTED_EVENTS_STATUS, true, false, null);
		}
	}
	
	
	public synchronized int updateEventStatus(String messageId, String status)
	{
		int rowsNumber = 0;
		
		try 
		{
			ContentValues values = new ContentValues();
			values.put("eventStatus", status);
			
		    if (mDB != null && mDB.isOpen()) 
		    {
		        // The match is on messageId, not _id, so every row sharing a messageId gets the
		        // new status and the count can exceed 1; a closed database returns 0.
		        rowsNumber = mDB.update("Events", values, "messageId = ?", new String[]{messageId});
		    }
		}
		catch (Exception e)
		{
			new ExceptionLoggerBase().Log(mContext, e, ERROR_UPDATE_EVENT_STATUS, true, false, null);
		}
		
		// return rows number - normally should be 1
		return rowsNumber;
	}
	
	
	public synchronized int deleteEvent(String messageId) 
	{
		int rowsNumber = 0;
		
		try
		{
			if (mDB != null && mDB.isOpen())
			{
			    // Removes every row with this messageId; returns 0 when the database is closed or
			    // the delete fails.
			    rowsNumber = mDB.delete("Events", "messageId = ?", new String[]{messageId});
			}
		}
		catch (Exception e)
		{
			new ExceptionLoggerBase().Log(mContext, e, ERROR_DELETE_EVENT, true, false, null);
		}
		
		// return rows number - normally should be 1
		return rowsNumber;
	}
	
	
	public synchronized boolean deleteOldestEvent() 
	{
		boolean isEventDeleted = true;
		
		try 
		{
		    if (mDB != null && mDB.isOpen()) 
		    {
		        // execSQL reports no row count, so true is also returned when the table was empty;
		        // false means a closed database or an error.
		        String query = "DELETE FROM Events WHERE _id=(SELECT MIN(_id) FROM Events)";
		        mDB.execSQL(query);
	    	}
	    	else
	    	{
	    		isEventDeleted = false;
	    	}
		}
		catch (Exception e)
		{
			new ExceptionLoggerBase().Log(mContext, e, ERROR_DELETE_OLDEST_EVENT, true, false, null);
			isEventDeleted = false;
		}
		
		return isEventDeleted;
	}
	
	
	public synchronized void deleteAllSentedEvents(ArrayList<ModelEvent> events)
	{
		String messageId;
		
		try
		{
			if (UtilsGeneral.isEmpty(events) == false)
			{
				for (ModelEvent event: events)
				{
					if (UtilsGeneral.isEmpty(event) == false)
					{
						messageId = event.getMessageId();
						
						if (!TextUtils.isEmpty(messageId))
						{
							// Rows are removed one messageId at a time; deleteEvent logs its own
							// failures, so the loop continues past them.
							deleteEvent(messageId);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			new ExceptionLoggerBase().Log(mContext, e, ERROR_DELETE_ALL_SENTED_EVENTS, true, false, null);
		}
	}
	
	
	public synchronized int deleteAllEvents()
	{
		int rowsNumber = 0;
		
		try
		{
			if (mDB != null && mDB.isOpen())
			{
				// A null where clause deletes all rows and returns how many were removed.
				rowsNumber = mDB.delete("Events", null , null);
			}
		}
		catch (Exception e)
		{
			new ExceptionLoggerBase().Log(mContext, e, ERROR_DELETE_ALL_EVENTS, true, false, null);
		}
		
		// return rows number - normally should be DB events size
		return rowsNumber;
	}
	
	
}
