/* Stand-in for the HERE Android SDK's Route (the HERE map engine can't be had here): straight legs between the waypoints. */
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoCoordinate;

import java.util.List;

public class Route {

    private final List<RouteWaypoint> waypoints;

    Route(List<RouteWaypoint> waypoints) {
        this.waypoints = waypoints;
    }

    public GeoCoordinate getStart() {
        return waypoints.get(0).position;
    }

    public GeoCoordinate getDestination() {
        return waypoints.get(waypoints.size() - 1).position;
    }

    /** @return the length in metres */
    public int getLength() {
        double length = 0;
        for (int i = 1; i < waypoints.size(); i++) length += waypoints.get(i - 1).position.distanceTo(waypoints.get(i).position);
        return (int) Math.round(length);
    }
}
