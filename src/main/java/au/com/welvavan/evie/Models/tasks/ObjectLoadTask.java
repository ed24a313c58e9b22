/*
 * Loads a JSON object in the background and passes it, or null, to onObjectLoaded on the UI
 * thread. It POSTs when execute is given an argument and GETs otherwise. setDelay adds an optional
 * wait before the request.
 */
package au.com.welvavan.evie.Models.tasks;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;

import org.json.JSONObject;

public abstract class ObjectLoadTask extends AsyncTask<JSONObject, Void, JSONObject> {

	private String url;
	private int delayMs;
	
	public ObjectLoadTask(String url) {
		this.url = url;
		this.delayMs = 0;
	}
	
	/**
	 * Returns this so it can be chained before execute. Only delays from 1 to 4999 ms take effect;
	 * setDelay(6000), for example, gives no wait.
	 */
	public ObjectLoadTask setDelay(int milliseconds) {
		this.delayMs = milliseconds;
		return this;
	}
	
	protected JSONObject loadObject(JSONObject... params) {
		if (this.delayMs > 0 && this.delayMs < 5000) {
			try {
				Thread.sleep(this.delayMs);
			} catch (Exception ex) { }
		}
		
		if (!AppSettings.networkAvailable) {
			return null;
		}
		
		// Only params[0] is sent; any further arguments are ignored.
		if (params == null || params.length == 0) {
			return AppUtils.getJson(this.url);
		} else {
			return AppUtils.postJson(params[0], this.url);
		}
	}

	public abstract void onObjectLoaded(JSONObject json);

	protected void handleObject(JSONObject json) {
		this.onObjectLoaded(json);
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		return this.loadObject(params);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		handleObject(result);
	}
}
