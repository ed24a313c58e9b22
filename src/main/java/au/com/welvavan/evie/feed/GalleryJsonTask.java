/*
 * Loads the gallery JSON from the given URL and hands it to its GalleryFragment, hiding the
 * progress bar before the response is parsed.
 */
package au.com.welvavan.evie.feed;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;

class GalleryJsonTask extends ObjectLoadTask{

	final GalleryFragment fragment;
	
	GalleryJsonTask(GalleryFragment f, String url){
		super(url);
		fragment = f;
	}

	@Override
	public void onObjectLoaded(JSONObject result) {
		fragment.setLoading(false);
		fragment.handleResponse(result);
		
	}

}
