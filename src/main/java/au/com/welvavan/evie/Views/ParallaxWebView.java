package au.com.welvavan.evie.Views;

import android.content.Context;
import android.webkit.WebView;

import au.com.welvavan.evie.Core.base.BaseWebPage;

/**
 * The web view of a BaseWebPage; reports each scroll change so the page header can follow it.
 */
public class ParallaxWebView extends WebView {
    private ScrollListener scrollingListener;

    public ParallaxWebView(Context context, BaseWebPage page) {
        super(context);
    }

    public void setScrollingListener(ScrollListener listener) {
        scrollingListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The web view handles the change first; x and y are then the new offsets and oldX, oldY
        // the previous ones. With no listener there is no report.
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollingListener != null)
            scrollingListener.onScrollChanged(this, x, y, oldX, oldY);
    }
}
