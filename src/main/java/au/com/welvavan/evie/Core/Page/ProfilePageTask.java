package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.Profile;
import au.com.welvavan.evie.Models.tasks.ProfilesLoadTask;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Loads the event's profiles for the profile page, which shows the one it is opened for.
 */
class ProfilePageTask extends ProfilesLoadTask {

    final PageFragment page;

    ProfilePageTask(PageFragment page, String url, JSONObject params) {
        super(url, params);
        this.page = page;
    }

    @Override
    public void onProfilesLoaded(ArrayList<Profile> profiles) {
        // showProfile treats null as not loaded and shows "Profile not found".
        page.showProfile(profiles);
    }
}
