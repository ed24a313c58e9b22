/* Stand-in for the HERE Android SDK's venue Space (the HERE map engine can't be had here). */
package com.here.android.mpa.venues3d;

public class Space {

    final String id;

    Space(String id) {
        this.id = id;
    }
}
