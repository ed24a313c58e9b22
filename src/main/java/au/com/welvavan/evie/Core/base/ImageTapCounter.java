/*
 * Click handler that counts taps in the page's shared tapCount and, on every third tap, resets the
 * count to zero and asks the page to show the no-data image.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;
import android.widget.ImageView;

class ImageTapCounter implements View.OnClickListener {
    final ContentFragment page;
    final ImageView image;

    ImageTapCounter(ContentFragment page, ImageView image) {
        this.page = page;
        this.image = image;
    }

    @Override
    public void onClick(View view) {
        page.tapCount++;
        if (page.tapCount ==  3) {
            page.tapCount = 0;
            page.showNoDataImage(image);
        }
    }
}
