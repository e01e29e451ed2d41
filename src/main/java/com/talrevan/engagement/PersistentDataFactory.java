/*
 * Builds the schema models for two SQLite tables, Events and InAppMessages, and registers them on
 * a PersistentDataModelDatabase. Each build method fills an ordered map from column name to SQL
 * type. createTableAndAddItToDatabase turns every entry into a PersistentDataModelColumn, has the
 * table generate its create statement, then appends the table to the database model, where
 * PersistentDataHelper later reads the statements.
 */
package com.talrevan.engagement;

import java.util.LinkedHashMap;
import java.util.Map;

class PersistentDataFactory
{
	
	private static final String LOG_TAG = PersistentDataFactory.class.getSimpleName();
	
	
	public static void buildEventsTable(PersistentDataModelDatabase pDataModelDatabase)
	{
		PersistentDataModelTable pVevetTable = new PersistentDataModelTable();
		pVevetTable.setName("Events");
		// LinkedHashMap keeps insertion order, so the order here becomes the table's column order.
		// PersistentDataSourceEvent reads cursor columns by position, for example eventName at
		// index 1, variantId at 21 and eventStatus at 22, so inserting or moving an entry shifts
		// those indices.
		Map<String, String> columnsMap = new LinkedHashMap<String, String>();
		columnsMap.put("_id", "integer primary key autoincrement");
		columnsMap.put("eventName", "text");
		columnsMap.put("customerEventTypeName", "text");
		columnsMap.put("valueName", "text");
		columnsMap.put("valueUnit", "text");
		columnsMap.put("numericValue", "double");
		columnsMap.put("textValue", "text");
		columnsMap.put("attributes", "text");
		columnsMap.put("eventTypeId", "integer");
		columnsMap.put("eventTypeName", "text");
		columnsMap.put("eventId", "text");
		columnsMap.put("reasonRorBatching", "text");
		columnsMap.put("sendingDate", "numeric");
		columnsMap.put("eventDate", "numeric");
		columnsMap.put("messageId", "text");
		columnsMap.put("extraData", "text");
		columnsMap.put("basketId", "text");
		columnsMap.put("itemQuantity", "integer");
		columnsMap.put("incentiveId", "text");
		columnsMap.put("campaignId", "integer");
		columnsMap.put("experimentId", "integer");
		columnsMap.put("variantId", "integer");
		columnsMap.put("eventStatus", "text");
		
		createTableAndAddItToDatabase(pDataModelDatabase, pVevetTable, columnsMap);
	}
	
	
    public static void buildInAppMessageTable(PersistentDataModelDatabase pDatabase)
    {
        PersistentDataModelTable pTable = new PersistentDataModelTable();
        pTable.setName("InAppMessages");
        Map<String, String> columnsMap = new LinkedHashMap<String, String>();
        columnsMap.put("_id", "integer primary key autoincrement");
        columnsMap.put("messageId", "text");
        columnsMap.put("data", "text");
        columnsMap.put("type", "text");
        columnsMap.put("subType", "text");
        columnsMap.put("campaignId", "integer");
        columnsMap.put("experimentId", "integer");
        columnsMap.put("variantId", "integer");
        columnsMap.put("appearanceEvent", "text");
        createTableAndAddItToDatabase(pDatabase, pTable, columnsMap);
    }
    
	
	private static void createTableAndAddItToDatabase(PersistentDataModelDatabase pDataModelDatabase, PersistentDataModelTable pDataModelTable
			, Map<String, String> columnsMap)
	{
		
		// Columns are added in map iteration order, which makes the last map entry the last column
		// in the generated statement.
		for (Map.Entry<String, String> entry : columnsMap.entrySet()) 
		{
			String key = entry.getKey();
			String value = entry.getValue();
			PersistentDataModelColumn pDataModelColumn = new PersistentDataModelColumn();
			pDataModelColumn.setName(key);
			pDataModelColumn.setType(value);
			pDataModelTable.addColumn(pDataModelColumn);
		}
		
		// The statement must be generated before addTable, because the helper executes
		// getSqlStatement when it creates the database and skips any table whose statement is
		// empty or null.
		pDataModelTable.createTableSQLStatement();
		pDataModelDatabase.addTable(pDataModelTable);
	}
	
}
