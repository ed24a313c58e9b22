/*
 * Handles a pick from the location popup by writing the chosen name and node id into the
 * fragment's start or destination fields, chosen by isStart, then closing the popup and clearing
 * its reference.
 */
package au.com.welvavan.evie.feed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import au.com.welvavan.floorplan.EventItem;
import au.com.welvavan.floorplan.MapLocation;
import au.com.welvavan.floorplan.MapManager;

class DestinationPickListener implements AdapterView.OnItemClickListener {
    final WayfindingSelectorFragment fragment;
    final boolean isStart;

    DestinationPickListener(WayfindingSelectorFragment wayfindingSelectorFragment, boolean start) {
        super();
        this.fragment = wayfindingSelectorFragment;
        this.isStart = start;
    }

    @Override  
    public void onItemClick(AdapterView<?> parent, View view, int pos,  
        long id) {  
        
        
        
        // The row's tag holds its EventItem; an event entry carries an anchor space whose node is
        // looked up again on the current map, and if it is not found the popup closes with a
        // message and the selection is left unchanged.
        EventItem item = (EventItem) view.getTag();
        
        if(item.isEvent) {
        	MapLocation location = MapManager.getInstance().findLocation(item.anchorSpace); 
        	if(location == null) {
        		Toast.makeText(fragment.getActivity(), "Unable to find destination", Toast.LENGTH_SHORT).show();
        		fragment.listDialog.dismiss();
        		fragment.listDialog = null;
        		return;
        	}
        	else
        		item.nodeId = location.nodeId;
        }
        
        if(isStart) {
        	fragment.startText.setText(item.name);
        	fragment.startNode = item.nodeId;
        }
        else {
        	fragment.destText.setText(item.name);
        	fragment.endNode = item.nodeId;
        }
        
        fragment.listDialog.dismiss();
        fragment.listDialog = null;
    }  
}
