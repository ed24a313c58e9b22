/*
 * Receives ranging results from the beacon library and passes the nearest beacon's second
 * identifier to a BeaconMapFragment.
 */
package au.com.welvavan.evie.feed;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import au.com.welvavan.evie.Models.Logger;

class BeaconRangeNotifier implements RangeNotifier {
    final BeaconMapFragment fragment;

    BeaconRangeNotifier(BeaconMapFragment f) {
        fragment = f;
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> collection, Region region) {
        // An empty scan reports nothing, so the page keeps the last beacon it was given.
        if (collection.size() > 0) {
            Beacon closest = collection.iterator().next();
            for (Beacon beacon : collection) {
                Logger.info("B1 - " + beacon.getId1().toString());
                Logger.info("B2 - " + beacon.getId2().toString());
                Logger.info("B3 - " + beacon.getId3().toString());
                // Strict less-than keeps the earlier beacon on a tie; for example, distances 2.5,
                // 1.2 and 1.2 in iteration order select the second beacon.
                if (beacon.getDistance() < closest.getDistance()) {
                    closest = beacon;
                }
            }

            Logger.info("The closest beacon I see is about " + closest.getDistance() + " meters away.");
            // Only id2 is passed on; id1 and id3 are only logged.
            fragment.showClosestBeacon(closest.getId2().toString());
        }    }
}
