/*
 * Fetches profiles in the background, by POST when params are given and by GET otherwise, and
 * builds Profile objects from the "profiles" array. The list reaches onProfilesLoaded on the UI
 * thread. It is null when there is no response or any entry is malformed.
 */
package au.com.welvavan.evie.Models.tasks;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Profile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProfilesLoadTask extends AsyncTask<Void, Void, ArrayList<Profile>> {

	private String url;
	private JSONObject params;

	public ProfilesLoadTask(String url, JSONObject params) {
		this.url = url;
		this.params = params;
	}

	protected ArrayList<Profile> loadProfiles(Void... voids) {
		JSONObject response = null;
		// Null params select GET.
		if (this.params == null) {
			response = AppUtils.getJson(this.url);
		} else {
			response = AppUtils.postJson(this.params, this.url);
		}

		if (response == null) {
			return null;
		}

		ArrayList<Profile> profiles = new ArrayList<Profile>();
		
		try {
			// Every field read below is required. One missing or mistyped field in any entry makes
			// the whole result null rather than a partial list.
			JSONArray jitems = response.getJSONArray("profiles");
			for (int i = 0; i < jitems.length(); i++) {
				JSONObject jitem = jitems.getJSONObject(i);
				Profile p = new Profile();
				p.lineOne = jitem.getString("lineOne");
				p.lineTwo = jitem.getString("lineTwo");
				p.lineThree = jitem.getString("lineThree");
				p.publicProfileId = jitem.getString("publicProfileId");
				p.image = jitem.getString("image");
				p.me = jitem.getBoolean("me");
				profiles.add(p);
			}
			
			return profiles;
		} catch (JSONException ex) {
			return null;
		}
	}

	public abstract void onProfilesLoaded(ArrayList<Profile> profiles);

	protected void handleProfiles(ArrayList<Profile> profiles) {
		this.onProfilesLoaded(profiles);
	}

	@Override
	protected ArrayList<Profile> doInBackground(Void... params) {
		return this.loadProfiles(params);
	}

	@Override
	protected void onPostExecute(ArrayList<Profile> result) {
		handleProfiles(result);
	}
}
