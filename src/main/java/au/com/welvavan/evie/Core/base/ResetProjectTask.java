package au.com.welvavan.evie.Core.base;

import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;

import org.json.JSONObject;

/**
 * Tells the server the user left the project (EULA declined); the reply is only logged.
 */
class ResetProjectTask extends ObjectLoadTask {
    final SyncFragment fragment;

    ResetProjectTask(SyncFragment fragment, String url) {
        super(url);
        this.fragment = fragment;
    }

    @Override
    public void onObjectLoaded(JSONObject object) {
        // Nothing waits on this reply; a null or failed reply only changes the log line.
        Logger.debug("Project reset: " + object);
    }
}
