package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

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
            if (!cacheFile.exists()) {
                File temp = new File(cacheFile.getPath() + ".part");
                InputStream input = new URL(url).openStream();
                OutputStream output = new FileOutputStream(temp);
                byte[] buffer = new byte[8192];
                int count;
                while ((count = input.read(buffer)) != -1)
                    output.write(buffer, 0, count);
                output.close();
                input.close();
                temp.renameTo(cacheFile);
            }
            Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getPath());
            if (bitmap == null || !crop)
                return bitmap;
            int width = bitmap.getWidth();
            int height = width * 9 / 16;
            if (height > bitmap.getHeight()) {
                height = bitmap.getHeight();
                width = height * 16 / 9;
            }
            return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        } catch (Exception e) {
            Log.i("WELVAVAN", "DownloadImageTask: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
    }
}
