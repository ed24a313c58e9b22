/*
 * Positive button of the location rationale dialog: requests coarse location again.
 */
package au.com.welvavan.evie.feed;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class LocationRetryListener implements DialogInterface.OnClickListener {
    final BeaconMapFragment fragment;

    LocationRetryListener(BeaconMapFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses request code 4, the same code as BeaconMapFragment's direct request, so both
        // answers arrive with one code.
        ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 4);

    }
}
