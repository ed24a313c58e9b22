/*
 * Takes a photo through ImagePicker with cropping on. A fake camera activity is registered and the
 * CAMERA permission granted, and then the picker's chooser is confirmed. The test writes a JPEG to
 * the file behind the capture intent's output URI, feeds the camera result back, runs CropImage on
 * the crop intent, and hands its result back to the loader. The listener should then receive a
 * square bitmap.
 */
package au.com.welvavan.evie.Models.imagepicker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Loader;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Taking a photo: the camera (an activity result here) writes it to the FileProvider's file, then it is cropped. */
public class ImagePickerTest extends AppTest {

    private Bitmap picked;

    @Test
    public void aTakenPhotoIsCroppedAndHandedToTheScreen() throws Exception {
        Loader loader = launch();
        // Registering an activity for ACTION_IMAGE_CAPTURE lets the picker find a camera to
        // launch.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(c.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf((Application) c).grantPermissions(Manifest.permission.CAMERA);
        // The picker is obtained from the loader, so the activity results delivered below reach
        // it.
        ImagePicker picker = loader.getResultHandler(new ImagePickerListener() {
            public void onUriSelected(Uri uri) {}
            public void onBitmapSelected(Bitmap bitmap) { picked = bitmap; }
        });
        picker.setCropEnabled(true);
        picker.showChooser();
        // Confirming the chooser dialog starts the capture activity for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_positive).performClick();

        IntentForResult capture = shadowOf(loader).getNextStartedActivityForResult();
        // The EXTRA_OUTPUT URI resolves to type image/jpeg. The test writes an 800x600 JPEG to the
        // file named by the URI's last segment in the files directory, as a camera would.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("image/jpeg", c.getContentResolver().getType(output));
        try (OutputStream out = new FileOutputStream(new File(c.getFilesDir(), output.getLastPathSegment()))) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The capture returns RESULT_OK with no data intent, so the picker has to read the photo
        // from the output file; it then starts the crop.
        shadowOf(loader).receiveResult(capture.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(loader).getNextStartedActivityForResult();
        // CropImage runs on the picker's crop intent, and its result intent is returned to the
        // loader.
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        shadowOf(loader).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // The 800x600 source comes back as 350x350, so the crop produces a fixed square size.
        assertEquals(350, picked.getWidth());
        assertEquals(350, picked.getHeight());
    }
}
