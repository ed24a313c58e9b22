package au.com.welvavan.evie.Models;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded bitmap into a view: as its image, or as its background.
 */
public class BitmapSetter {
    public static void setImage(ImageView view, Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }

    public static void setBackground(ImageView view, Bitmap bitmap) {
        // As a background, the bitmap is stretched to the view's bounds. The view's scale type
        // does not apply.
        view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
    }
}
