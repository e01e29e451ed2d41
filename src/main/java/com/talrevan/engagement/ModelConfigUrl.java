/*
 * Carries a pair of configuration-server URL strings, a default and a current one, and converts
 * them to and from a flat JSON object keyed by the two public constants. toJson writes both keys,
 * and fromJson reads each key back if present, substituting an empty string when it is absent.
 */
package com.talrevan.engagement;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ModelConfigUrl {
    private static final String LOG_TAG = ModelConfigUrl.class.getSimpleName();

    public static final String CONFIG_SERVER_URL_DEFAULT = "config_server_url_default";
    public static final String CONFIG_SERVER_URL_CURRENT = "config_server_url_current";

    private String configUrlDefault;
    private String configUrlCurrent;

    public String getConfigUrlDefault() {
        return configUrlDefault;
    }

    public void setConfigUrlDefault(String configUrlDefault) {
        this.configUrlDefault = configUrlDefault;
    }

    public String getConfigUrlCurrent() {
        return configUrlCurrent;
    }

    public void setConfigUrlCurrent(String configUrlCurrent) {
        this.configUrlCurrent = configUrlCurrent;
    }

    public ModelConfigUrl() {
    }

    /**
     * Returns null rather than throwing when the JSON library rejects a value, so callers must
     * handle a null result.
     */
    public String toJson() {
        JSONObject jo = new JSONObject();

        String retVal;
        try {
            jo.accumulate(CONFIG_SERVER_URL_DEFAULT, configUrlDefault);
            jo.accumulate(CONFIG_SERVER_URL_CURRENT, configUrlCurrent);

            retVal = jo.toString();
        } catch (JSONException e) {
            retVal = null;
        }
        return retVal;
    }

    /**
     * Returns null for empty text, for text that fails UtilsJSON's object check, or on a
     * JSONException. An empty object gives an instance whose two URLs stay null. A non-empty
     * object without one of the keys gets an empty string for that URL instead.
     */
    public static ModelConfigUrl fromJson(String json) {
        try {
            if (TextUtils.isEmpty(json)) return null;

            if (!UtilsJSON.isJSONObjectValid(json)) return null;

            ModelConfigUrl retVal = new ModelConfigUrl();
            JSONObject jo = new JSONObject(json);
            if (UtilsGeneral.isEmpty(jo))
                return retVal;

            retVal.configUrlDefault = jo.has(CONFIG_SERVER_URL_DEFAULT) ? jo.getString(CONFIG_SERVER_URL_DEFAULT) : "";
            retVal.configUrlCurrent = jo.has(CONFIG_SERVER_URL_CURRENT) ? jo.getString(CONFIG_SERVER_URL_CURRENT) : "";
            return retVal;
        } catch (JSONException e) {
            return null;
        }
    }
}
