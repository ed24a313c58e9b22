/*
 * Runs a file download tied to the map's progress view and reveals the map when it reports,
 * whether or not the result was verified.
 */
package au.com.welvavan.evie.feed;

import android.content.Context;

import au.com.welvavan.evie.Models.ANProgressLoadingView;
import au.com.welvavan.evie.Models.tasks.FileDownloadTask;

class MapLoadTask extends FileDownloadTask {

	final MapFragment fragment;
	
	MapLoadTask(MapFragment mapFragment, Context context, ANProgressLoadingView loadingView) {
		super(context, loadingView);
		this.fragment = mapFragment;
	}

	@Override
	public void onDownloadResult(boolean verified) {
		fragment.showImageDelayed();
	}

}
