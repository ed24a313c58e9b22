/*
 * Stand-in for the HERE Android SDK's Venue (the HERE map engine can't be had here): it has no
 * venue data of its own, so every space id asked of it is one of its spaces.
 */
package com.here.android.mpa.venues3d;

public class Venue {

    final String id;

    Venue(String id) {
        this.id = id;
    }

    public Space getSpace(String spaceId) {
        return new Space(spaceId);
    }
}
