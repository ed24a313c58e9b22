/*
 * Draws a route between two map nodes as a column of per-floor maps. When MapManager has no
 * instance yet, it loads the map named by wayfindingId, and onEventsLoaded continues once loading
 * ends. Otherwise it draws right away. showRoute asks MapManager for the route, splits it into
 * runs of points on the same level, and renders each run with RouteRenderer. Plain text rows are
 * added for the level labels and for any missing route or map.
 */
package au.com.welvavan.evie.SharedUI;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.floorplan.EventLoadListener;
import au.com.welvavan.floorplan.MapLocation;
import au.com.welvavan.floorplan.MapManager;
import au.com.welvavan.floorplan.RouteRenderer;
import au.com.welberia.iag18.R;

import java.util.ArrayList;

/**
 * Shows the walk from node startNode to node endNode of the map wayfindingId: each floor on the
 * way, in order, with its part of the route drawn by RouteRenderer. The map data is loaded again
 * when no map is loaded.
 */
public class WayfindingActivity extends Activity implements EventLoadListener {

    private int startNode;
    private int endNode;
    private LinearLayout mapsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wayfinding_route);
        mapsView = (LinearLayout) findViewById(R.id.wayfinding_route_maps);

        // A missing extra reads as node 0.
        startNode = getIntent().getIntExtra("startNode", 0);
        endNode = getIntent().getIntExtra("endNode", 0);

        if (MapManager.getInstance() == null) {
            // This activity is also the listener, so onEventsLoaded runs when loading finishes.
            MapManager.load(this, this, getIntent().getStringExtra("wayfindingId"));
        } else {
            showRoute();
        }
    }

    @Override
    public void onEventsLoaded(boolean success) {
        if (success) {
            showRoute();
        } else {
            addText(getString(R.string.wayfinding_no_map));
        }
    }

    private void showRoute() {
        MapManager mapManager = MapManager.getInstance();
        ArrayList<MapLocation> route = mapManager.findRoute(startNode, endNode);
        // An empty route shows a message, and no title or maps are set.
        if (route.isEmpty()) {
            addText(getString(R.string.wayfinding_no_route));
            return;
        }
        setTitle(getString(R.string.wayfinding_title, route.get(0).name, route.get(route.size() - 1).name));

        // One map per run of the route on one floor; the arrow at a run's end points to the next floor.
        int first = 0;
        // i runs up to route.size() inclusive, so the last run is drawn when i reaches the end.
        // For example, levels [1,1,2,2,2] give run 0..2 on level 1, with arrowUp true because 2 >
        // 1. They then give run 2..5 on level 2, with destinationMode true because i equals size.
        for (int i = 1; i <= route.size(); i++) {
            if (i < route.size() && route.get(i).level == route.get(first).level) {
                continue;
            }
            int level = route.get(first).level;
            RouteRenderer renderer = new RouteRenderer();
            renderer.mapSource = mapManager.maps.get(level);
            // subList is only a view of route, so the points are copied into their own list.
            renderer.points = new ArrayList<MapLocation>(route.subList(first, i));
            // Only the last run ends at the destination.
            renderer.destinationMode = i == route.size();
            renderer.arrowUp = i < route.size() && route.get(i).level > level;

            addText(getString(R.string.wayfinding_level, level));
            // A level with no map data, or a render that returns null, shows a text row instead of
            // an image.
            Bitmap bitmap = renderer.mapSource == null ? null : renderer.render(this);
            if (bitmap == null) {
                addText(getString(R.string.wayfinding_no_map));
            } else {
                ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(bitmap);
                // Full width with wrapped height; adjustViewBounds keeps the bitmap's aspect
                // ratio.
                mapsView.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            first = i;
        }
    }

    private void addText(String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setPadding(16, 16, 16, 16);
        mapsView.addView(textView);
    }
}
