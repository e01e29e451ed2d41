/*
 * Models one table as a name, an ordered list of column models and a generated create statement,
 * with JSON conversion that matches the column and database models. createTableSQLStatement builds
 * the statement from the columns and stores it, and PersistentDataHelper executes that stored
 * text. toJson and fromJson carry the statement along, so a restored table needs no regeneration.
 */
package com.talrevan.engagement;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PersistentDataModelTable
{
	
	// strings
	private static final String CREATE_TABLE = "create table ";
	
	private String name;
	private ArrayList<PersistentDataModelColumn> columns = new ArrayList<PersistentDataModelColumn>();
	/**
	 * Null until createTableSQLStatement or setSqlStatement runs.
	 */
	private String sqlStatement;
	
	
	public PersistentDataModelTable()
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
    
	
	public ArrayList<PersistentDataModelColumn> getColumns()
	{
		return columns;
	}
    
	
	public void setColumns(ArrayList<PersistentDataModelColumn> columns)
	{
		this.columns = columns;
	}
    
	
	public void addColumn(PersistentDataModelColumn pDataModelColumn)
	{
		columns.add(pDataModelColumn);
	}


	public String getSqlStatement() 
	{
		return sqlStatement;
	}


	public void setSqlStatement(String sqlStatement) 
	{
		this.sqlStatement = sqlStatement;
	}
	
	
	// UTILITIES METHODS
	
	
	public boolean isEquals(PersistentDataModelTable pTable)
	{
		boolean isEquals = false;
		
		String strOne = getName();
		String strTwo = pTable.getName();
		
		// Same rule as the column model: names are compared case-sensitively, and an empty or null
		// name never matches.
		if (!TextUtils.isEmpty(strOne) && !TextUtils.isEmpty(strTwo))
		{
			if (strOne.compareTo(strTwo) == 0)
			{
				isEquals = true;
			}
		}
		
		return isEquals;
	}
	
	
	public boolean createTableSQLStatement()
	{
		String columnName;
		String columnType;
		String lastColumnName;
		StringBuilder stringBuilder;
		boolean isSQLStatementCreated = false;
		
		// With no columns nothing is built, false is returned and any earlier statement is kept;
		// this guard also keeps getLastColumnName from indexing position -1.
		if (columns != null && !columns.isEmpty())
		{
			isSQLStatementCreated = true;
			stringBuilder = new StringBuilder();
			stringBuilder.append(CREATE_TABLE).append(name).append("(");
			lastColumnName = getLastColumnName();
			
			for (PersistentDataModelColumn pDataModelColumn : columns)
			{
				columnName = pDataModelColumn.getName();
				columnType = pDataModelColumn.getType();
				
				// Every column except one whose name equals the last column's name gets a trailing
				// comma. Columns _id "integer primary key autoincrement" and data "text" in table
				// T give "create table T(_id integer primary key autoincrement, data text);".
				if (!TextUtils.isEmpty(lastColumnName))
				{
					// if not last column
					if (lastColumnName.compareTo(columnName) != 0)
					{
						stringBuilder.append(columnName)
						.append(" ")
						.append(columnType)
						.append(", ");
					}
					else
					{
						stringBuilder.append(columnName)
						.append(" ")
						.append(columnType);
					}
				}
			}
			
			stringBuilder.append(");");
			setSqlStatement(stringBuilder.toString());
		}
		
		return isSQLStatementCreated;
	}
	
	
	private String getLastColumnName()
	{
		int lastIndex = columns.size() - 1;
		PersistentDataModelColumn pDataModelColumn = columns.get(lastIndex);
		
		return pDataModelColumn.getName();
	}
	
	
	// JSON METHODS
	
	
	public String toJson()
	{
		JSONObject json = new JSONObject();
		
		try
		{
			json.accumulate("name", name);

			JSONArray jArray = new JSONArray();
			for (PersistentDataModelColumn column: columns)
			{
				jArray.put(column.toJson());
			}
			json.accumulate("columns", jArray);
			json.accumulate("sqlStatement", sqlStatement);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return json.toString();
	}
	
	
	public static PersistentDataModelTable fromJson(String strTable)
	{
		PersistentDataModelTable tableModel = null;
		
		try
		{
			// Empty or null input returns null; a JSONException is printed and leaves a partly
			// filled model, for instance one with no stored statement.
			if (!TextUtils.isEmpty(strTable))
			{
				tableModel = new PersistentDataModelTable();
				JSONObject json = new JSONObject(strTable);
				tableModel.name = json.getString("name");
				
				ArrayList<PersistentDataModelColumn> columns = new ArrayList<PersistentDataModelColumn>();
				JSONArray columnsJA = json.getJSONArray("columns");
				PersistentDataModelColumn tmpColumn;
				
				if (!UtilsGeneral.isEmpty(columnsJA))
				{
					for (int index = 0; index < columnsJA.length(); index++)
					{
						tmpColumn = PersistentDataModelColumn.fromJson(columnsJA.getString(index));
						columns.add(tmpColumn);
					}
				}
				tableModel.columns = columns;
				tableModel.sqlStatement = json.getString("sqlStatement");
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return tableModel;
	}
	
	
}
