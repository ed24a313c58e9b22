package au.com.welvavan.evie.Models.tasks;

import a.a.a.a.e_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import au.com.welvavan.evie.Models.ImageScaler;

import com.c.a.a.a_2;
import com.c.a.a.ae;
import com.c.a.a.g;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageUploader {

    private static a_2 httpClient = new a_2();

    public static void uploadImage(Context context, String url, Uri imageUri, ae params, int targetDim,
                                   float widthLimit, float heightLimit, g handler){
        try {
            System.gc();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(context.getContentResolver().openInputStream(imageUri),
                    null, options);

            if (heightLimit > 0 && widthLimit > 0 && (options.outHeight > widthLimit || options.outWidth > heightLimit)) {
                // nothing is done here; the image is always scaled below
            }

            byte[] scaledImage = ImageScaler.scaleImage(context, imageUri, widthLimit, heightLimit, targetDim);

            InputStream fileStream = new ByteArrayInputStream(scaledImage);
            params.a("file", fileStream, "upload.jpg");
            httpClient.a(url, params, handler);
        }
        catch (Exception ex){
            handler.a(500, new e_2[0], new byte[0], ex);
        }
    }

    public static void uploadProfilePicture(String url, Bitmap image, String projectId, String profileId,
                                            g handler){

        try {
            ae params = new ae();
            params.a("profileId", profileId);
            params.a("projectId", projectId);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 90, out);
            byte[] data = out.toByteArray();

            InputStream fileStream = new ByteArrayInputStream(data);
            params.a("file", fileStream, "profile.png");
            image.recycle();
            httpClient.a(url, params, handler);
        }
        catch (Exception ex){
            image.recycle();
            handler.a(500, new e_2[0], new byte[0], ex);
        }

    }

}
