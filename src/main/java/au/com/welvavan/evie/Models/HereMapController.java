/*
 * Holds a HERE venue map for an activity and keeps each request made before the map engine is
 * ready in fields, replaying them once initialisation succeeds. The public setters store their
 * values and draw at once only when map is set. init must be called first, because it registers
 * the venue listener and starts the engine. Positioning starts with the engine and is stopped and
 * restarted by onPause and onResume.
 */
package au.com.welvavan.evie.Models;

import android.app.Activity;
import android.os.Build;
import android.widget.Toast;

import au.com.welberia.iag18.R;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapRoute;
import com.here.android.mpa.routing.CoreRouter;
import com.here.android.mpa.routing.RoutePlan;
import com.here.android.mpa.routing.RouteResult;
import com.here.android.mpa.routing.RouteWaypoint;
import com.here.android.mpa.routing.Router;
import com.here.android.mpa.routing.RoutingError;
import com.here.android.mpa.venues3d.Space;
import com.here.android.mpa.venues3d.Venue;
import com.here.android.mpa.venues3d.VenueMapFragment;

import java.util.List;

/**
 * Drives the HERE map of HereMaps (its VenueMapFragment, R.id.here_map): the focus point and its
 * marker, a route from a start (or the user's position) to a destination, a venue's space. What is
 * asked before the map engine is ready is shown once it is.
 */
public class HereMapController implements OnEngineInitListener, VenueMapFragment.VenueListener {

    private Activity activity;
    private VenueMapFragment mapFragment;
    /**
     * Stays null until the engine reports success, and also after a failure, so later requests are
     * only stored.
     */
    private Map map;
    private GeoCoordinate focus;
    private boolean focusOnUser;
    private boolean addMarker;
    private GeoCoordinate start;
    private GeoCoordinate destination;
    private boolean routeFromUser;
    private String venueId;
    private String spaceId;
    /**
     * True from the moment a venue is selected until back deselects it.
     */
    private boolean venueShown;

    /** The HERE engine runs from Android 4.1 on. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public void init(Activity activity) {
        this.activity = activity;
        mapFragment = (VenueMapFragment) activity.getFragmentManager().findFragmentById(R.id.here_map);
        mapFragment.addListener(this);
        mapFragment.init(this);
    }

    @Override
    public void onEngineInitializationCompleted(OnEngineInitListener.Error error) {
        // On failure map is never set, so nothing that was queued is shown.
        if (error != OnEngineInitListener.Error.NONE) {
            Toast.makeText(activity, "The map cannot be shown.", Toast.LENGTH_SHORT).show();
            return;
        }
        map = mapFragment.getMap();
        // Started before the replay so userPosition asks a running manager; without a fix yet it
        // returns null and the given points are used.
        PositioningManager.getInstance().start(PositioningManager.LocationMethod.GPS_NETWORK);
        if (focus != null) showFocus();
        // A route needs both ends; with only one set, nothing is drawn until the other arrives.
        if (start != null && destination != null) showRoute();
        if (venueId != null) mapFragment.selectVenueAsync(venueId);
    }

    private GeoCoordinate userPosition() {
        PositioningManager positioning = PositioningManager.getInstance();
        // Returns null when there is no fix, so callers fall back to the given coordinates.
        return positioning.hasValidPosition() ? positioning.getPosition().getCoordinate() : null;
    }

    public void setFocusPoint(double lat, double lng, boolean startAtUser, boolean addMarker) {
        focus = new GeoCoordinate(lat, lng);
        focusOnUser = startAtUser;
        this.addMarker = addMarker;
        if (map != null) showFocus();
    }

    private void showFocus() {
        GeoCoordinate user = focusOnUser ? userPosition() : null;
        // With startAtUser and a fix, the view centres on the user while the marker still goes at
        // the focus point.
        map.setCenter(user != null ? user : focus, Map.Animation.NONE);
        if (addMarker) map.addMapObject(new MapMarker(focus));
    }

    public void setDestination(double lat, double lng) {
        destination = new GeoCoordinate(lat, lng);
        if (map != null && start != null) showRoute();
    }

    public void setStart(double lat, double lng, boolean routeFromUserPosition) {
        start = new GeoCoordinate(lat, lng);
        routeFromUser = routeFromUserPosition;
        // Either setter can complete the pair, and each call that finds both ends set adds another
        // route.
        if (map != null && destination != null) showRoute();
    }

    private void showRoute() {
        GeoCoordinate user = routeFromUser ? userPosition() : null;
        RoutePlan plan = new RoutePlan();
        // With routeFromUser and a fix, the route starts at the user instead of at start.
        plan.addWaypoint(new RouteWaypoint(user != null ? user : start));
        plan.addWaypoint(new RouteWaypoint(destination));
        new CoreRouter().calculateRoute(plan, new Router.Listener<List<RouteResult>, RoutingError>() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onCalculateRouteFinished(List<RouteResult> results, RoutingError error) {
                if (error == RoutingError.NONE && !results.isEmpty()) {
                    // Only the first result is drawn; an error or an empty result shows a toast
                    // instead.
                    map.addMapObject(new MapRoute(results.get(0).getRoute()));
                } else {
                    Toast.makeText(activity, "No route found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void showSpace(String venueId, String spaceId) {
        this.venueId = venueId;
        this.spaceId = spaceId;
        // Before the engine is ready only the ids are kept, and the venue is selected after
        // initialisation.
        if (map != null) mapFragment.selectVenueAsync(venueId);
    }

    @Override
    public void onVenueSelected(Venue venue) {
        venueShown = true;
        // A space id that this venue lacks leaves the venue shown with no space selected.
        Space space = venue.getSpace(spaceId);
        if (space != null) mapFragment.getVenueController(venue).selectSpace(space);
    }

    public void showUnsupported(Activity activity) {
        Toast.makeText(activity, "Maps are not supported on this device.", Toast.LENGTH_LONG).show();
        activity.finish();
    }

    /** Back first leaves the venue shown, then the map. */
    public boolean handleBackPressed() {
        // Returning false lets the caller handle back itself when no venue is shown.
        if (!venueShown) return false;
        venueShown = false;
        mapFragment.deselectVenue();
        return true;
    }

    public void onPause() {
        // Skipped before the map is ready, since positioning is started only once the engine
        // succeeds.
        if (map != null) PositioningManager.getInstance().stop();
    }

    public void onResume() {
        if (map != null) PositioningManager.getInstance().start(PositioningManager.LocationMethod.GPS_NETWORK);
    }
}
