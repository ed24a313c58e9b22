/* Stand-in for the HERE Android SDK's MapRoute (the HERE map engine can't be had here). */
package com.here.android.mpa.mapping;

import com.here.android.mpa.routing.Route;

public class MapRoute extends MapObject {

    private final Route route;

    public MapRoute(Route route) {
        this.route = route;
    }

    @Override
    String describe() {
        return "Route from " + route.getStart() + " to " + route.getDestination() + ", " + route.getLength() + " m";
    }
}
