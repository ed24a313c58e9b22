package au.com.welvavan.evie.Core.base;

import android.Manifest;
import android.content.DialogInterface;

/**
 * "Yes" of the calendar permission reason: asks for the permission again (request code 16).
 */
class CalendarPermissionRequestListener implements DialogInterface.OnClickListener {
    final CalendarPermissionClickListener parent;

    CalendarPermissionRequestListener(CalendarPermissionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The user's answer comes back to the page's onRequestPermissionsResult under this same
        // code, 16.
        parent.page.requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, 16);
    }
}
