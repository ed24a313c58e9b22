/*
 * Web view client that links page loading to the hosting BaseWebPage. It shows progress when a
 * page starts and injects the header padding when it finishes. It lets the page intercept URLs
 * before default handling. Load errors are deliberately ignored.
 */
package au.com.welvavan.evie.Core.base;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageWebViewClient extends WebViewClient {
    final BaseWebPage page;

    PageWebViewClient(BaseWebPage page) {
        this.page = page;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        page.showProgressOnRoot();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Padding is injected after each finished load because a new document loses the previous
        // body style.
        page.injectPadding(view);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // If handleUrl consumes the URL the load is overridden; otherwise the default client
        // decides.
        return page.handleUrl(url) || super.shouldOverrideUrlLoading(view, url);
    }
}
