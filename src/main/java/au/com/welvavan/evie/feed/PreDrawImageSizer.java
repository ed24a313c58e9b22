/*
 * Sizes the empty-state image once, just before a draw. It passes the image, a factor of 0.5 and
 * this view's width and height to BitmapUtils.scaleToFit.
 */
package au.com.welvavan.evie.feed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.BitmapUtils;

import au.com.welberia.iag18.R;

class PreDrawImageSizer implements ViewTreeObserver.OnPreDrawListener {
    final ImageLogFragment owner;

    final View view;

    PreDrawImageSizer(ImageLogFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        // Removing the listener first makes this run only once, at a point where the view has been
        // measured and its width and height are known.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        BitmapUtils.scaleToFit((ImageView) owner.emptyView.findViewById(R.id.image_log_no_images_image), 0.5f, new int[] {
                view.getWidth(), view.getHeight()
        });
        // Returning true lets the pending draw go ahead.
        return true;
    }
}
