/*
 * Stand-in for the HERE Android SDK's VenueMapFragment (the HERE map engine can't be had here):
 * the map fragment that also shows a venue and its selected space, as text.
 */
package com.here.android.mpa.venues3d;

import android.os.Handler;
import android.os.Looper;

import com.here.android.mpa.mapping.MapFragment;

import java.util.ArrayList;
import java.util.List;

public class VenueMapFragment extends MapFragment {

    public interface VenueListener {
        void onVenueSelected(Venue venue);
    }

    private final List<VenueListener> listeners = new ArrayList<>();
    private Venue venue;
    Space selectedSpace;

    public void addListener(VenueListener listener) {
        listeners.add(listener);
    }

    public void selectVenueAsync(String venueId) {
        final Venue selected = new Venue(venueId);
        new Handler(Looper.getMainLooper()).post(() -> {
            venue = selected;
            update();
            for (VenueListener listener : listeners) listener.onVenueSelected(selected);
        });
    }

    public void deselectVenue() {
        venue = null;
        selectedSpace = null;
        update();
    }

    void changed() {
        update();
    }

    public VenueController getVenueController(Venue venue) {
        return new VenueController(this, venue);
    }

    @Override
    protected String describe() {
        if (venue == null) return super.describe();
        return super.describe() + "\nVenue " + venue.id + (selectedSpace == null ? "" : ", space " + selectedSpace.id);
    }
}
