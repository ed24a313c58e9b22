/*
 * Tests the venue map screen. It checks the page URL it loads and how failed loads are retried. It
 * also checks starting and stopping beacon tracking through page callbacks, what the page is told
 * about the nearest beacon, the permission request, and the text shown by a module without a page.
 * Tests reach the web view through Robolectric's ShadowWebView. They drive the fragment's
 * WebViewClient by hand, passing in the errors and callback URLs a page would cause.
 */
package au.com.welvavan.evie.feed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.Loader;

import java.util.Arrays;
import java.util.Collections;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class BeaconMapTest extends FeedTest {

    @Test
    public void mapPageRetriesAndTracksBeacons() throws Exception {
        Loader loader = open("Venue Map");
        WebView page = (WebView) loader.findViewById(R.id.map_holder);
        ShadowWebView web = shadowOf(page);
        String url = c.getString(R.string.api_base_url) + "pages/venue-map";
        assertEquals(url, web.getLastLoadedUrl());
        assertTrue(web.getWebChromeClient() instanceof MapChromeClient);
        WebViewClient client = web.getWebViewClient();
        // A failed sub-resource, here an image, does not count as a retry.
        client.onReceivedError(page, imageRequest(), error());
        assertEquals(0, screenOf(loader, BeaconMapFragment.class).retryCount);
        // Six failures of the page itself leave retryCount at 5. The last loaded URL is still the
        // page, so retries stop at five.
        for (int i = 0; i < 6; i++) client.onReceivedError(page, -2, "offline", url);
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals(5, screenOf(loader, BeaconMapFragment.class).retryCount);

        shadowOf((Application) c).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(c.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Tracking needs the coarse location permission and BLE support, both granted just above.
        // The callback is consumed, and the beacon manager is then bound to the fragment.
        assertTrue(client.shouldOverrideUrlLoading(page, "callback:{\"type\":\"startBeaconTracking\"}"));
        BeaconMapFragment map = screenOf(loader, BeaconMapFragment.class);
        assertTrue(map.beaconManager.isBound(map));
        // the distance model the beacon service sets on a device
        Beacon.setDistanceCalculator((txPower, rssi) -> Math.pow(10, (txPower - rssi) / 20.0));
        Beacon far = new Beacon.Builder().setId1("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6").setId2("9").setId3("1").setRssi(-90).setTxPower(-59).build();
        Beacon beacon = new Beacon.Builder().setId1("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6").setId2("7").setId3("1").setRssi(-60).setTxPower(-59).build();
        // Hands both beacons to every ranging notifier, as the beacon service would.
        for (RangeNotifier notifier : map.beaconManager.getRangingNotifiers()) notifier.didRangeBeaconsInRegion(Arrays.asList(far, beacon), null);
        settle(loader);
        // The page is told only the nearer beacon's id2, 7.
        assertEquals("javascript:(function () { window['updateWithBeacon'](7); })()", web.getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(page, "callback:{\"type\":\"stopBeaconTracking\"}"));
        // Stopping releases the beacon manager by setting the field to null.
        assertNull(map.beaconManager);
    }

    /** A failed image of the page, not the page itself. */
    static WebResourceRequest imageRequest() {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse("http://127.0.0.1/logo.png"); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public java.util.Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * Error code -2 with "offline", the same values the legacy onReceivedError calls use above.
     */
    static WebResourceError error() {
        return new WebResourceError() {
            @Override public int getErrorCode() { return -2; }
            @Override public CharSequence getDescription() { return "offline"; }
        };
    }

    @Test
    public void withoutLocationPermissionItAsks() throws Exception {
        Loader loader = open("Venue Map");
        screenOf(loader, BeaconMapFragment.class).startBeaconTracking();
        // Without the location permission, starting tracking asks for coarse location only.
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, shadowOf(loader).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void moduleWithoutPageShowsItsOwnText() throws Exception {
        // Adds a module with template 10 and module 1 whose field "2" is empty and whose field
        // "43" holds text.
        server.data.getAsJsonArray("modules").add(com.google.gson.JsonParser.parseString("{\"t\":10,\"m\":1,\"fields\":{\"2\":\"\",\"43\":\"Level 1: main hall\"}}"));
        Loader loader = open("Venue Map");
        // The screen loads that text as page data instead of a URL.
        assertTrue(shadowOf((WebView) loader.findViewById(R.id.map_holder)).getLastLoadDataWithBaseURL().data.contains("Level 1: main hall"));
    }
}
