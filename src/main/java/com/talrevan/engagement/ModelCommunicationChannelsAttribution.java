/*
 * Holds three int ids (campaign, experiment, variant) and converts them to and from a flat JSON
 * object with the keys below.
 */
package com.talrevan.engagement;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ModelCommunicationChannelsAttribution {

    private static final String CAMPAIGN_ID = "campaignId";
    private static final String EXPERIMENT_ID = "experimentId";
    private static final String VARIANT_ID = "variantId";

    /**
     * -1 marks an id as unset; the no-arg constructor keeps it, and so does a partly failed
     * fromJson.
     */
    private int campaignId = -1;
    private int experimentId = -1;
    private int variantId = -1;

    public ModelCommunicationChannelsAttribution() {
    }

    public ModelCommunicationChannelsAttribution(int campaignId, int experimentId, int variantId) {
        this.campaignId = campaignId;
        this.experimentId = experimentId;
        this.variantId = variantId;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public int getExperimentId() {
        return experimentId;
    }

    public void setExperimentId(int experimentId) {
        this.experimentId = experimentId;
    }

    public int getVariantId() {
        return variantId;
    }

    public void setVariantId(int variantId) {
        this.variantId = variantId;
    }

    ///////////////////////////////////////////////////////////////////////////
    // JSON
    ///////////////////////////////////////////////////////////////////////////

    /***
     * Convert object to json string
     * @return json string
     */
    public String toJson() {
        // All three ids are primitive ints, so every key is written, and the method never returns
        // null.
        JSONObject about = new JSONObject();

        try {
            about.accumulate(CAMPAIGN_ID, campaignId);
            about.accumulate(EXPERIMENT_ID, experimentId);
            about.accumulate(VARIANT_ID, variantId);
        } catch (JSONException e) {
        }

        return about.toString();
    }

    /***
     * Convert json string to object
     * @param json
     * @return object
     */
    public static ModelCommunicationChannelsAttribution fromJson(String json) {
        // Returns null only for empty text. The instance exists before parsing, so a missing key
        // or malformed text returns an object whose ids from the failing key onward stay -1. For
        // example, {"campaignId":5} yields campaign 5, experiment -1 and variant -1. getInt also
        // accepts numeric strings such as "5".
        ModelCommunicationChannelsAttribution directAttribution = null;

        try {
            if (!TextUtils.isEmpty(json)) {
                directAttribution = new ModelCommunicationChannelsAttribution();

                JSONObject jsonObject = new JSONObject(json);

                directAttribution.campaignId = jsonObject.getInt(CAMPAIGN_ID);
                directAttribution.experimentId = jsonObject.getInt(EXPERIMENT_ID);
                directAttribution.variantId = jsonObject.getInt(VARIANT_ID);
            }
        } catch (JSONException e) {
        }

        return directAttribution;
    }
}
