/*
 * Lets the user choose a start and a destination on the venue maps, then opens the wayfinding
 * screen with the two node ids. On view creation it loads map data through MapManager, which calls
 * back onEventsLoaded to build the location lists and queue any uncached map images; the progress
 * dialog is hidden once downloads end or loading fails. The start can come from a list, from a QR
 * scan handled in onInput, or from a preset anchor space. The destination comes from a list or,
 * after a venue check, from a remote current-events feed parsed in parseEvents. startNode and
 * endNode are shared with DestinationPickListener, which writes them.
 */
package au.com.welvavan.evie.feed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.BitmapUtils;
import au.com.welvavan.evie.Models.LocationHelper;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.tasks.DownloadTask;
import au.com.welvavan.evie.SharedUI.WayfindingActivity;
import au.com.welvavan.evie.Views.ConfirmDialog;
import au.com.welvavan.evie.Views.DialogCallback;
import au.com.welvavan.evie.Views.IconButton;
import au.com.welvavan.evie.Views.ListPopup;
import au.com.welvavan.floorplan.EventItem;
import au.com.welvavan.floorplan.EventLoadListener;
import au.com.welvavan.floorplan.MapLocation;
import au.com.welvavan.floorplan.MapManager;
import au.com.welberia.iag18.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class WayfindingSelectorFragment extends Fragment implements View.OnClickListener, EventLoadListener, DialogCallback {

	private int moduleId;
	/**
	 * Node ids chosen for the route; a value below 1 means nothing is picked yet, because the
	 * continue check requires both to be at least 1.
	 */
	int startNode = 0;
	int endNode = 0;
	/**
	 * allEvents lists every map location; filteredEvents holds only those whose tag matches the
	 * module's tag setting and is null when none match; eventResults holds the current events that
	 * resolved to a map node.
	 */
	private ArrayList<EventItem> allEvents, filteredEvents, eventResults;
	private View startBox, destBox;
	TextView startText, destText;
	private IconButton startButton, qrButton, destButton, destEventButton;
	/**
	 * Open picker popup; DestinationPickListener dismisses it and sets this back to null.
	 */
	ListPopup listDialog;
	/**
	 * Set through setEvent; when present, onEventsLoaded preselects its location as the start.
	 */
	private String anchorSpace;
	private String wayfindingId;

	/**
	 * The start list is always every location. The destination list uses the event results when
	 * searching events, otherwise the tag-filtered list, or every location when no tag matched or
	 * no tags are set.
	 */
	private void showEventList(boolean isStart, boolean eventSearch) {

		ArrayList<EventItem> events;

		if(isStart) {
			events = allEvents;
		}
		else {

			if(eventSearch) {
				events = eventResults;
			}
			else {
				if(filteredEvents != null) {
					events = filteredEvents;
				}
				else {
					events = allEvents;
				}
			}
		}

		listDialog = new ListPopup(getActivity(), events, new DestinationPickListener(this,isStart));
	}

	private void hideProgressOnError() {
		hideProgress();
	}

	private void loadWayfindingMaps() {

		// The wait dialog stays up until downloadMissingMaps finds nothing to fetch, the map
		// downloader finishes, or loading fails.
		showPleaseWait();

		try {
			// MapManager reports back through onEventsLoaded on this fragment.
			MapManager.load(getActivity(), this, wayfindingId);
		}
		catch(Exception e) {
			Logger.log(e.getMessage());
			hideProgress();
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Pairs with the load in loadWayfindingMaps, releasing the shared map manager when the
		// fragment is destroyed.
		MapManager.release();
	}


	private void downloadMissingMaps() {

		MapManager mapManager = MapManager.getInstance();
		
		
		((BaseActivity)getActivity()).setTitleText("Checking Maps...");
		
		DownloadTask loader  = new MapDownloader(this, getActivity());


		// Queues each map whose image asset is not yet cached, all from the same
		// base/Assets/<wayfinding id>/ folder. With nothing queued the progress is hidden here;
		// otherwise MapDownloader hides it on completion.
		for(int i = 0; i < mapManager.maps.size(); i++) {

			String assetName = mapManager.maps.get(mapManager.maps.keyAt(i)).assetName;
			if(!BitmapUtils.isAssetCached(assetName, getActivity())) {

				String assetPath = String.format(Locale.ENGLISH, "%s/Assets/%s/",ApiEndpoints.wayfindingBaseUrl, wayfindingId);
				loader.addDownload(assetPath, assetName);
			}
		}

		if(loader.getDownloadCount() > 0) {
			loader.start();
		}
		else
			hideProgress();


	}

	private void showPleaseWait() {
		((BaseActivity)getActivity()).showProgressDialog("Please wait", false);
	}

	/**
	 * Also restores the title, which downloadMissingMaps and MapDownloader overwrite with progress
	 * text.
	 */
	void hideProgress() {
		((BaseActivity)getActivity()).hideProgressDialog();
		((BaseActivity)getActivity()).setTitleText(AppSettings.getInstance(getActivity()).getModuleSetting(2, 1, 1));
	}

	private void openWayfinding() {

		Intent intent = new Intent(getActivity(), WayfindingActivity.class);
		// The wayfinding screen receives the chosen node ids and the wayfinding id under these
		// extra keys.
		intent.putExtra("startNode", startNode);
		intent.putExtra("endNode", endNode);
		intent.putExtra("wayfindingId", wayfindingId);
		getActivity().startActivity(intent);

	}

	private void showNotAtVenueError() {
		final ConfirmDialog dialog = new ConfirmDialog(getActivity());
		dialog.setTitle("Error");
		dialog.setMessage("You must be at the venue to view current events");
		dialog.setSingleButton();
		
		dialog.setPositiveButton("Ok", new DismissDialogListener(this,dialog));
		dialog.show();
	}

	private void loadCurrentEvents() {

		// An empty feed setting goes straight to the no-events dialog. Otherwise the loader
		// fetches the feed and hands the array to parseEvents, or shows the error dialog when the
		// result is null.
		String eventsUrl = AppSettings.getInstance(getActivity()).getModuleSetting(11,1, 6);
		
		if(TextUtils.isEmpty(eventsUrl)) {
		       showNoEventsError();
		}
		    
		else {
			showPleaseWait();
		    new CurrentEventsLoader(this,eventsUrl).execute();
		}
	}

	void showNoEventsError() {
		final ConfirmDialog dialog = new ConfirmDialog(getActivity());
		dialog.setTitle("Error");
		dialog.setMessage("Unable to find any current events");
		dialog.setSingleButton();
		
		dialog.setPositiveButton("Ok", new NoEventsDismissListener(this,dialog));
		dialog.show();
	}

	/**
	 * Returns true when the venue check is switched off in settings, when the user name appears in
	 * the configured list, or when the device is within the configured radius of the fence point.
	 * Any exception, such as an unparsable coordinate, yields false.
	 */
	private boolean isAtVenue() {

		boolean result = false;

		try {

			AppSettings appSettings = AppSettings.getInstance(getActivity());

			if(!appSettings.getBoolean(11, 1, 4)) {
				result = true;
			}
			else {
				
				String username = appSettings.getUserName(getActivity());
				boolean userFound = false;
				
				if(!TextUtils.isEmpty(username)) {
					
					username = username.toLowerCase();
					
					String usernames = appSettings.getModuleSetting(11,1, 3);
					
					if(!TextUtils.isEmpty(usernames)) {
						// User names are one per line and compared without case; for example a
						// setting of "Staff01\r\nstaff02" matches the user name "STAFF02".
						String[] userList = usernames.split("\\r?\\n");
						for(int i = 0; i < userList.length; i++) {
							if(userList[i].toLowerCase().equals(username)) {
								userFound = true;
								break;
							}
						}
					}
				}
				
				if(userFound) {
					result = true;
				}
				
				else {
					double fenceLatitude = Double.parseDouble(appSettings.getModuleSetting(11, 1, 120));
					double fenceLongitude = Double.parseDouble(appSettings.getModuleSetting(11, 1, 121));

					double[] location = new double[2];

					// Location must be enabled and a fix obtained; otherwise the result stays
					// false.
					if(LocationHelper.isLocationEnabled(getActivity()) && LocationHelper.getLocation(getActivity(), location)) {
						float results[] = new float[1];

						// distanceBetween writes the distance in metres into results[0], which is
						// compared with the radius setting; for example 80 m against a radius of
						// 100 gives true.
						Location.distanceBetween(location[0], location[1], fenceLatitude, fenceLongitude, results);

						int radius = appSettings.getIntValue(11, 1, 5);

						if(results[0] < radius) {
							result = true;
						}
					}
				}
			}	
		}
		catch(Exception e) {
			//false result
		}

		return result;
	}


	private void startQrScan() {
		((BaseActivity)getActivity()).showDialog(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {



		View rootView = inflater.inflate(R.layout.wayfinding_selector, null);

		AppSettings appSettings = AppSettings.getInstance(getActivity());

		startButton = (IconButton) rootView.findViewById(R.id.wfs_button_start);
		qrButton = (IconButton) rootView.findViewById(R.id.wfs_button_qr);
		destButton = (IconButton) rootView.findViewById(R.id.wfs_button_dest);
		destEventButton = (IconButton) rootView.findViewById(R.id.wfs_button_dest_event);

		startButton.setIcon(R.drawable.wayfinding_search);
		qrButton.setIcon(R.drawable.wayfinding_qrscan);
		destButton.setIcon(R.drawable.wayfinding_search);
		destEventButton.setIcon(R.drawable.wayfinding_event);

		startButton.setClickable(true);
		startButton.setOnClickListener(this);

		qrButton.setClickable(true);
		qrButton.setOnClickListener(this);

		destButton.setClickable(true);
		destButton.setOnClickListener(this);

		// The current-events button shows only when an events feed URL is configured.
		String eventsUrl = appSettings.getModuleSetting(11,1, 6);
		if(TextUtils.isEmpty(eventsUrl)){
			destEventButton.setVisibility(View.INVISIBLE);
		}
		else {
			destEventButton.setClickable(true);
			destEventButton.setOnClickListener(this);
		}

		startBox = rootView.findViewById(R.id.wfs_start_box);
		destBox = rootView.findViewById(R.id.wfs_dest_box);
		destText = (TextView) rootView.findViewById(R.id.wfs_dest_text);
		startText = (TextView) rootView.findViewById(R.id.wfs_start_text);

		((TextView)rootView.findViewById(R.id.wfs_start_header)).setTextColor(appSettings.getColor(11));
		((TextView)rootView.findViewById(R.id.wfs_dest_header)).setTextColor(appSettings.getColor(11));

		TextView moduleName = (TextView) rootView.findViewById(R.id.wfs_name);
		moduleName.setBackgroundColor(appSettings.getColor(8));
		moduleName.setTextColor(appSettings.getColor(9));
		
		int statusBarOffset = AppUtils.getStatusBarOffset(getActivity());

		// Adds the status bar offset to the title's top padding only when the offset is positive.
		if(statusBarOffset > 0) {
			moduleName.setPadding(moduleName.getPaddingLeft(),moduleName.getPaddingTop() + statusBarOffset, moduleName.getPaddingRight(), moduleName.getPaddingBottom());
		}

		ImageView continueArrow = (ImageView) rootView.findViewById(R.id.wfs_continue_arrow);
		continueArrow.setImageBitmap(BitmapUtils.getTintedBitmap(getActivity(), R.drawable.vote_arrow, AppSettings.getInstance(getActivity()).getColor(11)));
		continueArrow.setClickable(true);
		continueArrow.setOnClickListener(this);
		
		// wayfindingId is empty only before the first view creation, so the stored arguments are
		// read once; later view creations keep the current field values.
		if(TextUtils.isEmpty(wayfindingId)) {
			
			Bundle bundle = this.getArguments();
			moduleId = bundle.getInt("moduleId");
			startNode = bundle.getInt("startNode");
			endNode = bundle.getInt("endNode");
		
			wayfindingId = appSettings.getModuleSetting(160, moduleId,2);
		}
		moduleName.setText(appSettings.getModuleSetting(160, moduleId, 1));
		
		// Starts the map load; the rest of the setup continues in onEventsLoaded.
		loadWayfindingMaps();

		return rootView;
	}

	/**
	 * Call this before the view is created, since onCreateView reads the module id and node ids
	 * back from the stored arguments.
	 */
	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
		storeArguments();
	}
	
	/**
	 * Saves moduleId, startNode and endNode in the fragment arguments so that onCreateView can
	 * read them back.
	 */
	private void storeArguments() {

		Bundle arguments = new Bundle();
		arguments.putInt("moduleId", moduleId);
		arguments.putInt("startNode",startNode);
		arguments.putInt("endNode", endNode);
		this.setArguments(arguments); 
	}

	/**
	 * Builds eventResults from the feed, reading EventName and AnchorSpace from each object.
	 * Entries whose anchor space has no map location are dropped. A missing key or a malformed
	 * element sends the whole feed to the no-events dialog.
	 */
	protected void parseEvents(JSONArray array) {
		try {

			eventResults = new ArrayList<EventItem>();

			for(int i = 0; i < array.length(); i++) {

				JSONObject json = array.getJSONObject(i);

				EventItem event = new EventItem();

				event.name = json.getString("EventName");
				event.nodeId = 0;
				event.anchorSpace = json.getString("AnchorSpace");
				event.isEvent = true;

				MapLocation location = MapManager.getInstance().findLocation(event.anchorSpace);
				if(location != null) {
					event.nodeId = location.nodeId;
					eventResults.add(event);
				}
			}

			// Opens the destination picker on the event results; the node is resolved again when
			// an entry is picked.
			if(eventResults.size()>0) {
				showEventList(false,true);
			}
			else {
				showNoEventsError();
			}

		}
		catch(Exception e) {
			showNoEventsError();
		}

	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onEventsLoaded(boolean success) {

		try {
			if(success) {

				// A preset anchor space becomes the start location once the map data is available.
				if(!TextUtils.isEmpty(anchorSpace)) {
					MapLocation location = MapManager.getInstance().findLocation(anchorSpace);
					startText.setText(location.name);
					startNode = location.nodeId;
				}
				
				downloadMissingMaps();

				ArrayList<MapLocation> locations = MapManager.getInstance().locations;

				EventItem currentItem;

				allEvents = new ArrayList<EventItem>();

				String tags = AppSettings.getInstance(getActivity()).getModuleSetting(160,moduleId, 3);

				
				if(!TextUtils.isEmpty(tags)) {
					
					// Tags are one per line and matched without case against each location's tag;
					// for example the tags "Food\nToilets" keep a location tagged "toilets".
					String[] tagArray = tags.split("\\r?\\n");
					
					HashSet<String> tagSet = new HashSet<String>();

					filteredEvents = new ArrayList<EventItem>();

					for(String tag : tagArray) {
						tagSet.add(tag.toLowerCase());
					}
					
					for(MapLocation location : locations) {
                        if(tagSet.contains(location.tag.toLowerCase())) {
                        	
                        	currentItem = new EventItem();
                        	currentItem.name = location.name;
                        	currentItem.nodeId = location.nodeId;

                        	filteredEvents.add(currentItem);
                        }
                    }	
                    
                    // An empty filtered list is stored as null so that showEventList falls back to
                    // every location.
                    if(filteredEvents.size() == 0) {
                    	filteredEvents = null;
                    }
				}

				for(MapLocation mapLocation : locations) {
					currentItem = new EventItem();
					currentItem.name = mapLocation.name;
					currentItem.nodeId = mapLocation.nodeId;
					allEvents.add(currentItem);
				}
			}
			else {
				// A failed load hides the progress dialog and leaves the location lists unset.
				hideProgressOnError();
			}
		}
		catch(Exception e) {
			hideProgressOnError();
		}
	}

	public void setEvent(String anchorSpace) {
		this.anchorSpace = anchorSpace;
	}

	/**
	 * Scanned QR text is accepted only for the current wayfinding id and a known anchor space. For
	 * example "sm~<id>~Hall2" splits into three tokens, while "sm~<id>~" splits into two because
	 * split drops trailing empty strings, so it is rejected.
	 */
	@Override
	public void onInput(String contents) {

		try {

			// Expected format: sm~<wayfinding id>~<anchor space>
			String[] tokens = contents.split("~");

			boolean valid = true;

			if(tokens.length != 3) {
				valid = false;
			}
			else if(!tokens[0].equals("sm")) {
				valid = false;
			}
			else if(!tokens[1].equals(wayfindingId)) {
				valid = false;
			}
			else if(TextUtils.isEmpty(tokens[2])) {
				valid = false;
			}

			if(valid) {

				MapLocation location = MapManager.getInstance().findLocation(tokens[2]);

				if(location == null) {
					valid = false;
				}
				else {
					// Only the start is set from a QR code; the destination is left as it was.
					startNode = location.nodeId;
					startText.setText(location.name);
				}
			}

			if(!valid) {
				Toast.makeText(this.getActivity(), "Unsupported QR code", Toast.LENGTH_SHORT).show();
			}
		}
		catch(Exception e) {
			Toast.makeText(this.getActivity(), "Unsupported QR code", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.wfs_button_start:
			showEventList(true, false);
			break;
		case R.id.wfs_button_qr:
			startQrScan();
			break;
		case R.id.wfs_button_dest:
			showEventList(false,false);
			break;
		case R.id.wfs_button_dest_event:

			// Current events are offered only when isAtVenue passes.
			if(isAtVenue())
			{
		      loadCurrentEvents();
			}
			else {
				showNotAtVenueError();
			}

			break;
		case R.id.wfs_continue_arrow:

			boolean inputValid = true;
			View boxToAnimate = null;

			// The start is checked first, so only one box shakes. For example, startNode 4 with
			// endNode 4 shakes the destination box, because the route would start and end at the
			// same node.
			if(startNode < 1) {
				inputValid = false;
				boxToAnimate = startBox;
			}
            else if(endNode <1 || endNode == startNode) {
            	inputValid = false;
            	boxToAnimate = destBox;
            }

			if(inputValid) {
				openWayfinding();
			}
			else {
				
				Animation animShake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
				boxToAnimate.startAnimation(animShake);
			}
			break;
		
		default:
			break;
		}
	}
}
