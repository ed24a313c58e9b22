/*
 * Negative-button handler for the calendar permission rationale dialog; it shows a short toast
 * saying the calendar cannot be used, and reaches context and resources through the parent
 * listener's page.
 */
package au.com.welvavan.evie.Core.base;

import android.content.DialogInterface;
import android.widget.Toast;

import au.com.welberia.iag18.R;

class CalendarPermissionDeniedListener implements DialogInterface.OnClickListener {
    final CalendarPermissionClickListener parent;

    CalendarPermissionDeniedListener(CalendarPermissionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Toast.makeText(parent.page.getContext(), parent.page.getResources().getString(R.string.permission_unable_calendar), Toast.LENGTH_SHORT).show();
    }
}
