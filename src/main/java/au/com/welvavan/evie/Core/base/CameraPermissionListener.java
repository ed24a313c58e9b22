/*
 * A dialog button handler that asks the system, through ActivityCompat, for the camera permission
 * on behalf of the host activity, using request code 5, whichever button it is attached to.
 */
package au.com.welvavan.evie.Core.base;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class CameraPermissionListener implements DialogInterface.OnClickListener {

    final BaseActivity host;

    CameraPermissionListener(BaseActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(host, new String[]{ Manifest.permission.CAMERA }, 5);
    }
}
