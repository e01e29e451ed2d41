/*
 * Holds a history of ad entries, each a string-keyed map in insertion order, plus a map of
 * per-placement cycle positions. It converts both to and from a JSON object with keys ads and
 * cycle_positions. New ads are appended, so the last element is the newest and the first the
 * oldest. resetCyclePostions sets every configured placement's position to zero and saves the
 * history's JSON through ManagerData.
 */
package com.talrevan.engagement;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ModelAdSmartsHistory {

    private static final String ADS = "ads";
    private static final String CYCLE_POSITIONS = "cycle_positions";

    private static final String  LOG_TAG = ModelAdSmartsHistory.class.getSimpleName();

    /**
     * Null until the first addAd or a successful fromJson with a valid ads array.
     */
    private ArrayList<Map<String,Object>> ads;
    private Map<String, Object> cyclePositions;

    public ArrayList<Map<String, Object>> getAds() {
        return ads;
    }

    public void setAds(ArrayList<Map<String, Object>> ads) {
        this.ads = ads;
    }

    public Map<String, Object> getCyclePositions() {
        return cyclePositions;
    }

    public void setCyclePositions(Map<String, Object> cyclePositions) {
        this.cyclePositions = cyclePositions;
    }

    public ModelAdSmartsHistory() {
    }

    /**
     * Creates the list when UtilsGeneral.isEmpty reports it empty, then appends, so the newest ad
     * is last.
     */
    public void addAd(Map<String,Object> ad) {
        try {
            if (UtilsGeneral.isEmpty(ads)) {
                ads = new ArrayList<Map<String, Object>>();
            }
            ads.add(ad);
        } catch (Exception e) {
        }
    }


    /**
     * List.remove(Object) removes only the first element equal to ad, and maps compare by
     * contents, so an equal copy also matches and any later duplicates stay.
     */
    public void removeAd(Map<String, Object> ad) {
        try {
            if (!UtilsGeneral.isEmpty(ads)) {
                ads.remove(ad);
            }
        } catch (Exception e) {
        }
    }

    /**
     * With three ads this returns index 2; returns null when there are no ads.
     */
    public Map<String,Object> getNewestAd() {
        Map<String,Object> newestAd;
        newestAd = null;

        try {
            if (UtilsGeneral.isEmpty(ads)) {
                newestAd = null;
            } else {
                newestAd = ads.get(ads.size() - 1);
            }
        } catch (Exception e) {
        }

        return newestAd;
    }

    public Map<String, Object> getOldestAd() {
        Map<String,Object> oldestAd;
        oldestAd = null;

        try {
            if (UtilsGeneral.isEmpty(ads)) {
                oldestAd = null;
            } else {
                oldestAd = ads.get(0);
            }
        } catch (Exception e) {
        }

        return oldestAd;
    }

    /**
     * Returns without changing or saving anything when no ad logic or placements config is stored.
     * Only placements in the config are set to 0, positions for other placements are kept, and
     * empty keys are skipped.
     */
    public void resetCyclePostions(){

        try{

            ModelAdSmartsLogic adSmartsLogic = FactoryManager.getInstance().getManager(ManagerData.class).loadAdSmartsLogics();

            if(UtilsGeneral.isEmpty(adSmartsLogic)){

                return;
            }

            Map<String,Object> placementsConfig = adSmartsLogic.getPlacementsConfig();

            if(UtilsGeneral.isEmpty(placementsConfig)){

                return;
            }

            if(UtilsGeneral.isEmpty(cyclePositions)){

                cyclePositions = new HashMap<String,Object>();
            }

            for (Map.Entry<String, Object> entry : placementsConfig.entrySet()) {

                String placement = entry.getKey();

                if(!TextUtils.isEmpty(placement)) {

                    this.cyclePositions.put(placement,0);
                }
            }

            // The full history JSON is saved, so ads are persisted along with the reset positions.
            FactoryManager.getInstance().getManager(ManagerData.class).saveAdSmartsHistory(toJson());
        }catch (Exception e){
        }
    }

    /**
     * Returns null if adding either entry throws JSONException; empty ad maps are left out by
     * adsToJSONArray.
     */
    public String toJson(){

        JSONObject json_data = new JSONObject();
        String jsonValue = null;

        try{

            json_data.accumulate(ADS, adsToJSONArray(ads));
            json_data.accumulate(CYCLE_POSITIONS, UtilsJSON.mapToJSONObject(new JSONObject(), cyclePositions));
        }catch(JSONException e){

            return jsonValue;
        }
        jsonValue = json_data.toString();

        return jsonValue;
    }

    /**
     * Returns null for an empty or invalid JSON string or a parse failure. Otherwise a history is
     * returned even when keys are missing, and ads stays null unless the ads value is a valid JSON
     * array.
     */
    public static ModelAdSmartsHistory fromJson(String jsonValue){

        ModelAdSmartsHistory congifData = null;
        String cyclePositionsStr;
        String adsStr;

        try {
            if (TextUtils.isEmpty(jsonValue)) {
                congifData = null;
            } else if (!UtilsJSON.isJSONObjectValid(jsonValue)) {
                congifData = null;
            } else {
                congifData = new ModelAdSmartsHistory();
                JSONObject jsonObject = new JSONObject(jsonValue);
                if (!UtilsGeneral.isEmpty(jsonObject)) {
                    cyclePositionsStr = (jsonObject.has(CYCLE_POSITIONS)) ? jsonObject.getString(CYCLE_POSITIONS) : "";
                    congifData.cyclePositions = UtilsJSON.jsonObjectStringToMap(cyclePositionsStr);
                    adsStr = (jsonObject.has(ADS)) ? jsonObject.getString(ADS) : "";

                    if (!TextUtils.isEmpty(adsStr) && UtilsJSON.isJSONArrayValid(adsStr)) {
                        congifData.ads = adsFromJSONArray(jsonObject.getJSONArray(ADS));
                    }
                }
            }
        } catch (JSONException e) {
            congifData = null;
        }
        return congifData;
    }

    private static JSONArray adsToJSONArray(ArrayList<Map<String,Object>> adsList){
        JSONArray json_data_array = new JSONArray ();
        if(!UtilsGeneral.isEmpty(adsList)) {
            for(Map<String,Object> ad : adsList) {
                if(!UtilsGeneral.isEmpty(ad)) {
                    json_data_array.put(UtilsJSON.mapToJSONObject(new JSONObject(), ad));
                }
            }
        }
        return  json_data_array;
    }

    /**
     * Empty ad maps are dropped, and a JSONException stops the loop while keeping the ads parsed
     * before it.
     */
    private static ArrayList<Map<String,Object>> adsFromJSONArray (JSONArray array){
        ArrayList<Map<String,Object>> adsList = new ArrayList<Map<String,Object>>();
        try{
            if(!UtilsGeneral.isEmpty(array)) {
                for(int i=0; i<array.length(); i++){
                    Map<String, Object> ad = UtilsJSON.jsonObjectStringToMap(array.getString(i));
                    if(!UtilsGeneral.isEmpty(ad)) {
                        adsList.add(ad);
                    }
                }
            }
        }catch(JSONException e){
        }
        return adsList;
    }

}
