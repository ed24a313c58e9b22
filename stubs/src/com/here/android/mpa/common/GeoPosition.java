/* Stand-in for the HERE Android SDK's GeoPosition (the HERE map engine can't be had here). */
package com.here.android.mpa.common;

public class GeoPosition {

    private final GeoCoordinate coordinate;

    GeoPosition(GeoCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    public GeoCoordinate getCoordinate() {
        return coordinate;
    }
}
