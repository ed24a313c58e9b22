/*
 * Posts the app's standard request JSON to the alerts endpoint in the background and hands the
 * items array to a subclass on the UI thread. onPreExecute resolves the URL first. loadItems runs
 * the request and holds for at least 350 ms. handleItems then clears the per-project new-alerts
 * flag and stores the highest notification id before calling onItemsLoaded. Any failure reaches
 * onItemsLoaded as null, while a count below 1 gives an empty array.
 */
package au.com.welvavan.evie.Models.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AlertsLoadTask extends AsyncTask<Void, Void, JSONArray> {

	private Context context;
	/**
	 * Set in onPreExecute, so it is null until the task is executed.
	 */
	private String url;
	
	public AlertsLoadTask(Context context) {
		this.context = context;
	}
	
	protected JSONArray loadItems(Void... params) {
		try {
			long startTime = System.currentTimeMillis();

			JSONObject alertsObject = AppUtils.postJson(AppSettings.createRequestJson(context), url);
			int count = alertsObject.getInt("count");
			// An empty result returns at once, without the minimum wait.
			if (count < 1) {
				return new JSONArray();
			}

			JSONArray results = alertsObject.getJSONArray("items");

			// Keep a minimum duration of 350 ms
			long elapsed = System.currentTimeMillis() - startTime;
			long minTime = 350;
			if (elapsed < minTime) {
				Thread.sleep(minTime - elapsed);
			}

			return results;
		} catch (JSONException ex) {
			ex.printStackTrace();
			return null;
		} catch (Exception ex) {
			return null;
		}
	}

	public abstract void onItemsLoaded(JSONArray items);

	protected void handleItems(JSONArray items) {
		if (items != null) {
			// Keys end with the project id, so each project keeps its own flag and latest id.
			String newKey = "KEY_NEW_ALERTS" + AppSettings.getInstance(context).projectId;
			AppUtils.putBoolean(context, newKey, false);

			// Store the latest alert
			int latest = 0;
			try {
				for (int i = 0; i < items.length(); i++) {
					JSONObject alert = items.getJSONObject(i);
					int id = alert.getInt("notificationid");
					if (id > latest) {
						latest = id;
					}
				}

				if (latest > 0) {
					String key = "KEY_LATEST_ALERT" + AppSettings.getInstance(context).projectId;
					AppUtils.setIntPref(context, key, latest);
				}
			} catch (JSONException ex) {
				Log.i("WELVAVAN", "CANT SET LATEST: " + ex.getMessage());
			}

			this.onItemsLoaded(items);
		} else {
			this.onItemsLoaded(items);
		}
	}

	@Override
	protected JSONArray doInBackground(Void... params) {
		return this.loadItems(params);
	}

	@Override
	protected void onPostExecute(JSONArray result) {
		handleItems(result);
	}

	@Override
	protected void onPreExecute() {
		AppSettings.getInstance(context);
		url = ApiEndpoints.getAlertsUrl();
	}
}
