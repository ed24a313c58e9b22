package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

/**
 * Icon tinting, and images kept in the app's storage and cache folders.
 */
public class BitmapUtils {

    /** The drawable drawn in one colour, keeping its shape. */
    public static Bitmap getTintedBitmap(Context context, int drawableRes, int colour) {
        // mutate() makes the colour filter change only this drawable, not others loaded from the
        // same resource.
        Drawable drawable = context.getResources().getDrawable(drawableRes, null).mutate();
        // Drawables without an intrinsic size report -1. A minimum of 1 pixel keeps createBitmap
        // from throwing.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        // SRC_IN keeps the drawable's alpha and replaces its colour, so the shape stays and only
        // the colour changes.
        drawable.setColorFilter(colour, PorterDuff.Mode.SRC_IN);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Shows the image from the image server, taken from the cache once downloaded. */
    public static void loadImage(Context context, ImageView view, String image, boolean crop) {
        // The shared thread pool lets several images download in parallel instead of queuing one
        // after another.
        new DownloadImageTask(context, ApiEndpoints.imageBaseUrl, image, view, crop)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Whether the named file has been downloaded into the storage folder. */
    public static boolean isAssetCached(String name, Context context) {
        return new File(AppUtils.getStorageDir(context), name).exists();
    }

    /** The named file from the storage folder as a bitmap that can be drawn on; null if absent. */
    public static Bitmap loadBitmap(Context context, String name) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Mutable, so callers can wrap the result in a Canvas and draw on it.
        options.inMutable = true;
        return BitmapFactory.decodeFile(new File(AppUtils.getStorageDir(context), name).getPath(), options);
    }

    /** Sizes the view to the largest box of its image's shape within fraction of the given width and height. */
    public static void scaleToFit(ImageView view, float fraction, int[] size) {
        float maxWidth = size[0] * fraction;
        float maxHeight = size[1] * fraction;
        float ratio = 1;
        Drawable drawable = view.getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
            ratio = drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth();
        float width = maxWidth;
        float height = width * ratio;
        // Example: size 1000x800 with fraction 0.5 gives a 500x400 box. A ratio of 1.5 gives
        // height 750, which is more than 400, so height becomes 400 and width 267.
        if (height > maxHeight) {
            height = maxHeight;
            width = height / ratio;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = Math.round(width);
        params.height = Math.round(height);
        view.setLayoutParams(params);
    }
}
