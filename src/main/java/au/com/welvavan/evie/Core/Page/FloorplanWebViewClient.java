package au.com.welvavan.evie.Core.Page;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Takes the map page's "callback:" messages instead of loading them. */
class FloorplanWebViewClient extends WebViewClient {
    final CorePageFloorplan screen;

    FloorplanWebViewClient(CorePageFloorplan screen) {
        this.screen = screen;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // What dispatchPlugin returns decides: true stops the WebView from loading the URL itself.
        return screen.dispatchPlugin(url);
    }
}
