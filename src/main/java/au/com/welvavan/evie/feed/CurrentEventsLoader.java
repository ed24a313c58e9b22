/*
 * Fetches the current-events JSON array for the fragment, hides its progress dialog, then parses
 * the array or, when the load returned null, shows the no-events error.
 */
package au.com.welvavan.evie.feed;

import org.json.JSONArray;

import au.com.welvavan.evie.Models.tasks.ArrayLoadTask;

class CurrentEventsLoader extends ArrayLoadTask{    
    
    CurrentEventsLoader(WayfindingSelectorFragment wayfindingSelectorFragment, String url) {
        super(url);
        this.owner = wayfindingSelectorFragment;
    }
    
    final WayfindingSelectorFragment owner;

	@Override
	public void onArrayLoaded(JSONArray array) {
		
		owner.hideProgress();
		
		if(array == null) {
			owner.showNoEventsError();
		}
		else {
			owner.parseEvents(array);
		}
	}
}
