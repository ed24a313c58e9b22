/*
 * Finishes a public profile lookup. It hides the host's progress dialog, records in SyncStore
 * whether the user has a public profile, and forwards the profile id, or null, to the host menu
 * through sendToMenu. A reply other than 200 stores "0" under "os-" plus the user key. A valid id
 * sets "pc-" plus that id to "1".
 */
package au.com.welvavan.evie.Core.base;

import au.com.welvavan.evie.Core.ContentArguments;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;
import au.com.welvavan.evie.Models.sync.CacheEntry;
import au.com.welvavan.evie.Models.sync.SyncStore;

import org.json.JSONException;
import org.json.JSONObject;

class PublicProfileCallback extends ObjectLoadTask {

    final BaseActivity host;
    final String userKey;
    final int requestCode;
    final int resultCode;

    PublicProfileCallback(BaseActivity host, String url, String userKey, int requestCode, int resultCode) {
        super(url);

        this.host = host;
        this.userKey = userKey;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }

    @Override
    public void onObjectLoaded(JSONObject startResponse) {
        // Hidden first, so the progress dialog closes on every path, including failed replies.
        host.hideProgressDialog();
        String publicProfileId = null;

        try {
            // A null reply throws here and is caught, so the menu still receives a null id.
            int statusCode = startResponse.getInt("response");

            if (statusCode != 200) {
                // no public profile so make sure cache note this
                SyncStore.putEntry(host, "os-" + userKey, 5, "0");
            }
            else {
                String profileId = startResponse.getString("publicProfileId");

                // an id that fails the check is passed on as null
                if (AppUtils.isProfileValid(profileId)) {
                    SyncStore syncStore = new SyncStore(host);

                    CacheEntry entry = syncStore.getEntry("pc-" + profileId, 6);
                    // Writes only when the cached flag is missing or not "1", which skips a store
                    // that would change nothing.
                    if (entry == null || !entry.data.equals("1")) {
                        SyncStore.putEntry(host, "pc-" + profileId, 6, "1");
                    }
                    publicProfileId = profileId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ContentArguments args = new ContentArguments();
        args.params.put("publicProfileId", publicProfileId);

        host.sendToMenu(requestCode, resultCode, 1000, args);
    }
}
