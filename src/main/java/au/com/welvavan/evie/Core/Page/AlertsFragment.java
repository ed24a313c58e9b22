package au.com.welvavan.evie.Core.Page;

import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.ListBuilder;
import au.com.welvavan.evie.Core.base.ScrollListFragment;
import au.com.welvavan.evie.Models.AppSettings;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The alerts screen (template 45): loads the alerts (AlertsPageTask) and lists each one's title
 * and message; the empty state when there are none, the error text (54) when they could not be
 * loaded.
 */
public class AlertsFragment extends ScrollListFragment {

    @Override
    protected void buildLayout(RelativeLayout layout) {
        super.buildLayout(layout);
        // Loading starts only after the base layout exists, since the results fill contentLayout.
        new AlertsPageTask(this).execute();
    }

    void showAlerts(JSONArray items) {
        // A null list means the load failed and shows error text 54. An empty array goes through
        // the loop and shows the no-data state.
        if (items == null) {
            showEmptyState(null, AppSettings.getInstance(getActivity()).getLocalizedString(54));
            return;
        }
        ListBuilder builder = new ListBuilder(getActivity(), contentLayout);
        for (int i = 0; i < items.length(); i++) {
            JSONObject alert = items.optJSONObject(i);
            // An alert without a title adds no row.
            builder.addItem(getActivity().getLayoutInflater(), alert.optString("title"), alert.optString("message"), null, null);
        }
        // This covers both an empty array and alerts that all lack titles.
        if (builder.empty) showNoData(null);
    }
}
