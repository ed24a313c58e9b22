/* Stand-in for the HERE Android SDK's OnEngineInitListener (the HERE map engine can't be had here). */
package com.here.android.mpa.common;

public interface OnEngineInitListener {

    enum Error { NONE, UNKNOWN }

    void onEngineInitializationCompleted(Error error);
}
