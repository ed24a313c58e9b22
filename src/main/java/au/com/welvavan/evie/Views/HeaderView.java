package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * A page header that moves with the content scroll.
 */
public interface HeaderView {
    View getView();

    /**
     * This is called as the content scrolls, with the new offset.
     */
    void setParallaxOffset(int offset);
}
