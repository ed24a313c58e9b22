package au.com.welvavan.evie.Core.Page;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import au.com.welberia.iag18.R;

/**
 * Loads the local map page once storage may be read (a grant arrives as request 5); without a map
 * page the screen says so instead of loading for ever.
 */
class WebViewLoadRunnable implements Runnable {
    final CorePageFloorplan screen;

    WebViewLoadRunnable(CorePageFloorplan screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        // With no map page path, the loading bar stops and the user is told.
        if (TextUtils.isEmpty(screen.indexUrl)) {
            screen.loadingBar.setVisibility(View.GONE);
            Toast.makeText(screen, R.string.floorplan_missing, Toast.LENGTH_LONG).show();
            return;
        }

        // The page loads now only when requestPermission returns true. Otherwise the load waits
        // for the result of request 5.
        if (screen.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 5, screen.getString(R.string.floorplan_storage_permission))) {
            screen.webView.loadUrl(screen.indexUrl);
        }
    }
}
