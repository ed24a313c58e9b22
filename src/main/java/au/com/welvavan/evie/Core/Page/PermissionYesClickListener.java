/*
 * Handles the positive button of the permission explanation dialog by asking the system for the
 * one stored permission. The stored code is the request code the screen's permission result sees,
 * such as 5 for storage.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/** The user accepts the reason given: the system asks for the permission. */
class PermissionYesClickListener implements DialogInterface.OnClickListener {
    final CorePageFloorplan screen;
    final String permission;
    final int code;

    PermissionYesClickListener(CorePageFloorplan screen, String permission, int code) {
        this.screen = screen;
        this.permission = permission;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(screen, new String[] { permission }, code);
    }
}
