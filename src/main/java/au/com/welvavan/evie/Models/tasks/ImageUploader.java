/*
 * Uploads images with one shared asynchronous HTTP client. Results come back through the caller's
 * response handler. A gallery or camera image is scaled to bytes and posted as a multipart "file"
 * field. A profile bitmap is compressed to PNG and posted with the profile and project ids. Each
 * of the two paths reports any exception through the handler's onFailure with status 500, so
 * callers handle local errors and server errors in the same place.
 */
package au.com.welvavan.evie.Models.tasks;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import au.com.welvavan.evie.Models.ImageScaler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageUploader {

    /**
     * One client is shared by every upload in the process.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient();

    public static void uploadImage(Context context, String url, Uri imageUri, RequestParams params, int targetDim,
                                   float widthLimit, float heightLimit, AsyncHttpResponseHandler handler){
        try {
            System.gc();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and
            // allocates no pixels, so the full image is never loaded at this step.
            options.inJustDecodeBounds = true;
            InputStream boundsStream = context.getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();

            if (heightLimit > 0 && widthLimit > 0 && (options.outHeight > widthLimit || options.outWidth > heightLimit)) {
                // nothing is done here; the image is always scaled below
            }

            byte[] scaledImage = ImageScaler.scaleImage(context, imageUri, widthLimit, heightLimit, targetDim);

            InputStream fileStream = new ByteArrayInputStream(scaledImage);
            // The part is sent as upload.jpg whatever the source format was, because the scaled
            // bytes replace the original file.
            params.put("file", fileStream, "upload.jpg");
            httpClient.post(url, params, handler);
        }
        catch (Exception ex){
            // The empty headers and body let onFailure run without any network response.
            handler.onFailure(500, new Header[0], new byte[0], ex);
        }
    }

    /**
     * The bitmap is recycled on both the success path and the failure path, so the caller must not
     * use it after this call.
     */
    public static void uploadProfilePicture(String url, Bitmap image, String projectId, String profileId,
                                            AsyncHttpResponseHandler handler){

        try {
            RequestParams params = new RequestParams();
            params.put("profileId", profileId);
            params.put("projectId", projectId);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 90 has no effect on the output.
            image.compress(Bitmap.CompressFormat.PNG, 90, out);
            byte[] data = out.toByteArray();

            InputStream fileStream = new ByteArrayInputStream(data);
            params.put("file", fileStream, "profile.png");
            // Recycling is safe here because the pixels have already been copied into data.
            image.recycle();
            httpClient.post(url, params, handler);
        }
        catch (Exception ex){
            image.recycle();
            handler.onFailure(500, new Header[0], new byte[0], ex);
        }

    }

}
