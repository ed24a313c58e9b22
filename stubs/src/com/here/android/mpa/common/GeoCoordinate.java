/* Stand-in for the HERE Android SDK's GeoCoordinate (the HERE map engine can't be had here): a point. */
package com.here.android.mpa.common;

import java.util.Locale;

public class GeoCoordinate {

    private final double latitude;
    private final double longitude;

    public GeoCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The distance in metres (great circle). */
    public double distanceTo(GeoCoordinate other) {
        double la1 = Math.toRadians(latitude), la2 = Math.toRadians(other.latitude);
        double dLa = la2 - la1, dLo = Math.toRadians(other.longitude - longitude);
        double a = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "%.4f, %.4f", latitude, longitude);
    }
}
