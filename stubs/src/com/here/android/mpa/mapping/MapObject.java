/* Stand-in for the HERE Android SDK's MapObject (the HERE map engine can't be had here). */
package com.here.android.mpa.mapping;

public abstract class MapObject {

    /** What the stand-in map shows for it. */
    abstract String describe();
}
