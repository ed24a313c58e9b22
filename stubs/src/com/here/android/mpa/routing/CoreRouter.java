/*
 * Stand-in for the HERE Android SDK's CoreRouter (the HERE map engine can't be had here): the
 * route runs straight from waypoint to waypoint; fewer than two waypoints is an error.
 */
package com.here.android.mpa.routing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoreRouter implements Router<List<RouteResult>, RoutingError> {

    public void calculateRoute(RoutePlan plan, final Router.Listener<List<RouteResult>, RoutingError> listener) {
        final List<RouteWaypoint> waypoints = new ArrayList<>(plan.waypoints);
        // onProgress is never called here.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (waypoints.size() < 2) {
                listener.onCalculateRouteFinished(Collections.emptyList(), RoutingError.INVALID_PARAMETERS);
            } else {
                listener.onCalculateRouteFinished(Collections.singletonList(new RouteResult(new Route(waypoints))), RoutingError.NONE);
            }
        });
    }
}
