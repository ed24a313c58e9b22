/* Stand-in for the HERE Android SDK's MapMarker (the HERE map engine can't be had here). */
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.GeoCoordinate;

public class MapMarker extends MapObject {

    private final GeoCoordinate coordinate;

    public MapMarker(GeoCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    @Override
    String describe() {
        return "Marker at " + coordinate;
    }
}
