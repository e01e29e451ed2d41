/*
 * Describes a named circular area, a centre given by latitude and longitude plus a radius,
 * together with a list of event names tied to it. It maps this to and from a JSON object with the
 * keys name, lat, long, radius and events. Parsing is lenient: numbers are read as text and
 * validated, so missing or malformed values become -1 instead of failing the whole parse.
 */
package com.talrevan.engagement;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ModelGeoLocation {

    private static final String LOG_TAG = ModelGeoLocation.class.getSimpleName();

    private static final String NAME = "name";
    private static final String LATITUDE = "lat";
    private static final String LONGITUDE = "long";
    private static final String RADIUS = "radius";
    private static final String EVENTS = "events";

    private String name;
    private double latitude;
    private double longitude;
    private double radius;
    private ArrayList<String> events;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public ArrayList<String> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<String> events) {
        this.events = events;
    }

    public ModelGeoLocation() {
    }

    /**
     * The events list is converted by UtilsJSON into a JSON array. A JSONException makes the
     * method return null rather than throw.
     */
    public String toJson() {
        JSONObject jo = new JSONObject();

        String retVal;
        try {
            jo.accumulate(NAME, name);
            jo.accumulate(LATITUDE, latitude);
            jo.accumulate(LONGITUDE, longitude);
            jo.accumulate(RADIUS, radius);
            jo.accumulate(EVENTS, UtilsJSON.stringArrayToJSONArray(events));

            retVal = jo.toString();
        } catch (JSONException e) {
            retVal = null;
        }
        return retVal;
    }

    /**
     * Returns null for empty text, invalid JSON or an empty object. Each numeric field is parsed
     * only if UtilsFormat accepts its text; otherwise -1 is stored. For example, {"lat":"abc"}
     * yields latitude -1, and a missing radius also gives -1.
     */
    public static ModelGeoLocation fromJson(String json) {
        try {
            if (TextUtils.isEmpty(json)) return null;

            if (!UtilsJSON.isJSONObjectValid(json)) return null;

            JSONObject jo = new JSONObject(json);
            if (UtilsGeneral.isEmpty(jo))
                return null;

            ModelGeoLocation retVal = new ModelGeoLocation();
            retVal.name = jo.has(NAME) ? jo.getString(NAME) : "";
            // getString accepts a JSON number as well as a quoted one, turning it into text for
            // the validity check.
            String tmpLatitude = jo.has(LATITUDE) ? jo.getString(LATITUDE) : "";
            retVal.latitude = UtilsFormat.isValidNumber(Double.class, tmpLatitude) ?
                    Double.parseDouble(tmpLatitude) : -1;
            String tmpLongitude = jo.has(LONGITUDE) ? jo.getString(LONGITUDE) : "";
            retVal.longitude = UtilsFormat.isValidNumber(Double.class, tmpLongitude) ?
                    Double.parseDouble(tmpLongitude) : -1;
            String tmpRadius = jo.has(RADIUS) ? jo.getString(RADIUS) : "";
            retVal.radius = UtilsFormat.isValidNumber(Double.class, tmpRadius) ?
                    Double.parseDouble(tmpRadius) : -1;
            // A missing, empty or non-array events value returns early with events left null,
            // after all the other fields have already been set.
            String tmpEvents = jo.has(EVENTS) ? jo.getString(EVENTS) : "";
            if (TextUtils.isEmpty(tmpEvents))
                return retVal;

            if (!UtilsJSON.isJSONArrayValid(tmpEvents)) return retVal;

            JSONArray events = jo.getJSONArray(EVENTS);
            retVal.events = UtilsJSON.jsonArrayToStringArray(events);

            return retVal;
        } catch (JSONException e) {
            return null;
        }
    }
}
