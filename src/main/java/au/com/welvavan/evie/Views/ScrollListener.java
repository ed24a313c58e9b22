package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * Receives the scroll position of an ObservableScrollView or ParallaxWebView.
 */
public interface ScrollListener {
    /**
     * scrollView is the view that scrolled; x, y are the new offsets and oldX, oldY the previous
     * ones.
     */
    void onScrollChanged(View scrollView, int x, int y, int oldX, int oldY);
}
