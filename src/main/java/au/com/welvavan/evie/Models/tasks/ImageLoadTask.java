/*
 * Downloads an image from baseUrl plus fileName into a file of the same name in the app cache
 * directory, then decodes that file and shows it in an ImageView. The download and decode run on a
 * background thread, and showBitmap runs on the UI thread afterward. The boolean chosen at
 * construction decides whether the bitmap becomes the view's background or its image content.
 */
package au.com.welvavan.evie.Models.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.BitmapSetter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private String baseUrl;
    private String fileName;
    private File cacheDir;
    private ImageView imageView;
    private boolean asBackground;

    /**
     * This constructor leaves asBackground at its default of false, so the bitmap is always set as
     * the image content.
     */
    public ImageLoadTask(Context context, ImageView imageView, String fileName, String baseUrl){
        this.imageView = imageView;
        this.fileName = fileName;
        this.baseUrl = baseUrl;
        this.cacheDir = AppUtils.getCacheDir(context);
    }

    /**
     * The base URL comes from ApiEndpoints here, so fileName must be a path relative to that
     * endpoint.
     */
    public ImageLoadTask(Context context, ImageView imageView, String fileName, boolean asBackground){
        this.imageView = imageView;
        this.fileName = fileName;
        this.asBackground = asBackground;
        this.baseUrl = ApiEndpoints.baseUrl;
        this.cacheDir = AppUtils.getCacheDir(context);
    }

    @Override
    protected void onPostExecute(Bitmap image) {
        showBitmap(image);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return downloadBitmap(params);
    }

    protected Bitmap downloadBitmap(Void... params) {
        try
        {
            // An existing cache file with this name is overwritten; the download happens on every
            // run, even if the file is already there.
            File cacheFile = new File(cacheDir, fileName);

            int c;
            URL url = new URL(baseUrl + fileName);
            URLConnection connection = url.openConnection();
            BufferedInputStream input = new BufferedInputStream(connection.getInputStream());
            FileOutputStream output = new FileOutputStream(cacheFile);

            try
            {
                // The copy goes one byte at a time through the buffered streams until read returns
                // -1 at the end of the stream.
                while ((c = input.read()) != -1) {
                    output.write(c);
                }
                input.close();
                output.flush();
                output.close();
            }
            catch (IOException ex) {
                // A download cut short leaves no partial file to decode or keep in the cache.
                output.close();
                cacheFile.delete();
                input.close();
                Log.i("WELVAVAN", ex.getMessage());
                return null;
            }

            // decodeFile returns null when the downloaded bytes are not an image, and showBitmap
            // ignores a null result.
            return BitmapFactory.decodeFile(cacheFile.getPath());
        }
        catch (Exception e)
        {
            // Any failure before or after the copy, such as a bad URL or a connection error, ends
            // up here and yields null.
            Log.i("WELVAVAN", "getBitmap: " + e.getMessage());
            return null;
        }
    }

    /**
     * This runs on the UI thread; a null image leaves the view unchanged, and so does a null view.
     */
    protected void showBitmap(Bitmap image){
        if (image == null) {
            return;
        }

        if (this.imageView != null){
            if (asBackground){
                BitmapSetter.setBackground(imageView, image);
            } else {
                BitmapSetter.setImage(imageView, image);
            }
        }
    }
}
