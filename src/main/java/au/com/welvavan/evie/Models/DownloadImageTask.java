/*
 * On a background thread, fetches the image into the cache folder only when no cached copy exists,
 * decodes it and optionally crops it. The result is then set on the view on the UI thread.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows baseUrl + image in the view, downloading it into the cache folder first unless it is
 * there already; cut to 16:9 around the centre when crop is set.
 */
public class DownloadImageTask extends AsyncTask<Void, Void, Bitmap> {
    private final String url;
    private final File cacheFile;
    private final ImageView imageView;
    private final boolean crop;

    public DownloadImageTask(Context context, String baseUrl, String image, ImageView imageView, boolean crop) {
        this.url = baseUrl + image;
        this.cacheFile = new File(AppUtils.getCacheDir(context), image);
        this.imageView = imageView;
        this.crop = crop;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            if (!cacheFile.exists())
                AppUtils.download(url, new File(cacheFile.getPath() + ".part"), cacheFile);
            Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getPath());
            if (bitmap == null || !crop)
                return bitmap;
            int width = bitmap.getWidth();
            // Integer arithmetic: a 1000x800 picture gives a height of 562, so the crop is
            // 1000x562 at offset (0, 119).
            int height = width * 9 / 16;
            if (height > bitmap.getHeight()) {
                height = bitmap.getHeight();
                // When the picture is too short for 16:9 at full width, 1600x600 gives 600*16/9 =
                // 1066 wide, starting at x 267.
                width = height * 16 / 9;
            }
            return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        } catch (Exception e) {
            Log.i("WELVAVAN", "DownloadImageTask: " + e.getMessage());
            // Any failure, including a failed download, yields null and the view keeps what it
            // already showed.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null bitmap comes from a failure or an undecodable file.
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
    }
}
