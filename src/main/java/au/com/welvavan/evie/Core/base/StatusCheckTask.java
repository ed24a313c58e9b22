package au.com.welvavan.evie.Core.base;

import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;

import org.json.JSONObject;

/**
 * Posts the page's status check and hands the reply to the page; no reply changes nothing.
 */
class StatusCheckTask extends ObjectLoadTask {
    final ContentFragment page;

    StatusCheckTask(ContentFragment page, String url) {
        super(url);
        this.page = page;
    }

    @Override
    public void onObjectLoaded(JSONObject response) {
        // The reply may arrive after the page has been removed, so isAdded is checked too.
        if (response != null && page.isAdded()) {
            page.onStatusResponse(response);
        }
    }
}
