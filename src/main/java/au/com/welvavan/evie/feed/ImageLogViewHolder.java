/*
 * Holds a row's image and caption views so the adapter can refill a recycled row without looking
 * them up again.
 */
package au.com.welvavan.evie.feed;

import android.widget.ImageView;
import android.widget.TextView;

class ImageLogViewHolder {
    final ImageLogAdapter adapter;

    ImageView image;
    TextView description;

    ImageLogViewHolder(ImageLogAdapter adapter) {
        this.adapter = adapter;
    }
}
