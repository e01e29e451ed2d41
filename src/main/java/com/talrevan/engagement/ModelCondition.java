/*
 * Holds a named condition made of a name, a key and a ModelOperator, and converts it to and from
 * JSON; fromJson hands the nested operator to ModelOperator.fromJson.
 */
package com.talrevan.engagement;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelCondition
{
    private static final String LOG_TAG = ModelCondition.class.getSimpleName();

    private static final String NAME = "name";
    private static final String KEY = "key";
    private static final String OPERATOR = "operator";

    /**
     * After fromJson, name and key are "" when their keys are absent, never null. operator stays
     * null unless a nested value passes the object check in fromJson.
     */
    private String name;
    private String key;
    private ModelOperator operator;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public ModelOperator getOperator()
    {
        return operator;
    }

    public void setOperator(ModelOperator operator)
    {
        this.operator = operator;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Ctor
    ///////////////////////////////////////////////////////////////////////////

    public ModelCondition()
    {
    }

    ///////////////////////////////////////////////////////////////////////////
    // Json
    ///////////////////////////////////////////////////////////////////////////

    /***
     * Convert object to json string
     *
     * @return json string
     */
    public String toJson()
    {
        JSONObject jsonCondition = new JSONObject();
        // Null when a JSONException is caught; a null field makes accumulate leave its key out of
        // the output.
        String result = null;

        try
        {
            jsonCondition.accumulate(NAME, this.name);
            jsonCondition.accumulate(KEY, this.key);
            jsonCondition.accumulate(OPERATOR, this.operator);

            result = jsonCondition.toString();
        }
        catch (JSONException e)
        {
        }

        return result;
    }

    /***
     * Convert json string to object
     *
     * @param jsonCondition
     * @return object
     */
    public static ModelCondition fromJson(String jsonCondition)
    {
        // Null for empty text, for text rejected by UtilsJSON.isJSONObjectValid, for an empty
        // object such as "{}", or on a JSONException. Otherwise an instance is returned, even when
        // no known keys are present.
        ModelCondition condition;

        try
        {
            if (TextUtils.isEmpty(jsonCondition))
            {
                condition = null;
            }
            else if (!UtilsJSON.isJSONObjectValid(jsonCondition))
            {
                condition = null;
            }
            else
            {
                JSONObject jsonConditionObject = new JSONObject(jsonCondition);

                if (UtilsGeneral.isEmpty(jsonConditionObject))
                {
                    condition = null;
                }
                else
                {
                    condition = new ModelCondition();

                    String name = "";
                    if (jsonConditionObject.has(NAME))
                    {
                        name = jsonConditionObject.getString(NAME);
                    }

                    condition.name = name;

                    String key = "";
                    if (jsonConditionObject.has(KEY))
                    {
                        key = jsonConditionObject.getString(KEY);
                    }

                    condition.key = key;

                    // The operator value is taken as its JSON text and handed to
                    // ModelOperator.fromJson only when UtilsJSON.isJSONObjectValid accepts it. A
                    // missing key or text failing that check leaves operator null, and whatever
                    // ModelOperator.fromJson returns, null included, is stored.
                    String operator = "";
                    if (jsonConditionObject.has(OPERATOR))
                    {
                        operator = jsonConditionObject.getString(OPERATOR);
                    }

                    if (!TextUtils.isEmpty(operator) && UtilsJSON.isJSONObjectValid(operator))
                    {
                        condition.operator = ModelOperator.fromJson(operator);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            // A JSONException drops the partly built condition and returns null.
            condition = null;
        }

        return condition;
    }
}
