/*
 * Builds a plain list dialog of EventItem names and shows it from the constructor, so callers only
 * construct it. A null list becomes an empty one, so the adapter never holds null. Taps go to the
 * caller's listener, which can read the EventItem from the row's tag.
 */
package au.com.welvavan.evie.Views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import au.com.welvavan.floorplan.EventItem;

import java.util.ArrayList;

/**
 * Pick list of locations and events, shown at once (empty when given no list). Each row carries its
 * EventItem as its tag.
 */
public class ListPopup extends Dialog {

    public ListPopup(Activity activity, ArrayList<EventItem> items, AdapterView.OnItemClickListener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<EventItem>(activity, android.R.layout.simple_list_item_1, items == null ? new ArrayList<EventItem>() : items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                // Rows are recycled, so both text and tag are set again for each position rather
                // than kept from the reused row.
                row.setText(getItem(position).name);
                row.setTag(getItem(position));
                return row;
            }
        });
        list.setOnItemClickListener(listener);
        setContentView(list);

        show();
    }
}
