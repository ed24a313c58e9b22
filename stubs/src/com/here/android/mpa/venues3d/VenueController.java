/* Stand-in for the HERE Android SDK's VenueController (the HERE map engine can't be had here). */
package com.here.android.mpa.venues3d;

public class VenueController {

    final VenueMapFragment fragment;
    final Venue venue;

    VenueController(VenueMapFragment fragment, Venue venue) {
        this.fragment = fragment;
        this.venue = venue;
    }

    public void selectSpace(Space space) {
        fragment.selectedSpace = space;
        fragment.changed();
    }
}
