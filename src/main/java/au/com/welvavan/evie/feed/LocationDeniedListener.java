/*
 * Negative button of the location rationale dialog: shows the permission_unable_location message
 * as a short toast and makes no further request.
 */
package au.com.welvavan.evie.feed;

import android.content.DialogInterface;
import android.widget.Toast;

import au.com.welberia.iag18.R;

class LocationDeniedListener implements DialogInterface.OnClickListener {

    final BeaconMapFragment fragment;

    LocationDeniedListener(BeaconMapFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.permission_unable_location), Toast.LENGTH_SHORT).show();
    }
}
