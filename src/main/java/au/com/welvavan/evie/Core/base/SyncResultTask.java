/*
 * Load task that feeds the sync response back to SyncFragment; a null response is dropped without
 * stamping lastSyncTime, so the next unforced loadData is not throttled.
 */
package au.com.welvavan.evie.Core.base;

import java.util.Date;

import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;

import org.json.JSONObject;

class SyncResultTask extends ObjectLoadTask
{
    final SyncFragment owner;

    SyncResultTask(SyncFragment owner, String url)
    {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onObjectLoaded(JSONObject response)
    {
        if (response == null)
        {
            return;
        }

        owner.handleSyncResponse(response);
        // The time is stamped after handling, even when handleSyncResponse returned early or
        // swallowed a failure.
        owner.lastSyncTime = new Date();
        owner.startUserSync();
    }
}
