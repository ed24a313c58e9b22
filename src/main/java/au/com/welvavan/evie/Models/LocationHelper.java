/*
 * Reads the location service to tell whether positioning is switched on and to find the most
 * recent cached position among the enabled providers. getLocation asks for no new fix; it only
 * compares fixes the device already holds and writes the winner into the caller's array.
 */
package au.com.welvavan.evie.Models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** The device's last known position, from whichever enabled provider has the newest fix. */
public class LocationHelper {

    /**
     * True when either the GPS or the network provider is on; no other provider is checked here.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Writes latitude and longitude into latLng; false when no fix is known. */
    @SuppressLint("MissingPermission")
    public static boolean getLocation(Context context, double[] latLng) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // getProviders(true) lists only enabled providers; a provider with no cached fix is
        // skipped, and the newest timestamp wins, e.g. GPS at time 1000 and network at 2000 gives
        // the network fix.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best == null) {
            return false;
        }
        // latLng needs at least two slots: index 0 takes latitude, index 1 longitude; on a false
        // return it is left untouched.
        latLng[0] = best.getLatitude();
        latLng[1] = best.getLongitude();
        return true;
    }
}
