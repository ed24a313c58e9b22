/* Stand-in for the HERE Android SDK's RoutingError (the HERE map engine can't be had here). */
package com.here.android.mpa.routing;

public enum RoutingError { NONE, INVALID_PARAMETERS }
