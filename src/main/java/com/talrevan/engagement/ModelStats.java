/*
 * Keeps a list of ModelStat buckets plus a separately held current bucket, and converts the list
 * to and from JSON of the form {"buckets":[...]}. Each array element is the JSON text of one
 * bucket, written by ModelStat.toJson and parsed back by ModelStat.fromJson; the current bucket is
 * not serialized.
 */
package com.talrevan.engagement;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ModelStats {

    private static final String LOG_TAG = ModelStats.class.getSimpleName();

    private ArrayList<ModelStat> buckets = new ArrayList<ModelStat>();
    private ModelStat currentBucket;

    public ArrayList<ModelStat> getBuckets() {
        return buckets;
    }

    public void setBuckets(ArrayList<ModelStat> buckets) {
        this.buckets = buckets;
    }

    public ModelStat getCurrentBucket() {
        return currentBucket;
    }

    public void setCurrentBucket(ModelStat currentBucket) {
        this.currentBucket = currentBucket;
    }

    public ModelStats() {

    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONArray bucketsJA = new JSONArray();
            // Each bucket's toJson returns a String, so the array holds strings rather than nested
            // objects; fromJson depends on this by reading elements with getString.
            for (ModelStat bucket : buckets) {
                bucketsJA.put(bucket.toJson());
            }
            json.accumulate("buckets", bucketsJA);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Null or empty input yields null. The parsed list is assigned only after every element is
     * read, so a failure part way returns an instance with an empty list; an element that
     * ModelStat.fromJson turns into null is added as null.
     */
    public static ModelStats fromJson(String jsonStr) {
        ModelStats stats = null;
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                stats = new ModelStats();
                JSONObject json = new JSONObject(jsonStr);

                ArrayList<ModelStat> buckets = new ArrayList<ModelStat>();
                JSONArray bucketsJA = json.getJSONArray("buckets");
                if (!UtilsGeneral.isEmpty(bucketsJA)) {
                    for (int i = 0; i < bucketsJA.length(); i++) {
                        buckets.add(ModelStat.fromJson(bucketsJA.getString(i)));
                    }
                }
                stats.buckets = buckets;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return stats;
    }

}
