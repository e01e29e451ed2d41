/*
 * Keeps one process-wide record of the device's latest location. startLocationService subscribes
 * this listener to every enabled provider and seeds the value from their last known fixes. Each
 * later fix overwrites it, and getCurrentLocation reads it. onProviderEnabled uses the
 * LocationManager stored by startLocationService, so start must run first.
 */
package com.talrevan.engagement;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;

class ManagerLocationData implements LocationListener {
    private static final String LOG_TAG = ManagerLocationData.class.getSimpleName();

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ManagerLocationData sInstance = null;

    /**
     * Used only when GPS is re-enabled: zero time and zero distance ask for every update, while
     * startLocationService asks for one update every 1000 ms.
     */
    private static final float MINIMUM_UPDATE_DISTANCE = 0f;
    private static final long MINIMUM_UPDATE_TIME = 0;

    private Context mContext;
    private Location mCurrentLocation;
    private LocationManager mLocationManager;

    private ManagerLocationData(Context context) {
        mContext = context;
    }

    /**
     * Only the context of the first call is kept; contexts passed in later calls are ignored.
     */
    public static ManagerLocationData getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ManagerLocationData.class) {
                if (sInstance == null) {
                    sInstance = new ManagerLocationData(context);
                }
            }
        }

        return sInstance;
    }

    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MINIMUM_UPDATE_TIME, MINIMUM_UPDATE_DISTANCE, this);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    public void startLocationService(Context context) {

        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);

        // Each provider's last known fix overwrites the previous one regardless of age, so the
        // seed comes from the last provider in the list that has a fix.
        for (String provider : providers) {

            mLocationManager.requestLocationUpdates(provider, 1000, 0, this);

            Location lastKnown = mLocationManager.getLastKnownLocation(provider);
            if (lastKnown != null) {
                mCurrentLocation = lastKnown;
            }

        }

    }

    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    /**
     * Does nothing if startLocationService never ran.
     */
    public void stopLocationService() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

}
