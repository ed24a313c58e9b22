/*
 * Runnable that sets the given ImageView to the no_data drawable resource when it runs.
 */
package au.com.welvavan.evie.Core.base;

import android.widget.ImageView;

import au.com.welberia.iag18.R;

class NoDataImageRunnable implements Runnable {
    final ContentFragment page;
    final ImageView image;

    NoDataImageRunnable(ContentFragment page, ImageView image) {
        this.page = page;
        this.image = image;
    }

    @Override
    public void run() {
        image.setImageResource(R.drawable.no_data);
    }
}
