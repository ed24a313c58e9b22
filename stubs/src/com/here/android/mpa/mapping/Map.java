/*
 * Stand-in for the HERE Android SDK's Map (the HERE map engine can't be had here): keeps its
 * centre and objects, which its MapFragment shows as text.
 */
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;

public class Map {

    public enum Animation { NONE, LINEAR }

    private GeoCoordinate center;
    private final List<MapObject> objects = new ArrayList<>();
    private final Runnable onChange;

    Map(Runnable onChange) {
        this.onChange = onChange;
    }

    public void setCenter(GeoCoordinate center, Animation animation) {
        // The animation is ignored, so the centre changes at once.
        this.center = center;
        onChange.run();
    }

    public boolean addMapObject(MapObject object) {
        objects.add(object);
        onChange.run();
        return true;
    }

    String describe() {
        StringBuilder text = new StringBuilder(center == null ? "Map" : "Map centred on " + center);
        for (MapObject object : objects) text.append('\n').append(object.describe());
        return text.toString();
    }
}
