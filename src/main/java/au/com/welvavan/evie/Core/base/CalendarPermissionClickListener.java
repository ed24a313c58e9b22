/*
 * Click handler for the add-to-calendar prompt. It closes the prompt and then adds the event at
 * once if calendar write permission is held. Otherwise it asks for the permission, either through
 * a rationale dialog whose buttons are handled by the request and denied listeners, or directly.
 * Those listeners reach the page and event through this object.
 */
package au.com.welvavan.evie.Core.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import au.com.welvavan.evie.Models.CalendarHelper;
import au.com.welvavan.evie.Views.ConfirmDialog;
import au.com.welberia.iag18.R;

class CalendarPermissionClickListener implements View.OnClickListener {
    final ContentFragment page;
    final ConfirmDialog dialog;
    final au.com.welvavan.evie.Models.modules.ModuleKey event;

    CalendarPermissionClickListener(ContentFragment page, ConfirmDialog dialog, au.com.welvavan.evie.Models.modules.ModuleKey event) {
        this.page = page;
        this.dialog = dialog;
        this.event = event;
    }

    @Override
    public void onClick(View view) {
        // The prompt closes first, so it is gone whichever branch follows.
        dialog.dismiss();

        if (ActivityCompat.checkSelfPermission(page.getContext(), Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            // When Android says a rationale is due, an explanation dialog comes first and the
            // system request is left to CalendarPermissionRequestListener.
            if (page.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR)) {
                new AlertDialog.Builder(page.getContext())
                        .setTitle(R.string.permission_denied)
                        .setMessage(R.string.permission_calendar)
                        .setPositiveButton(R.string.permission_yes, new CalendarPermissionRequestListener(this))
                        .setNegativeButton(R.string.permission_no, new CalendarPermissionDeniedListener(this))
                        .create()
                        .show();
            } else {
                // The result comes back through the fragment's permission-result callback under
                // request code 16, and that callback has to match this code.
                page.requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, 16);
            }
        } else {
            // The event is identified by its template id and module id.
            CalendarHelper.addToCalendar(page.getContext(), event.getTemplateId(), event.getModuleId());
        }
    }
}
