/*
 * Tracks the state of the GPS receiver as a process-wide singleton that is registered both for GPS
 * status events and for location updates. Location updates record the position, the fix time and a
 * rolling average of the last ten accuracy values. Status events set the enabled and fix flags and
 * recount the satellites. getGpsQuality turns those fields into a text label. Status events are
 * ignored until startGPSStatusListener has stored a LocationManager, and again after
 * stopGPSStatusListener clears it.
 */
package com.talrevan.engagement;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

class ManagerGPSData implements GpsStatus.Listener, LocationListener {

    private static final String LOG_TAG = ManagerGPSData.class.getSimpleName();

    // The minimum distance to change Updates in meters
    private static final float MINIMUM_UPDATE_DISTANCE = 0.0f;
    // The minimum time between updates in milliseconds
    private static final long MINIMUM_UPDATE_TIME = 0;
    /**
     * A fix counts as lost once the last location is at least this old when a satellite status
     * event arrives.
     */
    private static final long DURATION_TO_FIX_LOST_MS = 10000; // 10 seconds

    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ManagerGPSData sInstance = null;

    private Context mContext = null;

    /**
     * GPS Status related fields
     */
    private LocationManager mLocationManager = null;

    /**
     * Location time in epoch milliseconds. It starts at 0, so before any location arrives the fix
     * check treats the fix as lost.
     */
    private long mLocationTime = 0;

    private boolean mIsGpsEnabled;
    private boolean mIsGpsFix;
    private double mLatitude;
    private double mLongitude;

    private float mAccuracy;
    /**
     * Holds at most ten recent accuracy values, in meters, with the oldest first.
     */
    private List<Float> mRollingAverageData = new LinkedList<>();

    private int mSatellitesTotal;
    private int mSatellitesUsed;

    private ManagerGPSData(Context context) {
        this.mContext = context;
    }

    public boolean isGpsEnabled() {
        return mIsGpsEnabled;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public int getSatellitesTotal() {
        return mSatellitesTotal;
    }

    public int getSatellitesUsed() {
        return mSatellitesUsed;
    }

    /**
     * Only the first call's context is stored; the contexts passed in later calls are ignored.
     */
    public static ManagerGPSData getInstance(Context context)
    {
        if (sInstance == null) {
            synchronized (ManagerLocationData.class) {
                if (sInstance == null) {
                    sInstance = new ManagerGPSData(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void
    onGpsStatusChanged(int event) {
        if (mLocationManager != null) {
            GpsStatus status = null;

            // Passing null makes LocationManager create a new GpsStatus object to fill.
            status = mLocationManager.getGpsStatus(status);

            switch (event) {
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    mIsGpsEnabled = true;
                    mIsGpsFix = true;
                    break;

                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    mIsGpsEnabled = true;
                    // Fix is considered lost when the last location is too old
                    mIsGpsFix = (System.currentTimeMillis() - mLocationTime) >= DURATION_TO_FIX_LOST_MS ? false : true;
                    break;

                case GpsStatus.GPS_EVENT_STARTED:
                    mIsGpsEnabled = true;
                    mIsGpsFix = false;
                    break;

                case GpsStatus.GPS_EVENT_STOPPED:
                    mIsGpsEnabled = false;
                    mIsGpsFix = false;
                    break;

                // Unknown events return before the satellite counts are refreshed.
                default:
                    UtilsLogger.w(LOG_TAG, "Unknown GpsStatus event type. " + event);
                    return;
            }

            initSatellitesData(status);
        }
    }

    @Override
    public void
    onLocationChanged(Location location) {
        mLocationTime = location.getTime();

        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();

        // Only locations that report an accuracy feed the rolling average; the position is updated
        // either way.
        if (location.hasAccuracy()) {
            updateRollingAverage(location.getAccuracy());
        }
    }

    @Override
    public void
    onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void
    onProviderEnabled(String provider) {

    }

    @Override
    public void
    onProviderDisabled(String provider) {

    }

    /**
     * Uses the context passed here rather than the stored one, and needs location permission for
     * the update request to succeed.
     */
    public void
    startGPSStatusListener(Context aContext) {

        mLocationManager = (LocationManager) aContext.
                getSystemService(Context.LOCATION_SERVICE);

        mLocationManager.addGpsStatusListener(this);
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                MINIMUM_UPDATE_TIME, MINIMUM_UPDATE_DISTANCE, this);
    }

    public void
    stopGPSStatusListener() {

        // The manager is cleared after unregistering, so later status events are ignored and a
        // second stop does nothing.
        if(mLocationManager != null){
            mLocationManager.removeGpsStatusListener(this);
            mLocationManager.removeUpdates(this);
            mLocationManager = null;
        }
    }

    public
    String getGpsQuality() {

        String qualityStatus = "";

        // Checks run in order. For example, with GPS enabled, a fix and an average accuracy of 25
        // m, the result is "Fair".
        if (!mIsGpsEnabled) {
            qualityStatus = "Disabled";
        } else if (!mIsGpsFix) {
            qualityStatus = "Waiting for Fix";
        } else if (mAccuracy <= 10f) {
            qualityStatus = "Good";
        } else if (mAccuracy <= 30f) {
            qualityStatus = "Fair";
        } else if (mAccuracy <= 100f) {
            qualityStatus = "Bad";
        } else {
            qualityStatus = "Unusable";
        }

        return qualityStatus;
    }

    private void initSatellitesData(GpsStatus status)
    {
        int last_satellite_used_in_position_fix = 0;
        int last_satellites_total = 0;

        // Total counts every satellite reported by the status; used counts only those marked as
        // part of the position fix.
        for(GpsSatellite aSatellite : status.getSatellites())
        {
            last_satellites_total++;
            if(aSatellite.usedInFix()){
                last_satellite_used_in_position_fix++;
            }
        }

        mSatellitesTotal = last_satellites_total;
        mSatellitesUsed = last_satellite_used_in_position_fix;
    }

    private void
    updateRollingAverage(float aValue){
        // When the eleventh value is added, the oldest is dropped. For example, the values 5 and
        // 15 average to 10.
        mRollingAverageData.add(aValue);
        if (mRollingAverageData.size() > 10) {
            mRollingAverageData.remove(0);
        }

        float sum = 0;
        for(Float aFloat : mRollingAverageData){
            sum += aFloat;
        }
        float size = mRollingAverageData.size();
        float avg = sum / size;

        mAccuracy = avg;
    }

}
