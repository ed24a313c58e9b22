/*
 * Checks CorePageFloorplan launched from the Floor Plan menu item. Its map package is unpacked
 * under the files directory and loaded from a file URL. The page talks to the app by navigating to
 * callback:JSON URLs, which the page helper imitates; the app answers by evaluating script, which
 * js reads back. The tests cover floors, locating by beacon and QR code, the banner, directions
 * and steps, back handling, ranging across resume and destroy, and a missing map package. Each
 * test must call open first, because open fills the screen, map and web fields.
 */
package au.com.welvavan.floorplan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Core.Page.CorePageFloorplan;
import au.com.welvavan.evie.Loader;

import com.google.gson.JsonElement;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.File;
import java.util.Collections;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppLauncher;

/** The floor plan from the menu: its map page from the server, and what the page and the user do on it. */
public class FloorplanTest extends AppTest {

    /**
     * screen keeps the activity controller so the tests can drive pause, resume, stop and destroy.
     */
    ActivityController<CorePageFloorplan> screen;
    CorePageFloorplan map;
    WebView web;

    @Before
    public void allow() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        shadowOf(c.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @Test
    public void mapComesFromTheServerAndFollowsFloorsBeaconsAndQrCodes() throws Exception {
        open();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:///"));
        assertTrue(new File(c.getFilesDir(), "1/floorplan/expo-map/index.html").exists());
        // initComplete from the page shows the WebView and hides the loading view.
        page("{\"type\":\"initComplete\"}");
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.loading).getVisibility());

        MaterialSpinner floors = map.findViewById(R.id.floor_dropdown);
        // Row 0 yields setFloor(2), so the value passed is the floor's id from the data, not the
        // row index.
        floors.getListView().performItemClick(null, 0, 0);
        assertEquals("setFloor(2);", js());
        // The dropdown text follows the page's floorChanged report for module 1.
        page("{\"type\":\"floorChanged\",\"moduleId\":1}");
        assertEquals("Ground Floor", floors.getText().toString());

        click(map.findViewById(R.id.current_position_layout));
        // With no fix yet, the current-position button sends setCurrentLocation(0, 0).
        assertEquals("setCurrentLocation(0, 0);", js());
        Beacon beacon = new Beacon.Builder().setId1("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6").setId2("100").setId3("3").setRssi(-60).setTxPower(-59).build();
        // Every registered ranging notifier gets one beacon; the resulting setCurrentLocation(713,
        // 3) comes from the beacon's ids and the server data.
        for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(c).getRangingNotifiers()) {
            notifier.didRangeBeaconsInRegion(Collections.singleton(beacon), null);
        }
        assertEquals("setCurrentLocation(713, 3);", js());

        tapText("Scan QR");
        View scanner = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) scanner.findViewById(R.id.popup_dialog_input)).setText("sw~1~713,2");
        click(scanner.findViewById(R.id.popup_dialog_ok));
        assertEquals("setCurrentLocation(713, 2);", js());
    }

    @Test
    public void tappedPointGivesBannerDirectionsAndStepsThenBackCloses() throws Exception {
        open();
        page("{\"type\":\"showBanner\",\"templateId\":86,\"moduleId\":1}");
        String banner = texts(map.findViewById(R.id.banner));
        // The banner shows that module's name, its description and a 4.
        assertTrue(banner, banner.contains("ClaimSoft") && banner.contains("Claims software") && banner.contains("4"));
        tapText("More info");
        assertTrue(AppLauncher.texts(AppLauncher.root(map), new StringBuilder()).toString().contains("Claims software"));
        ShadowDialog.getLatestDialog().dismiss();

        tapText("Directions");
        // Directions sends setDestination with the banner's template id and module id, here (86,
        // 1).
        assertEquals("setDestination(86, 1);", js());
        View go = map.findViewById(R.id.directions_banner).findViewById(R.id.directions);
        // The go button stays disabled until a start is chosen.
        assertFalse(go.isEnabled());
        tapText("Choose start");
        ((EditText) map.findViewById(R.id.search_edit_text)).setText("caf");
        AppLauncher.settle(map);
        assertFalse(texts(map.findViewById(R.id.floorplan_search)).contains("ClaimSoft"));
        tapText("Cafe");
        assertEquals("setCurrentLocation(97, 1);", js());
        assertTrue(go.isEnabled());
        click(go);
        assertEquals("getStepsForDirection();", js());

        // Two steps give "Step 1/2" and the first title. Next sends showStep(1), a zero-based
        // index for the second step.
        page("{\"type\":\"receiveSteps\",\"steps\":[{\"title\":\"Walk to the lift\",\"icon\":0},{\"title\":\"Walk to ClaimSoft\",\"icon\":0}]}");
        assertEquals("Step 1/2", ((TextView) map.findViewById(R.id.step_text)).getText().toString());
        assertEquals("Walk to the lift", ((TextView) map.findViewById(R.id.directions_popup_text)).getText().toString());
        click(map.findViewById(R.id.next));
        assertEquals("showStep(1);", js());
        assertEquals("Walk to ClaimSoft", ((TextView) map.findViewById(R.id.directions_popup_text)).getText().toString());
        click(map.findViewById(R.id.close));
        assertEquals("cancelDirections(0);", js());

        // The two back presses lead to cancelSelect and bring the footer back; the back button
        // then finishes the activity.
        map.onBackPressed();
        map.onBackPressed();
        AppLauncher.settle(map);
        assertEquals("cancelSelect();", js());
        assertEquals(View.VISIBLE, map.findViewById(R.id.footer).getVisibility());
        click(map.findViewById(R.id.back));
        assertTrue(map.isFinishing());
    }

    @Test
    public void stepsMessageWithoutStepsLeavesTheStepsBannerHidden() throws Exception {
        open();
        // A receiveSteps message with no steps array leaves the steps banner hidden and the footer
        // showing.
        page("{\"type\":\"receiveSteps\"}");
        assertEquals(View.GONE, map.findViewById(R.id.floorplan_directions_step_banner).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.footer).getVisibility());
    }

    @Test
    public void resumedMapRangesWithOneNotifierAndRegionAndLeavingTakesThemOff() throws Exception {
        // The manager is fetched per application, so the counts taken before opening serve as the
        // baseline.
        BeaconManager beacons = BeaconManager.getInstanceForApplication(c);
        int notifiers = beacons.getRangingNotifiers().size(), regions = beacons.getRangedRegions().size();
        open();
        page("{\"type\":\"initComplete\"}");
        // Two pause and resume cycles must still leave exactly one more notifier and one more
        // region; destroy then brings both counts back to the baseline.
        for (int i = 0; i < 2; i++) {
            screen.pause().resume();
            AppLauncher.settle(map);
        }
        assertEquals(notifiers + 1, beacons.getRangingNotifiers().size());
        assertEquals(regions + 1, beacons.getRangedRegions().size());
        screen.pause().stop().destroy();
        assertEquals(notifiers, beacons.getRangingNotifiers().size());
        assertEquals(regions, beacons.getRangedRegions().size());
    }

    @Test
    public void missingMapIsToldNotLoadedForEver() throws Exception {
        for (JsonElement module : server.data.getAsJsonArray("modules")) {
            // Points field 2 of the template-710 module at another zip name; the screen then
            // toasts floorplan_missing and hides the loading view.
            if (module.getAsJsonObject().get("t").getAsInt() == 710) module.getAsJsonObject().getAsJsonObject("fields").addProperty("2", "nowhere.zip");
        }
        open();
        assertEquals(c.getString(R.string.floorplan_missing), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, map.findViewById(R.id.loading).getVisibility());
    }

    void open() throws Exception {
        Loader loader = launch();
        settle(loader);
        tap(loader, "Floor Plan");
        // The Floor Plan tap only records the started intent, so the test builds CorePageFloorplan
        // itself from that intent.
        screen = Robolectric.buildActivity(CorePageFloorplan.class, shadowOf(loader).getNextStartedActivity()).setup();
        map = screen.get();
        // Three settles give work queued during an earlier settle the chance to run before the
        // WebView is looked up.
        for (int i = 0; i < 3; i++) AppLauncher.settle(map);
        web = map.findViewById(R.id.webview);
    }

    void page(String message) throws Exception {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "callback:" + message);
        AppLauncher.settle(map);
    }

    /**
     * Returns only the last evaluated script, so each check must come straight after the action
     * that produced it.
     */
    String js() {
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    void tapText(String text) throws Exception {
        View view = AppLauncher.find(map.getWindow().getDecorView(), text);
        // The text doubles as the failure message when no view shows it.
        assertNotNull(text, view);
        AppLauncher.tap(view);
        AppLauncher.settle(map);
    }

    void click(View view) throws Exception {
        view.performClick();
        AppLauncher.settle(map);
    }

    static String texts(View view) {
        return AppLauncher.texts(view, new StringBuilder()).toString();
    }

}
