/* Stand-in for the HERE Android SDK's RouteWaypoint (the HERE map engine can't be had here). */
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoCoordinate;

public class RouteWaypoint {

    final GeoCoordinate position;

    public RouteWaypoint(GeoCoordinate position) {
        this.position = position;
    }
}
