/*
 * Passes the JSON reply of a sync upload back to the SyncStore that started it, so its
 * handleResponse settles that upload's job.
 */
package au.com.welvavan.evie.Models.sync;

import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;

import org.json.JSONObject;

/**
 * Async upload task for sync data.
 */
class UploadTask extends ObjectLoadTask {

    final SyncStore store;

    UploadTask(SyncStore store, String url) {
        super(url);
        this.store = store;
    }

    @Override
    public void onObjectLoaded(JSONObject json) {
        store.handleResponse(json);
    }
}
