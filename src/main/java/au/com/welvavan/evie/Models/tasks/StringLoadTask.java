/*
 * Loads a raw response string in the background and passes it, or null, to onStringLoaded on the
 * UI thread. With an execute argument it POSTs that JSON; otherwise it GETs the URL.
 */
package au.com.welvavan.evie.Models.tasks;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;

import org.json.JSONObject;

public abstract class StringLoadTask extends AsyncTask<JSONObject, Void, String> {

	private String url;
	
	public StringLoadTask(String url) {
		this.url = url;
	}
	
	protected String loadString(JSONObject... params) {
		// With the network flag false, no request is made and the callback receives null.
		if (!AppSettings.networkAvailable) {
			return null;
		}
		
		// Only params[0] is posted; any further arguments are ignored.
		if (params == null || params.length == 0) {
			return AppUtils.getString(this.url);
		} else {
			return AppUtils.postForString(params[0], this.url);
		}
	}

	public abstract void onStringLoaded(String results);

	protected void handleString(String results) {
		this.onStringLoaded(results);
	}

	@Override
	protected String doInBackground(JSONObject... params) {
		return this.loadString(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleString(result);
	}
}
