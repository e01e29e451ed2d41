/*
 * Holds one table column's name and SQL type, compares columns by name, and converts a column to
 * and from a JSON object with "name" and "type" keys.
 */
package com.talrevan.engagement;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class represents a column of a database table.
 * 
 */
class PersistentDataModelColumn
{
	
	private String name;
	private String type;
	
	
	public PersistentDataModelColumn()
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
    
	
	public String getType() 
	{
		return type;
	}
    
	
	public void setType(String type) 
	{
		this.type = type;
	}
    
	
	
	// UTILITIES METHODS
	
	
	public boolean isEquals(PersistentDataModelColumn pColumn)
	{
		boolean isEquals = false;
		
		String strOne = getName();
		String strTwo = pColumn.getName();
		
		// Names match only when both are non-empty and identical, compared case-sensitively; the
		// type is ignored, so an integer "_id" equals a text "_id".
		if (!TextUtils.isEmpty(strOne) && !TextUtils.isEmpty(strTwo))
		{
			if (strOne.compareTo(strTwo) == 0)
			{
				isEquals = true;
			}
		}
		
		return isEquals;
	}
	
	
	// JSON METHODS
	
	
	public String toJson()
	{
		JSONObject json = new JSONObject();
		
		try
		{
			json.accumulate("name", name);
			json.accumulate("type", type);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return json.toString();
	}
	
	
	public static PersistentDataModelColumn fromJson(String strColumn)
	{
		PersistentDataModelColumn pDataModelColumn = new PersistentDataModelColumn();
		
		// A JSONException is only printed, so malformed input yields a column whose name, type or
		// both stay null.
		try
		{
			JSONObject json = new JSONObject(strColumn);
			pDataModelColumn.name = json.getString("name");
			pDataModelColumn.type = json.getString("type");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return pDataModelColumn;
	}
	
	
}
