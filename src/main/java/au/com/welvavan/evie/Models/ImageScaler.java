package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Scales a picked image down to fit the limits and encodes it as JPEG for upload.
 */
public class ImageScaler {

    /**
     * The image fits within maxWidth x maxHeight, or within a targetDim square when targetDim is
     * above 0; a limit of 0 or less leaves that side free. Smaller images keep their size.
     */
    public static byte[] scaleImage(Context context, Uri imageUri, float maxWidth, float maxHeight, int targetDim) throws IOException {
        if (targetDim > 0) {
            maxWidth = targetDim;
            maxHeight = targetDim;
        }

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream input = context.getContentResolver().openInputStream(imageUri);
        BitmapFactory.decodeStream(input, null, bounds);
        input.close();

        float scale = 1;
        if (maxWidth > 0 && bounds.outWidth > maxWidth)
            scale = maxWidth / bounds.outWidth;
        if (maxHeight > 0 && bounds.outHeight * scale > maxHeight)
            scale = maxHeight / bounds.outHeight;

        // Decode at the largest power-of-two reduction that stays above the final size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (scale * options.inSampleSize * 2 <= 1)
            options.inSampleSize *= 2;
        input = context.getContentResolver().openInputStream(imageUri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();
        if (bitmap == null)
            throw new IOException("Cannot decode " + imageUri);

        int width = Math.max(1, Math.round(bounds.outWidth * scale));
        int height = Math.max(1, Math.round(bounds.outHeight * scale));
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            bitmap.recycle();
            bitmap = scaled;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
