/*
 * Fixes the QR content in the constructor, on the calling thread, from the user settings.
 * doInBackground encodes it with ZXing into a bit matrix and turns that into a bitmap off the main
 * thread. onPostExecute, on the UI thread, puts the bitmap into the target and reports the outcome
 * to the callback.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws the user's badge QR code (the profile's badgeReference, or "sb~" and its
 * internalReference) widthPx wide into the target, then tells the callback.
 */
public class QrCodeTask extends AsyncTask<View, Void, Bitmap> {

    private final ImageView target;
    private final int widthPx;
    private final ImageLoadCallback callback;
    private final String content;

    public QrCodeTask(Context context, ImageView target, int widthPx, ImageLoadCallback callback) {
        this.target = target;
        this.widthPx = widthPx;
        this.callback = callback;
        AppSettings settings = AppSettings.getInstance(context);
        String reference = settings.getUserString("badgeReference");
        // TextUtils.isEmpty treats both null and "" as empty, so any blank badgeReference falls
        // back to the prefixed internalReference.
        this.content = !TextUtils.isEmpty(reference) ? reference : "sb~" + settings.getUserString("internalReference");
    }

    @Override
    protected Bitmap doInBackground(View... views) {
        try {
            // The matrix is requested as a widthPx square, but its real size is read back from the
            // matrix rather than assumed.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPx, widthPx);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row-major at index y*width+x, with set modules black and
                    // all others white, both fully opaque.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            Logger.error(e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // With a null bitmap the view keeps whatever image it had, and the callback is given
        // false.
        if (bitmap != null) {
            target.setImageBitmap(bitmap);
        }
        callback.onImageLoaded(bitmap != null);
    }
}
