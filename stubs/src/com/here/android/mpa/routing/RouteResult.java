/* Stand-in for the HERE Android SDK's RouteResult (the HERE map engine can't be had here). */
package com.here.android.mpa.routing;

public class RouteResult {

    private final Route route;

    RouteResult(Route route) {
        this.route = route;
    }

    public Route getRoute() {
        return route;
    }
}
