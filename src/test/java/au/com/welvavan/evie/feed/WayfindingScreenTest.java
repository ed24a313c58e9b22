/*
 * Checks the wayfinding selector. Opening it downloads the level2.png image into storage. Start
 * and destination are picked from dialog lists, and the continue arrow only starts
 * WayfindingActivity once both are set. QR codes set the start only when they name this
 * wayfinding. Current events can be chosen only when the device location is at the venue. pick
 * clicks a button, then taps a row by its text in the dialog that opens, settling after each step.
 */
package au.com.welvavan.evie.feed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.SharedUI.WayfindingActivity;

import java.io.File;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppLauncher;

/** The wayfinding selector (template 160) from the menu: route pick, QR start, current events. */
public class WayfindingScreenTest extends AppTest {

    private Loader open() throws Exception {
        Loader loader = launch();
        tap(loader, "Find your way");
        return loader;
    }

    private static void pick(Loader loader, int button, String row) throws Exception {
        loader.findViewById(button).performClick();
        settle(loader);
        AppLauncher.tap(AppLauncher.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), row));
        settle(loader);
    }

    @Test
    public void pickedStartAndDestinationOpenTheRoute() throws Exception {
        Loader loader = open();
        assertTrue(new File(AppUtils.getStorageDir(c), "level2.png").exists());
        assertTrue(screen(loader), screen(loader).contains("Demo Event") && screen(loader).contains("Find your way"));

        pick(loader, R.id.wfs_button_start, "Main Entrance");
        // With only a start chosen, continue animates the destination box and starts nothing.
        loader.findViewById(R.id.wfs_continue_arrow).performClick();
        assertNotNull(loader.findViewById(R.id.wfs_dest_box).getAnimation());
        assertNull(shadowOf(loader).getNextStartedActivity());

        pick(loader, R.id.wfs_button_dest, "Room 201");
        loader.findViewById(R.id.wfs_continue_arrow).performClick();
        Intent route = shadowOf(loader).getNextStartedActivity();
        assertEquals(WayfindingActivity.class.getName(), route.getComponent().getClassName());
        // The route intent carries the wayfinding id "expo" and different start and end node ids,
        // whose values come from the server data.
        assertEquals("expo", route.getStringExtra("wayfindingId"));
        assertNotEquals(route.getIntExtra("startNode", 0), route.getIntExtra("endNode", 0));
    }

    @Test
    public void qrCodeSetsTheStart() throws Exception {
        Loader loader = open();
        // The first code names an id other than "expo" and gives the unsupported toast. The second
        // names "expo" and sets the start, shown as Cafe, so the latest toast is still the first
        // code's.
        for (String code : new String[] {"sm~other~G01", "sm~expo~G04"}) {
            loader.findViewById(R.id.wfs_button_qr).performClick();
            Dialog scanner = ShadowDialog.getLatestDialog();
            ((EditText) scanner.findViewById(R.id.popup_dialog_input)).setText(code);
            scanner.findViewById(R.id.popup_dialog_ok).performClick();
            settle(loader);
        }
        assertEquals("Unsupported QR code", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(loader).contains("Cafe"));
    }

    @Test
    public void currentEventsOnlyAtTheVenue() throws Exception {
        // Adds a module with t 11 whose fields hold a point. The second simulated location below
        // lies next to it and the first lies far away.
        JsonObject venue = new JsonObject();
        venue.addProperty("4", "1");
        venue.addProperty("5", "500");
        venue.addProperty("120", "-33.8688");
        venue.addProperty("121", "151.2093");
        JsonObject module = new JsonObject();
        module.addProperty("t", 11);
        module.addProperty("m", 1);
        module.add("fields", venue);
        server.data.getAsJsonArray("modules").add(module);
        // The location permission and an enabled GPS provider let the screen read the simulated
        // fixes.
        shadowOf((Application) c).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-37.81);
        here.setLongitude(144.96);
        // Each simulated fix gets a later time than the one before.
        here.setTime(1);
        shadowOf(locations).simulateLocation(here);
        Loader loader = open();
        loader.findViewById(R.id.wfs_button_dest_event).performClick();
        settle(loader);
        // texts gathers all the text in the latest dialog, where the not-at-venue message appears.
        assertTrue(AppLauncher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder())
                .toString().contains("You must be at the venue"));

        here.setLatitude(-33.869);
        here.setLongitude(151.209);
        here.setTime(2);
        shadowOf(locations).simulateLocation(here);
        // Once the location is next to the venue point, the event list offers the lounge and
        // picking it shows it on screen.
        pick(loader, R.id.wfs_button_dest_event, "Exhibitor Lounge");
        assertTrue(screen(loader).contains("Exhibitor Lounge"));
    }
}
