/*
 * Dialog button handler that, when pressed, asks the system for camera permission on the picker's
 * activity.
 */
package au.com.welvavan.evie.Models.imagepicker;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class CameraPermissionListener implements DialogInterface.OnClickListener
{
    final ImagePicker picker;

    CameraPermissionListener(ImagePicker picker) { this.picker = picker; }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // 23 is the code ImagePicker.onRequestPermissionsResult expects.
        ActivityCompat.requestPermissions(this.picker.activity, new String[]{ Manifest.permission.CAMERA }, 23);
    }
}
