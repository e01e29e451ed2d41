/*
 * Holds an ad-frequency rule set and moves it to and from JSON text. validateStructure checks that
 * a JSON string carries all nine expected top-level keys and logs any that are missing. fromJson
 * builds an instance leniently: it puts -1 in each integer field it cannot read, and it leaves the
 * list and the maps to whatever the UtilsJSON helpers return. toJson writes the same keys back, so
 * the key constants are the one vocabulary shared by all three paths. The getters and setters
 * expose the fields directly, with no copying or checks.
 */
package com.talrevan.engagement;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ModelAdSmartsLogic
{
    private static final String LOG_TAG = ModelAdSmartsLogic.class.getSimpleName();

    /**
     * Top-level JSON keys used by validateStructure, toJson and fromJson alike, so renaming one
     * changes the stored format on every path at once.
     */
    private static final String AD_TYPES = "ad_types";
    private static final String USER_AGE_IN_MINUTES = "user_age_in_minutes";
    private static final String MAX_ADS_PER_SESSION = "max_ads_per_session";
    private static final String MAX_ADS_PER_HOUR = "max_ads_per_hour";
    private static final String MAX_ADS_PER_DAY = "max_ads_per_day";
    private static final String MIN_TIME_SPENT_IN_APP_IN_SECONDS = "min_time_spent_in_app_in_seconds";
    private static final String MIN_TIME_IN_SESSION_IN_SECONDS = "min_time_in_session_in_seconds";
    private static final String MIN_TIME_SINCE_LAST_AD_OF_TYPE_IN_SECONDS = "min_time_since_last_ad_of_type_in_seconds";
    private static final String PLACEMENTS_CONFIG = "placements_config";

    /**
     * Stays null when fromJson finds no ad_types entry, or when the entry's text fails
     * UtilsJSON.isJSONArrayValid.
     */
    private ArrayList<String> adTypes;
    /**
     * Each int limit is -1 after fromJson when its key is missing or its text is not a valid
     * Integer per UtilsFormat.isValidNumber. It is 0 on an instance made with the no-arg
     * constructor and never set.
     */
    private int userAgeInMinutes;
    private int maxAdsPerSession;
    private int maxAdsPerHour;
    private int maxAdsPerDay;
    private int minTimeSpentInAppInSeconds;
    private int minTimeInSessionInSeconds;
    /**
     * Generic maps taken from nested JSON objects; values stay untyped Object, so readers must
     * cast each entry themselves.
     */
    private Map<String, Object> minTimeSinceLastAdOfTypeInSeconds;
    private Map<String, Object> placementsConfig;

    public ArrayList<String> getAdTypes()
    {
        return adTypes;
    }

    public void setAdTypes(ArrayList<String> adTypes)
    {
        this.adTypes = adTypes;
    }

    public int getUserAgeInMinutes()
    {
        return userAgeInMinutes;
    }

    public void setUserAgeInMinutes(int userAgeInMinutes)
    {
        this.userAgeInMinutes = userAgeInMinutes;
    }

    public int getMaxAdsPerSession()
    {
        return maxAdsPerSession;
    }

    public void setMaxAdsPerSession(int maxAdsPerSession)
    {
        this.maxAdsPerSession = maxAdsPerSession;
    }

    public int getMaxAdsPerHour()
    {
        return maxAdsPerHour;
    }

    public void setMaxAdsPerHour(int maxAdsPerHour)
    {
        this.maxAdsPerHour = maxAdsPerHour;
    }

    public int getMaxAdsPerDay()
    {
        return maxAdsPerDay;
    }

    public void setMaxAdsPerDay(int maxAdsPerDay)
    {
        this.maxAdsPerDay = maxAdsPerDay;
    }

    public int getMinTimeSpentInAppInSeconds()
    {
        return minTimeSpentInAppInSeconds;
    }

    public void setMinTimeSpentInAppInSeconds(int minTimeSpentInAppInSeconds)
    {
        this.minTimeSpentInAppInSeconds = minTimeSpentInAppInSeconds;
    }

    public int getMinTimeInSessionInSeconds()
    {
        return minTimeInSessionInSeconds;
    }

    public void setMinTimeInSessionInSeconds(int minTimeInSessionInSeconds)
    {
        this.minTimeInSessionInSeconds = minTimeInSessionInSeconds;
    }

    public Map<String, Object> getMinTimeSinceLastAdOfTypeInSeconds()
    {
        return minTimeSinceLastAdOfTypeInSeconds;
    }

    public void setMinTimeSinceLastAdOfTypeInSeconds(Map<String, Object> minTimeSinceLastAdOfTypeInSeconds)
    {
        this.minTimeSinceLastAdOfTypeInSeconds = minTimeSinceLastAdOfTypeInSeconds;
    }

    public Map<String, Object> getPlacementsConfig()
    {
        return placementsConfig;
    }

    public void setPlacementsConfig(Map<String, Object> placementsConfig)
    {
        this.placementsConfig = placementsConfig;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Ctor
    ///////////////////////////////////////////////////////////////////////////

    public ModelAdSmartsLogic()
    {
    }

    /**
     * Returns true only when the string passes UtilsJSON.isJSONObjectValid and has every one of
     * the nine keys; values are checked for presence, not type. Any exception, including one
     * thrown while logging, yields false, so callers always get a boolean and never an exception.
     */
    public static boolean validateStructure(Context context, String adSmartsLogicAsString)
    {
        boolean result;

        try
        {
            result = true;

            // Failing the validity check returns false quietly; only missing keys are reported to
            // the loggers.
            if (!UtilsJSON.isJSONObjectValid(adSmartsLogicAsString))
            {
                result = false;
            }
            else
            {
                ArrayList<String> requiredFields = new ArrayList<String>();

                requiredFields.add(AD_TYPES);
                requiredFields.add(USER_AGE_IN_MINUTES);
                requiredFields.add(MAX_ADS_PER_SESSION);
                requiredFields.add(MAX_ADS_PER_HOUR);
                requiredFields.add(MAX_ADS_PER_DAY);
                requiredFields.add(MIN_TIME_SPENT_IN_APP_IN_SECONDS);
                requiredFields.add(MIN_TIME_IN_SESSION_IN_SECONDS);
                requiredFields.add(MIN_TIME_SINCE_LAST_AD_OF_TYPE_IN_SECONDS);
                requiredFields.add(PLACEMENTS_CONFIG);

                JSONObject jsonAdSmartsLogic = new JSONObject(adSmartsLogicAsString);
                ArrayList<String> missingFields = new ArrayList<String>();

                // Collects every absent key instead of stopping at the first, so one report lists
                // them all. For example, a string lacking max_ads_per_day and placements_config
                // gives missingFields ["max_ads_per_day", "placements_config"].
                for (String requiredField : requiredFields)
                {
                    if (!jsonAdSmartsLogic.has(requiredField))
                    {
                        missingFields.add(requiredField);
                    }
                }

                if (!UtilsGeneral.isEmpty(missingFields))
                {
                    String errorMessage = "Validate Logic structure";
                    Map<String, Object> errorData = new HashMap<String, Object>();
                    errorData.put("missingData", missingFields);

                    UtilsLogger.e(LOG_TAG, errorMessage);
                    // A new Exception is created only to carry the message and the missingData
                    // list into ExceptionLoggerBase, so its stack trace points at this method
                    // rather than at the caller's input.
                    new ExceptionLoggerBase().Log(context, new Exception() , errorMessage , true, false, errorData);

                    result = false;
                }
            }
        }
        catch (Exception e)
        {
            result = false;
        }

        return result;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Json
    ///////////////////////////////////////////////////////////////////////////

    /***
     * Convert object to json string
     * @return json string
     */
    public String toJson()
    {
        // Every key is added once to a fresh object, so accumulate behaves like put here.
        JSONObject jsonAdSmartsLogic = new JSONObject();
        // Remains null if any step throws JSONException, which is caught and ignored below, so
        // callers get null rather than partial JSON.
        String result = null;

        try
        {
            JSONArray jsonAdTypesArray = UtilsJSON.stringArrayToJSONArray(adTypes);

            jsonAdSmartsLogic.accumulate(AD_TYPES, jsonAdTypesArray);
            jsonAdSmartsLogic.accumulate(USER_AGE_IN_MINUTES, userAgeInMinutes);
            jsonAdSmartsLogic.accumulate(MAX_ADS_PER_SESSION, maxAdsPerSession);
            jsonAdSmartsLogic.accumulate(MAX_ADS_PER_HOUR, maxAdsPerHour);
            jsonAdSmartsLogic.accumulate(MAX_ADS_PER_DAY, maxAdsPerDay);
            jsonAdSmartsLogic.accumulate(MIN_TIME_SPENT_IN_APP_IN_SECONDS, minTimeSpentInAppInSeconds);
            jsonAdSmartsLogic.accumulate(MIN_TIME_IN_SESSION_IN_SECONDS, minTimeInSessionInSeconds);

            JSONObject jsonMinTimeSinceLastAdOfTypeInSeconds = new JSONObject();
            // The empty JSONObject is passed to UtilsJSON.mapToJSONObject along with the map, and
            // whatever that call returns is what gets stored under the key; placementsConfig
            // follows the same pattern below.
            jsonMinTimeSinceLastAdOfTypeInSeconds = UtilsJSON.mapToJSONObject(jsonMinTimeSinceLastAdOfTypeInSeconds, minTimeSinceLastAdOfTypeInSeconds);
            jsonAdSmartsLogic.accumulate(MIN_TIME_SINCE_LAST_AD_OF_TYPE_IN_SECONDS, jsonMinTimeSinceLastAdOfTypeInSeconds);

            JSONObject jsonPlacementsConfig = new JSONObject();
            jsonPlacementsConfig = UtilsJSON.mapToJSONObject(jsonPlacementsConfig, placementsConfig);
            jsonAdSmartsLogic.accumulate(PLACEMENTS_CONFIG, jsonPlacementsConfig);

            result = jsonAdSmartsLogic.toString();
        }
        catch (JSONException e)
        {
        }

        return result;
    }

    /***
     * Convert json string to object
     * @param jsonAdSmartsLogic
     * @return object
     */
    public static ModelAdSmartsLogic fromJson(String jsonAdSmartsLogic)
    {
        // Returns null for empty text, for text that fails UtilsJSON.isJSONObjectValid, or on a
        // JSONException. Otherwise it returns an instance even when keys are missing, so a
        // non-null result does not mean validateStructure would pass.
        ModelAdSmartsLogic adSmartsLogic;

        try
        {
            if (TextUtils.isEmpty(jsonAdSmartsLogic))
            {
                adSmartsLogic = null;
            }
            else if (!UtilsJSON.isJSONObjectValid(jsonAdSmartsLogic))
            {
                adSmartsLogic = null;
            }
            else
            {
                adSmartsLogic = new ModelAdSmartsLogic();
                JSONObject jsonAdSmartsLogicObject = new JSONObject(jsonAdSmartsLogic);

                // An empty JSON object such as "{}" skips every read, so the instance keeps its
                // constructor defaults: a null list, null maps, and 0 (not -1) in the int fields.
                if (!UtilsGeneral.isEmpty(jsonAdSmartsLogicObject))
                {
                    // getString yields the array's JSON text here. That text is checked with
                    // UtilsJSON.isJSONArrayValid before getJSONArray reads the actual array, and
                    // the empty string left by a missing key skips the read.
                    String adTypes = "";
                    if (jsonAdSmartsLogicObject.has(AD_TYPES))
                    {
                        adTypes = jsonAdSmartsLogicObject.getString(AD_TYPES);
                    }

                    if (!TextUtils.isEmpty(adTypes) && UtilsJSON.isJSONArrayValid(adTypes))
                    {
                        JSONArray jsonAdTypes = jsonAdSmartsLogicObject.getJSONArray(AD_TYPES);
                        adSmartsLogic.adTypes = UtilsJSON.jsonArrayToStringArray(jsonAdTypes);
                    }

                    // Each numeric field is read as text first, since getString turns a number
                    // like 30 into "30". It is parsed only when UtilsFormat.isValidNumber accepts
                    // it as an Integer; a missing key leaves "" and the field becomes -1. For
                    // example, "max_ads_per_hour": "abc" gives maxAdsPerHour -1.
                    String userAgeInMinutes = "";
                    if (jsonAdSmartsLogicObject.has(USER_AGE_IN_MINUTES))
                    {
                        userAgeInMinutes = jsonAdSmartsLogicObject.getString(USER_AGE_IN_MINUTES);
                    }

                    adSmartsLogic.userAgeInMinutes = UtilsFormat.isValidNumber(Integer.class, userAgeInMinutes) ? Integer.parseInt(userAgeInMinutes) : -1;

                    String maxAdsPerSession = "";
                    if (jsonAdSmartsLogicObject.has(MAX_ADS_PER_SESSION))
                    {
                        maxAdsPerSession = jsonAdSmartsLogicObject.getString(MAX_ADS_PER_SESSION);
                    }

                    adSmartsLogic.maxAdsPerSession = UtilsFormat.isValidNumber(Integer.class, maxAdsPerSession) ? Integer.parseInt(maxAdsPerSession) : -1;

                    String maxAdsPerHour = "";
                    if (jsonAdSmartsLogicObject.has(MAX_ADS_PER_HOUR))
                    {
                        maxAdsPerHour = jsonAdSmartsLogicObject.getString(MAX_ADS_PER_HOUR);
                    }

                    adSmartsLogic.maxAdsPerHour = UtilsFormat.isValidNumber(Integer.class, maxAdsPerHour) ? Integer.parseInt(maxAdsPerHour) : -1;

                    String maxAdsPerDay = "";
                    if (jsonAdSmartsLogicObject.has(MAX_ADS_PER_DAY))
                    {
                        maxAdsPerDay = jsonAdSmartsLogicObject.getString(MAX_ADS_PER_DAY);
                    }

                    adSmartsLogic.maxAdsPerDay = UtilsFormat.isValidNumber(Integer.class, maxAdsPerDay) ? Integer.parseInt(maxAdsPerDay) : -1;

                    String minTimeSpentInApp = "";
                    if (jsonAdSmartsLogicObject.has(MIN_TIME_SPENT_IN_APP_IN_SECONDS))
                    {
                        minTimeSpentInApp = jsonAdSmartsLogicObject.getString(MIN_TIME_SPENT_IN_APP_IN_SECONDS);
                    }

                    adSmartsLogic.minTimeSpentInAppInSeconds = UtilsFormat.isValidNumber(Integer.class, minTimeSpentInApp) ? Integer.parseInt(minTimeSpentInApp) : -1;

                    String minTimeInSession = "";
                    if (jsonAdSmartsLogicObject.has(MIN_TIME_IN_SESSION_IN_SECONDS))
                    {
                        minTimeInSession = jsonAdSmartsLogicObject.getString(MIN_TIME_IN_SESSION_IN_SECONDS);
                    }

                    adSmartsLogic.minTimeInSessionInSeconds = UtilsFormat.isValidNumber(Integer.class, minTimeInSession) ? Integer.parseInt(minTimeInSession) : -1;

                    // The nested object is taken as its JSON text and converted by
                    // UtilsJSON.jsonObjectStringToMap. When the key is absent, that helper
                    // receives the empty string set here.
                    String minTimeSinceLastAdOfTypeInSeconds = "";
                    if (jsonAdSmartsLogicObject.has(MIN_TIME_SINCE_LAST_AD_OF_TYPE_IN_SECONDS))
                    {
                        minTimeSinceLastAdOfTypeInSeconds = jsonAdSmartsLogicObject.getString(MIN_TIME_SINCE_LAST_AD_OF_TYPE_IN_SECONDS);
                    }

                    adSmartsLogic.minTimeSinceLastAdOfTypeInSeconds = UtilsJSON.jsonObjectStringToMap(minTimeSinceLastAdOfTypeInSeconds);

                    String placementsConfigAsString = "";
                    if (jsonAdSmartsLogicObject.has(PLACEMENTS_CONFIG))
                    {
                        placementsConfigAsString = jsonAdSmartsLogicObject.getString(PLACEMENTS_CONFIG);
                    }

                    adSmartsLogic.placementsConfig = UtilsJSON.jsonObjectStringToMap(placementsConfigAsString);
                }
            }
        }
        catch (JSONException e)
        {
            // A JSONException discards the partly built instance and returns null, unlike the
            // missing-key paths above, which keep it.
            adSmartsLogic = null;
        }

        return adSmartsLogic;
    }
}
