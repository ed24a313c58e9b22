/*
 * Runs a script in the fragment's WebView that hands a beacon id to the page's updateWithBeacon
 * function; withBeaconId must be called before run.
 */
package au.com.welvavan.evie.feed;

import java.util.Locale;

class BeaconScriptRunnable implements Runnable {
    final BeaconMapFragment fragment;

    String beaconId;

    BeaconScriptRunnable(BeaconMapFragment f) {
        fragment = f;
    }

    public Runnable withBeaconId(String id) {
        beaconId = id;
        return this;
    }

    @Override
    public void run() {
        // The id goes in without quotes, so the page receives it as a script literal; for example,
        // id 1234 becomes updateWithBeacon(1234).
        String script = String.format(Locale.ENGLISH, "javascript:(function () { window['updateWithBeacon'](%s); })()", beaconId);
        fragment.mapView.loadUrl(script);
    }
}
