/*
 * Grants each permission request from a page in the map WebView for every resource it names,
 * without asking the user.
 */
package au.com.welvavan.evie.feed;

import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

class MapChromeClient extends WebChromeClient {

    final BeaconMapFragment fragment;

    MapChromeClient(BeaconMapFragment f) {
        fragment = f;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request){
        request.grant(request.getResources());
    }
}
