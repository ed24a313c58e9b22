/*
 * Activity that opens a map set up from intent extras. onCreate fixes the orientation, reads
 * coordinates, flags and venue and space ids into fields, and calls loadMap. loadMap builds a map
 * controller and, when the controller reports support and all listed permissions are granted,
 * applies the focus point, destination, start and space in that order, skipping any whose values
 * are zero or empty. Missing permissions are requested, and onRequestPermissionsResult then either
 * closes the activity or runs loadMap again.
 */
package au.com.welvavan.evie.Views;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import au.com.welvavan.evie.Models.HereMapController;
import au.com.welberia.iag18.R;

import java.util.ArrayList;
import java.util.List;

public class HereMaps extends FragmentActivity {
    /**
     * A coordinate pair where both values are exactly 0 counts as absent throughout loadMap.
     */
    private double lat,lng, startLat,startLng, destLat,destLng, backupLat, backupLng;
    private boolean startAtUserPos = false;
    private boolean addMarkerAtFocusPoint = false;
    private boolean routeFromUserPosition = false;
    private String venueId = "";
    private String spaceId = "";

    /**
     * Each of these must be granted before the map is initialised; they are requested with code
     * 130.
     */
    private String[] requiredPermissions = new String[] {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.INTERNET,
        Manifest.permission.ACCESS_WIFI_STATE
    };

    private HereMapController mapController;

    public void loadMap () {
        // A new controller is built on each call, including the rerun after permissions are
        // granted, and it replaces the earlier one.
        mapController = new HereMapController();
        if (HereMapController.isSupported()) {
            // A false result means a permission request has just been made, so setup waits until
            // onRequestPermissionsResult calls loadMap again.
            if (requestMissingPermissions()) {
                mapController.init(this);
                // Focus is set when either coordinate is non-zero or startAtUserPos is true. With
                // lat 0, lng 0 and startAtUserPos true, the focus becomes the backup coordinates.
                if (lat != 0 || lng != 0 || startAtUserPos) {
                    // When starting at the user's position, the backup coordinates become the focus point
                    if (startAtUserPos) {
                        lat = backupLat;
                        lng = backupLng;
                    }
                    mapController.setFocusPoint(lat,lng,startAtUserPos,addMarkerAtFocusPoint);
                }
                // The destination is applied only after the focus point and before the start.
                if (destLat != 0 || destLng != 0) {
                    mapController.setDestination(destLat,destLng);
                }
                if (startLat != 0 || startLng != 0) {
                    mapController.setStart(startLat,startLng,routeFromUserPosition);
                }
                // A space is shown only when both the venue id and the space id are non-empty.
                if (!TextUtils.isEmpty(venueId) && !TextUtils.isEmpty(spaceId)) {
                    mapController.showSpace(venueId,spaceId);
                }
            }
        } else {
            mapController.showUnsupported(this);
        }
    }

    public boolean requestMissingPermissions() {
        List<String> missingPermissions = new ArrayList<String>();
        for (String permission: requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        // For example, if only location access is missing, a one-element array is requested and
        // the method returns false.
        if (missingPermissions.size() > 0) {
            String[] missingPermissionArray = new String[missingPermissions.size()];
            missingPermissions.toArray(missingPermissionArray);
            ActivityCompat.requestPermissions(this, missingPermissionArray, 130);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The support check comes first, so the controller's back handling is asked only when it
        // reports support. If it does not consume the press, the default back behaviour runs.
        if (HereMapController.isSupported() && mapController.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.here_maps_interface);

        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        // Tablets are locked to landscape and phones to portrait.
        setRequestedOrientation(isTablet ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // getExtras() must not be null here, so the activity has to be launched with extras. The
        // longitude keys are spelled "long", "startLong", "destLong" and "backupLong".
        lat = getIntent().getExtras().getDouble("lat", 0.0D);
        lng = getIntent().getExtras().getDouble("long", 0.0D);
        startLat = getIntent().getExtras().getDouble("startLat", 0.0D);
        startLng = getIntent().getExtras().getDouble("startLong", 0.0D);
        destLat = getIntent().getExtras().getDouble("destLat", 0.0D);
        destLng = getIntent().getExtras().getDouble("destLong", 0.0D);
        backupLat = getIntent().getExtras().getDouble("backupLat", 0.0D);
        backupLng = getIntent().getExtras().getDouble("backupLong", 0.0D);
        startAtUserPos = getIntent().getExtras().getBoolean("startAtUserPos", false);
        addMarkerAtFocusPoint = getIntent().getExtras().getBoolean("addMarkerAtFocusPoint", false);
        routeFromUserPosition = getIntent().getExtras().getBoolean("routeFromUserPosition", false);
        venueId = getIntent().getExtras().getString("venueId", "");
        spaceId = getIntent().getExtras().getString("spaceId", "");

        loadMap();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (HereMapController.isSupported()) {
            mapController.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // One denial is enough to show the toast and finish the activity. An empty results array
        // skips the loop, and loadMap then checks the permissions and requests them again.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Sorry, but all of the permissions are required to use this functionality.", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        loadMap();
    }

    @Override
    protected void onResume() {
        // The controller is resumed before super.onResume, while in onPause it is paused after
        // super.onPause.
        if (HereMapController.isSupported()) {
            mapController.onResume();
        }
        super.onResume();
    }
}
