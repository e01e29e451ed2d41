/*
 * Holds a campaign's id, minimum gap between communications and last appearance value, and
 * converts them to and from JSON. fromJson is lenient per field, storing -1 for any value it
 * cannot read. It returns null when the text as a whole is empty, invalid or an empty object.
 */
package com.talrevan.engagement;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ModelCampaign {
    private static final String LOG_TAG = ModelCampaign.class.getSimpleName();

    private static final String CAMPAIGN_ID = "campaign_id";
    private static final String MIN_TIME_BETWEEN_COMM = "min_time_between_comm";
    private static final String LAST_APPEARANCE = "last_appearance";

    /**
     * After fromJson, -1 means the key was missing or not a valid number. A value of 0 means a
     * no-arg instance that was never set.
     */
    private int campaignId;
    private int minTimeBetweenComm;
    private long lastAppearance;

    public int getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public int getMinTimeBetweenComm() {
        return minTimeBetweenComm;
    }

    public void setMinTimeBetweenComm(int minTimeBetweenComm) {
        this.minTimeBetweenComm = minTimeBetweenComm;
    }

    public long getLastAppearance() {
        return lastAppearance;
    }

    public void setLastAppearance(long lastAppearance) {
        this.lastAppearance = lastAppearance;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Ctor
    ///////////////////////////////////////////////////////////////////////////

    public ModelCampaign() {
    }

    public ModelCampaign(int campaignId, int minTimeBetweenComm, long lastAppearance) {
        this.campaignId = campaignId;
        this.minTimeBetweenComm = minTimeBetweenComm;
        this.lastAppearance = lastAppearance;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Json
    ///////////////////////////////////////////////////////////////////////////

    /***
     * Convert object to json string
     *
     * @return json string
     */
    public String toJson() {
        JSONObject jsonCampaign = new JSONObject();
        // Stays null if accumulate throws JSONException, so callers receive null instead of
        // partial JSON.
        String result = null;

        try {
            jsonCampaign.accumulate(CAMPAIGN_ID, this.campaignId);
            jsonCampaign.accumulate(MIN_TIME_BETWEEN_COMM, this.minTimeBetweenComm);
            jsonCampaign.accumulate(LAST_APPEARANCE, this.lastAppearance);

            result = jsonCampaign.toString();
        } catch (JSONException e) {
        }

        return result;
    }

    /***
     * Convert json string to object
     *
     * @param jsonCampaign
     * @return object
     */
    public static ModelCampaign fromJson(String jsonCampaign) {
        // Null for empty text, for text rejected by UtilsJSON.isJSONObjectValid, for an empty
        // object such as "{}", or on a JSONException. Any other object gives an instance, even one
        // with no known keys.
        ModelCampaign campaign;

        try {
            if (TextUtils.isEmpty(jsonCampaign)) {
                campaign = null;
            } else if (!UtilsJSON.isJSONObjectValid(jsonCampaign)) {
                campaign = null;
            } else {
                JSONObject jsonCampaignObject = new JSONObject(jsonCampaign);

                if (UtilsGeneral.isEmpty(jsonCampaignObject)) {
                    campaign = null;
                } else {
                    campaign = new ModelCampaign();

                    // Values are read as text, so both 42 and "42" parse, while campaign_id "x" or
                    // a missing key gives -1.
                    String campaignId = "";
                    if (jsonCampaignObject.has(CAMPAIGN_ID)) {
                        campaignId = jsonCampaignObject.getString(CAMPAIGN_ID);
                    }

                    campaign.campaignId = UtilsFormat.isValidNumber(Integer.class, campaignId) ? Integer.parseInt(campaignId) : -1;

                    String minTimeBetweenComm = "";
                    if (jsonCampaignObject.has(MIN_TIME_BETWEEN_COMM)) {
                        minTimeBetweenComm = jsonCampaignObject.getString(MIN_TIME_BETWEEN_COMM);
                    }

                    campaign.minTimeBetweenComm = UtilsFormat.isValidNumber(Integer.class, minTimeBetweenComm) ? Integer.parseInt(minTimeBetweenComm) : -1;

                    // Parsed as a Long rather than an Integer, so values beyond the int range
                    // still fit; for example, 1700000000000 is kept as is.
                    String lastAppearance = "";
                    if (jsonCampaignObject.has(LAST_APPEARANCE)) {
                        lastAppearance = jsonCampaignObject.getString(LAST_APPEARANCE);
                    }

                    campaign.lastAppearance = UtilsFormat.isValidNumber(Long.class, lastAppearance) ? Long.parseLong(lastAppearance) : -1;
                }
            }
        } catch (JSONException e) {
            campaign = null;
        }

        return campaign;
    }
}
