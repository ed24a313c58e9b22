/*
 * Downloads the map image file by name for a MapFragment. On completion it reveals the image if
 * the download succeeded, or starts the fragment's MapLoadTask if it failed.
 */
package au.com.welvavan.evie.feed;

import android.content.Context;

import au.com.welvavan.evie.Models.FileDownloadTask;

class MapImageDownloadTask extends FileDownloadTask{

	final MapFragment fragment;
	
	MapImageDownloadTask(MapFragment mapFragment, Context context, String filename, String httpFilename) {
		super(context, filename, httpFilename);
		this.fragment = mapFragment;
		
	}

	@Override
	public void onComplete(boolean downloadComplete) {
		
		if(downloadComplete){
			fragment.showImageDelayed();
		}else{
			fragment.startLoadTask();
		}	
		
		
	}

}
