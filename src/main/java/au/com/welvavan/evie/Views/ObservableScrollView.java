/*
 * A ScrollView that passes every scroll change, after the base class has handled it, to the one
 * listener set, if any; setting a new listener replaces the old, and null stops the reports.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll change to its ScrollListener.
 */
public class ObservableScrollView extends ScrollView {
    private ScrollListener scrollListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollListener != null)
            scrollListener.onScrollChanged(this, x, y, oldX, oldY);
    }
}
