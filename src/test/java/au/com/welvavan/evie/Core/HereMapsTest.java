/*
 * Robolectric tests of the HereMaps activity, reached from a session page's Map or Directions row.
 * map() opens the session and taps the row. It builds the activity from the intent Loader started,
 * then answers that activity's last permission request with one result for every permission,
 * granting them first when the answer is a grant. shown() reads the map fragment's view as text.
 * The tests check that text for the centre, marker, venue and route lines, and check that a
 * refusal closes the activity.
 */
package au.com.welvavan.evie.Core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.Views.HereMaps;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The map a session's Map and Directions rows open (HereMaps), once its permissions are answered. */
public class HereMapsTest extends ContentTest {

    HereMaps map(String row, int answer) throws Exception {
        open("Program", "Day 1", "Opening Keynote");
        go(row);
        // Loader only starts the activity; Robolectric has to build it from that intent.
        HereMaps map = Robolectric.buildActivity(HereMaps.class, shadowOf(loader).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        // Granting in the shadow application makes later permission checks agree with the result
        // passed below.
        if (answer == PackageManager.PERMISSION_GRANTED) shadowOf((Application) c).grantPermissions(asked.requestedPermissions);
        int[] answers = new int[asked.requestedPermissions.length];
        Arrays.fill(answers, answer);
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        // Lets work posted after the permission answer finish before the map is read.
        ShadowLooper.idleMainLooper();
        return map;
    }

    static String shown(HereMaps map) {
        return ((TextView) map.getFragmentManager().findFragmentById(R.id.here_map).getView()).getText().toString();
    }

    @Test
    public void mapShowsTheSessionsPointAndVenueSpace() throws Exception {
        HereMaps map = map("Map", PackageManager.PERMISSION_GRANTED);
        String shown = shown(map);
        assertTrue(shown, shown.contains("Map centred on -33.8688, 151.2093\nMarker at -33.8688, 151.2093"));
        assertTrue(shown, shown.contains("Venue expo-centre, space main-hall"));
        // The first back press removes the venue view but keeps the activity open; only the second
        // finishes it.
        map.onBackPressed();
        assertFalse(shown(map).contains("Venue"));
        assertFalse(map.isFinishing());
        map.onBackPressed();
        assertTrue(map.isFinishing());
    }

    @Test
    public void directionsRouteFromTheUsersPosition() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-33.8731);
        here.setLongitude(151.2065);
        // This last-known GPS fix becomes the route start, 544 m from the session point by the
        // expected text.
        shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        String shown = shown(map("Directions", PackageManager.PERMISSION_GRANTED));
        assertTrue(shown, shown.contains("Map centred on -33.8731, 151.2065\nRoute from -33.8731, 151.2065 to -33.8688, 151.2093, 544 m"));
    }

    @Test
    public void refusedPermissionClosesTheMap() throws Exception {
        HereMaps map = map("Map", PackageManager.PERMISSION_DENIED);
        // A refused permission finishes the activity and shows a toast.
        assertTrue(map.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("permissions are required"));
    }
}
