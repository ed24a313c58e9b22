/*
 * Loads a JSON object from a URL, builds the shared MapManager.current from it and reports to the
 * listener whether that worked.
 */
package au.com.welvavan.floorplan;

import android.content.Context;

import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;

import org.json.JSONObject;

final class FloorplanLoader extends ObjectLoadTask {
    final EventLoadListener listener;
    final Context context;

    FloorplanLoader(String url, EventLoadListener eventListener, Context context) {
        super(url);
        this.listener = eventListener;
        this.context = context;
    }

    @Override
    public void onObjectLoaded(JSONObject result) {
        // A null result or a constructor exception reports false; after an exception,
        // MapManager.current keeps its previous value.
        if(result != null) {
            try {
                MapManager.current = new MapManager(context, result, 1);
            } catch (Exception e) {
                this.listener.onEventsLoaded(false);
                return;
            }

            this.listener.onEventsLoaded(MapManager.current != null);
        } else {

            this.listener.onEventsLoaded(false);

        }
    }
}
