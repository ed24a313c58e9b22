package au.com.welvavan.evie.Views;

import android.content.Context;
import android.widget.ListView;

/**
 * The module list of a SearchableListFragment.
 */
public class ContentListView extends ListView {
    /**
     * Only the Context constructor exists, so it cannot be inflated from a layout.
     */
    public ContentListView(Context context) {
        super(context);
    }
}
