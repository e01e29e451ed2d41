/*
 * Models a whole database as a name, a schema version and an ordered list of table models, and
 * converts it to and from JSON so the schema can be kept as text. Each table is written by its own
 * toJson and read back by PersistentDataModelTable.fromJson.
 */
package com.talrevan.engagement;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PersistentDataModelDatabase
{
	
	private String name;
	private int version;
	private ArrayList<PersistentDataModelTable> tables = new ArrayList<PersistentDataModelTable>();
	
	
	public PersistentDataModelDatabase()
	{
		
	}
	
	
	public String getName() 
	{
		return name;
	}
    
	
	public void setName(String name) 
	{
		this.name = name;
	}
    
	
	public int getVersion()
	{
		return version;
	}
    
	
	public void setVersion(int version) 
	{
		this.version = version;
	}
    
	
	public ArrayList<PersistentDataModelTable> getTables() 
	{
		// The live list is returned, so a caller that adds to it changes this model.
		return tables;
	}
    
	
	public void setTables(ArrayList<PersistentDataModelTable> tables)
	{
		this.tables = tables;
	}
    
	
	public void addTable(PersistentDataModelTable pDataModelTable)
	{
		tables.add(pDataModelTable);
	}
    
	
	// JSON METHODS
	
	
	public String toJson()
	{
		JSONObject json = new JSONObject();
		
		try 
		{
			json.accumulate("name", name);
			json.accumulate("version", version);

			JSONArray jArray = new JSONArray();
			for (PersistentDataModelTable table : tables)
			{
				// Each table goes into the array as a JSON string rather than a nested object,
				// which is why fromJson reads the entries with getString.
				jArray.put(table.toJson());
			}
			json.accumulate("tables", jArray);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return json.toString();
	}
	
	
	public static PersistentDataModelDatabase fromJson(String strDatabase)
	{
		PersistentDataModelDatabase databaseModel = null;
		
		try
		{
			// Empty or null input yields null; a parse failure after this point yields a partly
			// filled model whose unread fields keep their defaults, such as version 0 and an empty
			// table list.
			if (!TextUtils.isEmpty(strDatabase))
			{
				databaseModel = new PersistentDataModelDatabase();
				JSONObject json = new JSONObject(strDatabase);
				databaseModel.name = json.getString("name");
				databaseModel.version = json.getInt("version");
				
				ArrayList<PersistentDataModelTable> tables = new ArrayList<PersistentDataModelTable>();
				JSONArray tablesJA = json.getJSONArray("tables");
				PersistentDataModelTable tmpTable;
				
				if (!UtilsGeneral.isEmpty(tablesJA))
				{
					for (int index = 0; index < tablesJA.length(); index++)
					{
						tmpTable = PersistentDataModelTable.fromJson(tablesJA.getString(index));
						tables.add(tmpTable);
					}
				}
				databaseModel.tables = tables;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return databaseModel;
	}
	
	
}
