/*
 * Holds the parsed wayfinding map and finds routes across it. The constructor reads the three
 * arrays in order: floors into maps keyed by level, then nodes keyed by id, each with an empty
 * neighbour list, then every edge added in both directions, so edges can only name nodes already
 * read. findRoute runs Dijkstra's shortest path over that graph. A step costs its pixel distance
 * on one floor, or a flat cost between floors. One instance is shared through the static current,
 * which getInstance reads and release clears.
 */
package au.com.welvavan.floorplan;

import android.content.Context;
import android.util.SparseArray;

import au.com.welvavan.evie.Models.ApiEndpoints;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The loaded wayfinding map: one image per floor, the graph of nodes and walkways, and the named
 * locations. Data: {"maps":[{level, asset}], "nodes":[{id, level, x, y, name?, tag?, anchorSpace?}],
 * "edges":[[nodeId, nodeId]]}.
 */
public class MapManager {

    /** Walking cost of a stair or lift between floors, in image pixels. */
    private static final float LEVEL_CHANGE_COST = 100;

    /**
     * Shared instance. It starts as null and is null again after release.
     */
    static MapManager current;

    public SparseArray<MapSource> maps = new SparseArray<MapSource>();
    public ArrayList<MapLocation> locations = new ArrayList<MapLocation>();
    /**
     * Every node by id, named or not; locations keeps only the named ones.
     */
    private SparseArray<MapLocation> nodes = new SparseArray<MapLocation>();
    /**
     * Neighbours of each node by id. Each edge is stored in both lists, so every walkway can be
     * walked either way.
     */
    private SparseArray<ArrayList<MapLocation>> links = new SparseArray<ArrayList<MapLocation>>();

    MapManager(Context context, JSONObject json, int scale) throws JSONException {
        JSONArray mapArray = json.getJSONArray("maps");
        for (int i = 0; i < mapArray.length(); i++) {
            JSONObject item = mapArray.getJSONObject(i);
            MapSource map = new MapSource();
            map.level = item.getInt("level");
            map.assetName = item.getString("asset");
            map.imageFile = map.assetName;
            map.scale = scale;
            maps.put(map.level, map);
        }

        JSONArray nodeArray = json.getJSONArray("nodes");
        for (int i = 0; i < nodeArray.length(); i++) {
            JSONObject item = nodeArray.getJSONObject(i);
            MapLocation node = new MapLocation();
            node.nodeId = item.getInt("id");
            node.level = item.getInt("level");
            node.x = (float) item.getDouble("x");
            node.y = (float) item.getDouble("y");
            // A node without "name" stays null and is left out of locations; a missing tag becomes
            // the empty string.
            node.name = item.optString("name", null);
            node.tag = item.optString("tag", "");
            node.anchorSpace = item.optString("anchorSpace", null);
            nodes.put(node.nodeId, node);
            // Every node gets a list here, so the edge loop and findRoute can call links.get
            // without a null check.
            links.put(node.nodeId, new ArrayList<MapLocation>());
            if (node.name != null) {
                locations.add(node);
            }
        }

        JSONArray edgeArray = json.getJSONArray("edges");
        for (int i = 0; i < edgeArray.length(); i++) {
            MapLocation a = nodes.get(edgeArray.getJSONArray(i).getInt(0));
            MapLocation b = nodes.get(edgeArray.getJSONArray(i).getInt(1));
            // An edge such as [3, 7] that names an id missing from "nodes" fails the whole load
            // rather than leaving a dangling link.
            if (a == null || b == null) {
                throw new JSONException("Edge to an unknown node: " + edgeArray.getJSONArray(i));
            }
            links.get(a.nodeId).add(b);
            links.get(b.nodeId).add(a);
        }
    }

    /** Loads the wayfinding map data in the background into the current MapManager. */
    public static void load(Context context, EventLoadListener listener, String wayfindingId) {
        new FloorplanLoader(ApiEndpoints.getWayfindingMapUrl(wayfindingId), listener, context).execute();
    }

    public static MapManager getInstance() {
        return current;
    }

    public static void release() {
        current = null;
    }

    /** @return the location in that anchor space, null if there is none */
    public MapLocation findLocation(String anchorSpace) {
        // The first match in file order wins. anchorSpace must not be null, because equals is
        // called on it.
        for (MapLocation location : locations) {
            if (anchorSpace.equals(location.anchorSpace)) {
                return location;
            }
        }
        return null;
    }

    /** The shortest walk from one node to another, both included; empty when there is none. */
    public ArrayList<MapLocation> findRoute(int startNode, int endNode) {
        // distance holds the cheapest cost found so far for each reached node, and previous holds
        // the node it was reached from.
        HashMap<MapLocation, Float> distance = new HashMap<MapLocation, Float>();
        HashMap<MapLocation, MapLocation> previous = new HashMap<MapLocation, MapLocation>();
        // Reached but unsettled nodes. Each round scans the whole list for the cheapest one.
        ArrayList<MapLocation> open = new ArrayList<MapLocation>();
        ArrayList<MapLocation> route = new ArrayList<MapLocation>();
        MapLocation start = nodes.get(startNode);
        MapLocation end = nodes.get(endNode);
        // An unknown id at either end gives an empty route.
        if (start == null || end == null) {
            return route;
        }

        distance.put(start, 0f);
        open.add(start);
        while (!open.isEmpty()) {
            MapLocation nearest = open.get(0);
            for (MapLocation node : open) {
                if (distance.get(node) < distance.get(nearest)) {
                    nearest = node;
                }
            }
            open.remove(nearest);
            // Once the end is taken from open, its distance can no longer fall, so the search
            // stops.
            if (nearest == end) {
                break;
            }
            for (MapLocation next : links.get(nearest.nodeId)) {
                // On the same floor the cost is the straight-line distance, e.g. (0,0) to (30,40)
                // adds 50. Any floor change adds 100, whatever the positions.
                float cost = distance.get(nearest) + (next.level == nearest.level
                        ? (float) Math.hypot(next.x - nearest.x, next.y - nearest.y) : LEVEL_CHANGE_COST);
                if (!distance.containsKey(next) || cost < distance.get(next)) {
                    // Only a node seen for the first time joins open; a cheaper path to one
                    // already queued just updates its distance and previous.
                    if (!distance.containsKey(next)) {
                        open.add(next);
                    }
                    distance.put(next, cost);
                    previous.put(next, nearest);
                }
            }
        }

        // The end was never reached, so no walk connects the two nodes.
        if (!distance.containsKey(end)) {
            return route;
        }
        // Walks back from end until start, which has no previous, then reverses. When start equals
        // end the route is that one node.
        for (MapLocation node = end; node != null; node = previous.get(node)) {
            route.add(node);
        }
        Collections.reverse(route);
        return route;
    }
}
