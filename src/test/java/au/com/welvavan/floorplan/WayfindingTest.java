/*
 * Drives the wayfinding flow in Robolectric and checks the route screen it produces. The first
 * test picks a start and a destination from dialogs on the launcher screen, follows the continue
 * arrow to the started WayfindingActivity, and checks its title, floor texts and map images. The
 * second test opens that activity directly with node ids that have no route. pick and show wait
 * for the screen to settle after each step, so the next lookup sees updated views.
 */
package au.com.welvavan.floorplan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.SharedUI.WayfindingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.AppLauncher;

/** The route between two places picked in "Find your way", drawn floor by floor on the server's maps. */
public class WayfindingTest extends AppTest {

    @Test
    public void routeIsDrawnOnEachFloorItCrosses() throws Exception {
        Loader loader = launch();
        settle(loader);
        tap(loader, "Find your way");
        pick(loader, R.id.wfs_button_start, "Main Entrance");
        pick(loader, R.id.wfs_button_dest, "Room 201");
        loader.findViewById(R.id.wfs_continue_arrow).performClick();
        // Robolectric only records the started intent, so show has to build the activity from it.
        WayfindingActivity route = show(shadowOf(loader).getNextStartedActivity());

        String texts = AppLauncher.texts(route.getWindow().getDecorView(), new StringBuilder()).toString();
        assertEquals("Main Entrance to Room 201", route.getTitle().toString());
        // The whole screen text is the failure message, so a failed check shows what was on
        // screen.
        assertTrue(texts, texts.contains("Level 1") && texts.contains("Level 2"));
        ViewGroup maps = route.findViewById(R.id.wayfinding_route_maps);
        // The second and fourth children must be ImageViews, and a null drawable fails the test.
        assertNotNull(((ImageView) maps.getChildAt(1)).getDrawable());
        assertNotNull(((ImageView) maps.getChildAt(3)).getDrawable());
    }

    @Test
    public void unknownDestinationHasNoRoute() throws Exception {
        launch();
        // This intent is built by hand with start node 1 and end node 99, skipping the launcher
        // flow.
        WayfindingActivity route = show(new Intent(c, WayfindingActivity.class)
                .putExtra("startNode", 1).putExtra("endNode", 99).putExtra("wayfindingId", "expo"));
        assertTrue(AppLauncher.texts(route.getWindow().getDecorView(), new StringBuilder()).toString().contains("No route found"));
    }

    static void pick(Loader loader, int button, String place) throws Exception {
        loader.findViewById(button).performClick();
        settle(loader);
        // The place is searched for only in the latest dialog's window, so the picker must be open
        // after the settle above.
        AppLauncher.tap(AppLauncher.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), place));
        settle(loader);
    }

    static WayfindingActivity show(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // it settles.
        WayfindingActivity route = Robolectric.buildActivity(WayfindingActivity.class, intent).setup().get();
        AppLauncher.settle(route);
        return route;
    }
}
