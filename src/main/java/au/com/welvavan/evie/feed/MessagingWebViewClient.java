/*
 * Ties WebView events to MessagingFragment: the progress bar is shown when a page starts, hidden
 * when it finishes, and firstLoad is cleared after the first finished page. Every navigation is
 * intercepted: "callback:" URLs carry profile JSON to showProfileDetails, and any other URL is
 * loaded in this same WebView.
 */
package au.com.welvavan.evie.feed;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welvavan.evie.Models.Logger;

class MessagingWebViewClient extends WebViewClient {

    final MessagingFragment fragment;

    MessagingWebViewClient(MessagingFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if(fragment.firstLoad) {
            fragment.firstLoad = false;
        }

        fragment.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug(url);
        // For "callback:{...}", only the text after the prefix is passed on, and the WebView does
        // not navigate.
        if (url.startsWith("callback:")) {
            String callbackData = url.substring("callback:".length());
            fragment.showProfileDetails(callbackData);
            return true;
        } else {
            // Loading the URL here and returning true keeps every link inside this WebView instead
            // of handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
