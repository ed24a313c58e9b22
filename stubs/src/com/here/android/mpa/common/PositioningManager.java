/*
 * Stand-in for the HERE Android SDK's PositioningManager (the HERE map engine can't be had here):
 * the user's position is the platform LocationManager's last known location, once started.
 */
package com.here.android.mpa.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class PositioningManager {

    public enum LocationMethod { GPS_NETWORK }

    private static PositioningManager instance;
    /** The application, set when a map engine starts. */
    public static Context context;
    private boolean started;

    public static synchronized PositioningManager getInstance() {
        if (instance == null) instance = new PositioningManager();
        return instance;
    }

    public boolean start(LocationMethod method) {
        started = context != null;
        return started;
    }

    public void stop() {
        started = false;
    }

    public boolean hasValidPosition() {
        return getPosition() != null;
    }

    /** @return the position, null when there is none */
    @SuppressLint("MissingPermission")
    public GeoPosition getPosition() {
        if (!started) return null;
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
            Location last = locations.getLastKnownLocation(provider);
            if (last != null) return new GeoPosition(new GeoCoordinate(last.getLatitude(), last.getLongitude()));
        }
        return null;
    }
}
