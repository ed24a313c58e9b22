/*
 * Fetches a JSON array by GET in the background and passes it, or null, to onArrayLoaded on the UI
 * thread. With minimumDelay set, the load always takes at least 350 ms.
 */
package au.com.welvavan.evie.Models.tasks;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;

import org.json.JSONArray;

public abstract class ArrayLoadTask extends AsyncTask<Void, Void, JSONArray> {

	private String url;
	private boolean minimumDelay = false;
	
	public ArrayLoadTask(String url) {
		this.url = url;
	}

	public ArrayLoadTask(String url, boolean minimumDelay) {
		this.url = url;
		this.minimumDelay = minimumDelay;
	}
	
	protected JSONArray loadArray(Void... params) {
		// The network flag is read on each run; when it is false, no request is made and the
		// callback receives null.
		if (!AppSettings.networkAvailable) {
			return null;
		}

		if (!minimumDelay) {
			return AppUtils.getJsonArray(this.url);
		} else {
			// Keep a minimum duration of 350 ms
			long startTime = System.currentTimeMillis();
			
			JSONArray results = AppUtils.getJsonArray(this.url);

			// Example: a request taking 120 ms sleeps for 230 ms more. An interruption only ends
			// the wait early, and the results are still returned.
			long elapsed = System.currentTimeMillis() - startTime;
			long minTime = 350;
			if (elapsed < minTime) {
				try {
					Thread.sleep(minTime - elapsed);
				} catch (InterruptedException ex) {
				}
			}
			
			return results;
		}
	}

	public abstract void onArrayLoaded(JSONArray items);

	protected void handleArray(JSONArray items) {
		this.onArrayLoaded(items);
	}

	@Override
	protected JSONArray doInBackground(Void... params) {
		return this.loadArray(params);
	}

	@Override
	protected void onPostExecute(JSONArray result) {
		handleArray(result);
	}
}
