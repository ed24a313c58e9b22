package au.com.welvavan.evie.Models.tasks;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Logger;

import java.io.File;
import java.util.ArrayList;

/**
 * Downloads a batch of files, one after the other, into the storage folder under their own names.
 * A file is written under a "temp_" name and renamed once complete; a failed one is left out.
 */
public abstract class DownloadTask extends AsyncTask<Void, Integer, Void> {

	private Context context;
	private ArrayList<String[]> downloads = new ArrayList<String[]>();

	public DownloadTask(Context context) {
		// The application context is kept, so a running task does not hold on to an Activity.
		this.context = context.getApplicationContext();
	}

	/** Queues baseUrl + file. */
	public void addDownload(String baseUrl, String file) {
		// The two parts are joined with nothing between them. For example, a base ".../files/" and
		// "a.png" fetch ".../files/a.png".
		downloads.add(new String[] { baseUrl, file });
	}

	public int getDownloadCount() {
		return downloads.size();
	}

	/**
	 * An AsyncTask can run only once. Calling start() a second time throws IllegalStateException.
	 */
	public void start() {
		execute();
	}

	/** Runs on the UI thread once every queued file has been tried. */
	public abstract void onDownloadComplete();

	/** Runs on the UI thread as the n-th of total files starts. */
	public abstract void onDownloadProgress(int completed, int total);

	@Override
	protected Void doInBackground(Void... params) {
		File folder = AppUtils.getStorageDir(context);
		for (int i = 0; i < downloads.size(); i++) {
			// Progress is 1-based and is reported before each download. The first of three files
			// reports (1, 3).
			publishProgress(i + 1, downloads.size());
			String file = downloads.get(i)[1];
			File temp = new File(folder, "temp_" + file);
			try {
				AppUtils.download(downloads.get(i)[0] + file, temp, new File(folder, file));
			} catch (Exception e) {
				Logger.error("Download failed: " + file + " " + e);
				// The partial temp file is removed, and the loop goes on to the next file.
				temp.delete();
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		onDownloadProgress(values[0], values[1]);
	}

	@Override
	protected void onPostExecute(Void result) {
		onDownloadComplete();
	}
}
