/*
 * Shows a text field and, unless inputOnly, a camera preview. OK hands the trimmed typed text to
 * onComplete. When the preview surface is ready the camera opens and asks for one preview frame at
 * a time; each frame is decoded as a QR code with ZXing, and a failed decode asks for the next
 * frame, so scanning repeats until a code is read or the surface is destroyed, which releases the
 * camera.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.Models.Logger;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Popup that takes a code, typed in or (unless inputOnly) read from a QR code through the camera,
 * and hands it to onComplete.
 */
public abstract class PopupDialog extends Dialog implements TextureView.SurfaceTextureListener, Camera.PreviewCallback {

    private final EditText input;
    private final TextureView preview;
    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;

    public PopupDialog(Context context, boolean inputOnly) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_dialog);

        input = (EditText) findViewById(R.id.popup_dialog_input);
        preview = (TextureView) findViewById(R.id.popup_dialog_preview);
        // The dialog never dismisses itself; onComplete is handed the dialog so the subclass can
        // close it.
        findViewById(R.id.popup_dialog_ok).setOnClickListener(v -> onComplete(this, input.getText().toString().trim()));

        if (inputOnly) {
            preview.setVisibility(View.GONE);
        } else {
            preview.setSurfaceTextureListener(this);
        }
    }

    public abstract void onComplete(PopupDialog dialog, String result);

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        try {
            camera = Camera.open();
            // Turns the on-screen preview 90 degrees for a portrait screen; the frame bytes given
            // to onPreviewFrame are not rotated.
            camera.setDisplayOrientation(90);
            camera.setPreviewTexture(surface);
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // No camera or no permission: the code can still be typed in.
            Logger.error("Camera unavailable " + e.getMessage());
            preview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        // The whole frame is read, uncropped and unmirrored, and only its luminance is used for
        // decoding.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);

        try {
            String code = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // After a successful read no new frame is requested, so scanning stops with this one
            // result.
            onComplete(this, code);
        } catch (ReaderException e) {
            cam.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Returning true tells the TextureView to release the surface itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
