/*
 * A dialog button handler that requests one given permission for the host activity with a
 * caller-chosen request code, so the activity's permission result callback can tell requests
 * apart.
 */
package au.com.welvavan.evie.Core.base;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class PermissionRequestListener implements DialogInterface.OnClickListener {

    final BaseActivity host;
    final String permission;
    final int requestCode;

    PermissionRequestListener(BaseActivity host, String permission, int requestCode) {
        this.host = host;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        ActivityCompat.requestPermissions(host, new String[]{ permission }, requestCode);
    }
}
