/*
 * Converts between org.json values and plain Java maps and lists in both directions.
 * mapToJSONObject walks a Map recursively, turning nested Maps into JSONObjects and ArrayLists
 * into JSONArrays, and writes each entry through addJSONObjectKeyValue. The reverse paths read
 * every JSON value as a string, then use isJSONObjectValid and isJSONArrayValid to decide whether
 * to expand it, so scalar leaves come back as text. Smaller helpers split comma lists, pull one
 * child by name and convert between string lists and JSONArrays. Parse failures are swallowed and
 * yield an empty result, null or "" depending on the method.
 */
package com.talrevan.engagement;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilsJSON {

    private static final String LOG_TAG = UtilsJSON.class.getSimpleName();

    /**
     * Fills and returns the same jsonObject that was passed in. Emptiness is judged by
     * isEmpty(Object), so an empty nested Map (text "{}") still becomes an empty JSONObject.
     */
    public static JSONObject mapToJSONObject(final JSONObject jsonObject, final Map<String, Object> exdAttributes){
        if(!UtilsGeneral.isEmpty(exdAttributes)){
            for (Map.Entry<String, Object> exdEntry : exdAttributes.entrySet()) {
                Object entryValue = exdEntry.getValue();
                if(!UtilsGeneral.isEmpty(entryValue)){
                    if (entryValue instanceof Map) {
                        Map<String, Object> mapData = (Map<String, Object>) entryValue;
                        JSONObject innerJSONObject = new JSONObject();
                        innerJSONObject = mapToJSONObject(innerJSONObject, mapData);
                        UtilsJSON.addJSONObjectKeyValue(jsonObject, exdEntry.getKey(), innerJSONObject);
                    }else if(entryValue instanceof ArrayList){
                        ArrayList<Object> arrayListObject = (ArrayList<Object>)entryValue;
                        JSONArray jsonArray = new JSONArray();
                        // Only Map elements are converted; other elements, including nested lists,
                        // go into the JSONArray as they are.
                        for(int i = 0; i < arrayListObject.size(); i++){
                            Object arrayInnerObject = arrayListObject.get(i);
                            if (arrayInnerObject instanceof Map) {
                                Map<String, Object> arrayInnerObjectMap = (Map<String, Object>) arrayInnerObject;
                                JSONObject innerJSONObject = new JSONObject();
                                innerJSONObject = mapToJSONObject(innerJSONObject, arrayInnerObjectMap);
                                jsonArray.put(innerJSONObject);
                            }else{
                                jsonArray.put(arrayInnerObject);
                            }
                        }
                        UtilsJSON.addJSONObjectKeyValue(jsonObject, exdEntry.getKey(), jsonArray);
                    }else{
                        UtilsJSON.addJSONObjectKeyValue(jsonObject, exdEntry.getKey(), exdEntry.getValue());
                    }
                }else{
                    // Null or blank values still reach addJSONObjectKeyValue, which stores
                    // ConfigGeneral.STR_EMPTY for them, so the key is kept.
                    UtilsJSON.addJSONObjectKeyValue(jsonObject, exdEntry.getKey(), exdEntry.getValue());
                }
            }
        }
        return jsonObject;
    }

    public static Map<String, Object> jsonObjectStringToMap(String jsonObject) {
        Map<String, Object> out = new HashMap<String, Object>();
        // Never returns null: empty or unparseable input gives an empty map.
        if(TextUtils.isEmpty(jsonObject)){
            return out;
        }

        JSONObject jo;
        try {
            jo = new JSONObject(jsonObject);
            // out is only replaced when the whole parse succeeds; a JSONException partway leaves
            // the empty map.
            out = UtilsJSON.jsonObjectToMapDeep(jo, new HashMap<String, Object>());
        } catch (JSONException e) {
            // Do nothing
        }

        return out;
    }
    public static Map<String, Object> jsonObjectToMapDeep(JSONObject jsonObject, Map<String, Object> out) throws JSONException {
        if(jsonObject != null){
            Iterator<String> keysItr = jsonObject.keys();
            while(keysItr.hasNext()) {
                String key = keysItr.next();
                // getString coerces every value to text, so 5 becomes "5" and true becomes "true";
                // a string value that itself holds JSON object text is expanded into a nested map
                // like a real object.
                String val = jsonObject.getString(key);
                if(val != null){
                    if(isJSONObjectValid(val)){
                        JSONObject jsonObjectInternal = new JSONObject(val);
                        Map<String, Object> mapInternal = new HashMap<String, Object>();
                        mapInternal = jsonObjectToMapDeep(jsonObjectInternal, mapInternal);
                        out.put(key, mapInternal);
                    }else if(isJSONArrayValid(val)){
                        ArrayList<Object> arrayListData = new ArrayList<>();
                        JSONArray innerJsonArray = new JSONArray(val);
                        for(int i = 0; i < innerJsonArray.length(); i++){
                            // Array elements that are objects become maps; everything else,
                            // including inner arrays, is kept in its string form.
                            if(isJSONObjectValid(innerJsonArray.getString(i))) {
                                JSONObject objectArray = innerJsonArray.getJSONObject(i);
                                Map<String, Object> mapInternal = new HashMap<String, Object>();
                                mapInternal = jsonObjectToMapDeep(objectArray, mapInternal);
                                arrayListData.add(mapInternal);
                            }else {
                                arrayListData.add(innerJsonArray.getString(i));
                            }
                        }
                        out.put(key, arrayListData);
                    }else {
                        out.put(key, val);
                    }
                }
            }
        }

        return out;
    }

    public static Map<String, Object> jsonObjectToMapFlat(JSONObject json, Map<String, Object> out) throws JSONException {
        if(json != null){
            // Flattens nested objects into one map and drops the parent key: {"a":{"b":1},"c":2}
            // yields b="1" and c="2". A later key with the same name overwrites an earlier one.
            Iterator<String> keysItr = json.keys();
            while(keysItr.hasNext()) {
                String key = keysItr.next();
                String val = null;
                try {
                    // getJSONObject throws for non-object values, and that exception is what sends
                    // scalars to getString.
                    JSONObject value = json.getJSONObject(key);
                    jsonObjectToMapFlat(value, out);
                }
                catch(Exception e) {
                    val = json.getString(key);
                }

                if(val != null) {
                    out.put(key, val);
                }
            }
        }
        return out;
    }

    public static Map<String, Object> jsonObjectStringToSimpleMap(String jsonObjectString) {
        Map<String, Object> map;
        try{
            if(TextUtils.isEmpty(jsonObjectString)){
                map = null;
            }else{
                // Returns null for empty or non-object input; "{}" passes the isEmpty check
                // because its text is non-blank, so it yields an empty map.
                if(!isJSONObjectValid(jsonObjectString)){
                    map = null;
                }else{
                    JSONObject jsonObject = new JSONObject(jsonObjectString);
                    if(UtilsGeneral.isEmpty(jsonObject)){
                        map = null;
                    }else{
                        Iterator<String> keysItr = jsonObject.keys();
                        if(keysItr == null){
                            map = null;
                        }else{
                            map = new HashMap<>();
                            while(keysItr.hasNext()) {
                                String key = keysItr.next();
                                String val = jsonObject.getString(key);
                                if(val != null){
                                    // Only entries whose value is JSON object text are kept,
                                    // stored as that text rather than parsed: {"a":{"x":1},"b":2}
                                    // gives a="{\"x\":1}".
                                    if(isJSONObjectValid(val)){
                                        map.put(key, val);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }catch (JSONException e){
            map = null;
        }
        return map;
    }

    public static String getJSONObjectChild(String jsonObjectText, String childName){
        String result = "";
        if(!TextUtils.isEmpty(jsonObjectText) && isJSONObjectValid(jsonObjectText)){
            if(!TextUtils.isEmpty(childName)){
                // A substring pre-check on the raw text; a name found only inside a value still
                // reaches getString, which throws and leaves "" as the result.
                if(jsonObjectText.contains(childName)){
                    try {
                        JSONObject object = new JSONObject(jsonObjectText);
                        // "" when the child is absent; a nested object or array comes back as its
                        // JSON text.
                        result = object.getString(childName);
                    } catch (JSONException e) {
                        // Do nothing
                    }
                }
            }
        }
        return result;
    }

    public static void addJSONObjectKeyValue(JSONObject jsonObject, String key, Object value){
        try{
            // Null or blank values are replaced by ConfigGeneral.STR_EMPTY; a JSONException from
            // put is swallowed, leaving the key absent.
            if(!UtilsGeneral.isEmpty(value)){
                jsonObject.put(key, value);
            }else{
                jsonObject.put(key, ConfigGeneral.STR_EMPTY);
            }
        }catch(JSONException e){
            // Do nothing
        }
    }

    public static boolean isJSONObjectValid(String test) {
        try {
            // Valid means the org.json parser accepts the whole string; the parsed result is
            // discarded, so callers that need it parse again.
            new JSONObject(test);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }

    public static boolean isJSONArrayValid(String test) {
        try {
            new JSONArray(test);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }

    public static JSONArray getJSONArrayStringByGivenInput(String categories) {
        JSONArray selectedCategories = new JSONArray();
        if (!TextUtils.isEmpty(categories)) {
            ArrayList<String> items = new ArrayList<>();
            // Splits on commas without trimming, and String.split drops trailing empty pieces: "a,
            // b,,c," gives "a", " b", "", "c".
            items.addAll(Arrays.asList(categories.split(",")));
            for (int i = 0; i < items.size(); i++) {
                selectedCategories.put(items.get(i));
            }
        }
        return selectedCategories;
    }

    public static JSONArray stringArrayToJSONArray(ArrayList<String> itemsToConvert){
        JSONArray jsonArray = new JSONArray();
        if(!UtilsGeneral.isEmpty(itemsToConvert)){
            for(String item : itemsToConvert){
                // Null and empty strings are skipped, so the array can be shorter than the list.
                if(!TextUtils.isEmpty(item)){
                    jsonArray.put(item);
                }
            }
        }
        return jsonArray;
    }

    public static ArrayList<String> jsonArrayToStringArray(JSONArray jsonArrayToConvert){
        ArrayList<String> itemsArray = new ArrayList<>();
        try{
            // A non-null JSONArray is never treated as empty here, since its toString is at least
            // "[]".
            if(!UtilsGeneral.isEmpty(jsonArrayToConvert)){
                for(int i=0; i<jsonArrayToConvert.length(); i++){
                    // Each element is coerced to text and empty ones are dropped; a JSONException
                    // stops the loop but keeps the items already collected.
                    if(!TextUtils.isEmpty(jsonArrayToConvert.getString(i))){
                        itemsArray.add(jsonArrayToConvert.getString(i));
                    }
                }
            }
        }catch (JSONException e){
            // Do nothing
        }
        return itemsArray;
    }
}
