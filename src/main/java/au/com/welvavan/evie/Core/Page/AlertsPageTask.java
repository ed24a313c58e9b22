/*
 * Connects the shared alerts loader to the alerts screen. The base task is built with the screen's
 * activity, and the loaded items, which may be null, go straight to showAlerts. showAlerts shows
 * the error text when the items are null.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.tasks.AlertsLoadTask;

import org.json.JSONArray;

/**
 * Loads the alerts for the alerts screen.
 */
class AlertsPageTask extends AlertsLoadTask {

    final AlertsFragment page;

    AlertsPageTask(AlertsFragment page) {
        super(page.getActivity());
        this.page = page;
    }

    @Override
    public void onItemsLoaded(JSONArray items) {
        page.showAlerts(items);
    }
}
