/*
 * Drives the map WebView's loading bar, reloads the fragment's url after load errors up to a retry
 * limit, and lets the fragment's WebMessageHandler claim link loads first.
 */
package au.com.welvavan.evie.feed;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welvavan.evie.Models.Logger;

class MapWebViewClient extends WebViewClient {

    final BeaconMapFragment fragment;

    MapWebViewClient(BeaconMapFragment f) {
        fragment = f;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        fragment.loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // The bar shows on page start and hides on finish; onCreateView sets loadingBar before
        // attaching this client.
        fragment.loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.error("Webview error: url = " + failingUrl + ", message = " + description);

        // The counter lives on the fragment and is shared with the other overload; starting at 0
        // with maxRetries 5, failures one to five each reload fragment.url and later failures are
        // only logged.
        if (fragment.retryCount < fragment.maxRetries) {
            fragment.retryCount++;
            view.loadUrl(fragment.url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Logger.error("Webview error: Url = " + request.getUrl() + ", message = " + error.getDescription().toString());
        // Only main-frame failures retry, so a failed sub-resource does not reload the page; the
        // count is logged before it is raised, so the first retry logs Attempt 0.
        if (request.isForMainFrame() && fragment.retryCount < fragment.maxRetries) {
            Logger.error("Attempt " + fragment.retryCount + " failed");
            fragment.retryCount++;
            view.loadUrl(fragment.url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // True stops the WebView loading the link; when the handler declines, the default
        // behaviour decides.
        return fragment.shouldHandleUrl(url) || super.shouldOverrideUrlLoading(view, url);
    }
}
