package au.com.welvavan.evie.Core.Page;

import android.content.DialogInterface;

/** The user declines: the permission is not asked for. */
class PermissionNoClickListener implements DialogInterface.OnClickListener {
    final CorePageFloorplan screen;

    PermissionNoClickListener(CorePageFloorplan screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This only closes the dialog. No request is made, so no permission result follows.
        dialog.dismiss();
    }
}
