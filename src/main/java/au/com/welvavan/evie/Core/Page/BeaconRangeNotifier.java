/*
 * Reacts to each ranging pass by choosing the closest beacon that has at least three identifiers.
 * It builds that beacon's "<major>:<minor>" key and moves the screen's current location to the
 * first destination whose field 5 equals that key. It reads the screen's destinations, config and
 * current template and module ids, and changes the location only through updateLocation, so a pass
 * that matches nothing leaves the screen as it was.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.modules.ModuleRef;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import java.util.Collection;

/**
 * Puts the user at the destination of the nearest beacon heard: a destination names its beacon as
 * "<major>:<minor>" in field 5.
 */
class BeaconRangeNotifier implements RangeNotifier {
    final CorePageFloorplan screen;

    BeaconRangeNotifier(CorePageFloorplan screen) {
        this.screen = screen;
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        Beacon nearest = null;
        for (Beacon beacon : beacons) {
            // getId2 and getId3 below need a second and third identifier, so beacons with fewer
            // are skipped; on equal distances the earlier beacon is kept.
            if (beacon.getIdentifiers().size() > 2 && (nearest == null || beacon.getDistance() < nearest.getDistance())) {
                nearest = beacon;
            }
        }
        if (nearest == null) {
            return;
        }

        // Example: a nearest beacon whose second and third identifiers are 100 and 7 gives the key
        // "100:7".
        String id = nearest.getId2() + ":" + nearest.getId3();
        for (ModuleRef destination : screen.destinations) {
            // A matching destination that is already the current location is passed over and the
            // search goes on, so a pass at the spot already shown makes no call.
            if (id.equals(screen.config.getModuleString(destination, 5))
                    && (destination.getTemplateId() != screen.currentTemplateId || destination.getModuleId() != screen.currentModuleId)) {
                screen.updateLocation(destination.getTemplateId(), destination.getModuleId());
                return;
            }
        }
    }
}
