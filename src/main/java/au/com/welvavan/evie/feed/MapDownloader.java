/*
 * Downloads the map images queued by the fragment and shows "Downloading completed of total" in
 * the activity title while it runs. When it finishes it hides the progress dialog, which also
 * restores the title.
 */
package au.com.welvavan.evie.feed;

import android.content.Context;

import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Models.tasks.DownloadTask;

class MapDownloader extends DownloadTask {
    final WayfindingSelectorFragment owner;

    MapDownloader(WayfindingSelectorFragment wayfindingSelectorFragment, Context context) {
        super(context);
        this.owner = wayfindingSelectorFragment;
    }

    @Override
	public void onDownloadComplete() {
		owner.hideProgress();
	}

	@Override
	public void onDownloadProgress(int completed, int total) {
		
		((BaseActivity)owner.getActivity()).setTitleText(String.format("Downloading %d of %d", completed, total));
		
	}
}
