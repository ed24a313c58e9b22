/* Stand-in for the HERE Android SDK's Router (the HERE map engine can't be had here). */
package com.here.android.mpa.routing;

public interface Router<T, E> {

    interface Listener<T, E> {
        void onProgress(int percent);

        void onCalculateRouteFinished(T result, E error);
    }
}
