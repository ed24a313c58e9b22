/*
 * Drives the Twitter profile WebView. It shows the fragment's spinner while a page loads, hides it
 * when loading ends, and sends some links out of the WebView.
 */
package au.com.welvavan.evie.feed;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welvavan.evie.Models.IntentLauncher;

class SocialWebViewClient extends WebViewClient {
    final SocialMediaFragment fragment;

    SocialWebViewClient(SocialMediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.loadingIndicator.setVisibility(View.GONE);

        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        fragment.loadingIndicator.setVisibility(View.VISIBLE);

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i( "SocialFeed", "Url:" + url );

        if (url.startsWith("twitter://") || url.contains("play.google") || url.contains("signup?") || url.contains("new?")) {
            if (fragment.hasTwitterApp) { //Open it in the Twitter app when installed
                IntentLauncher.openTwitterUser(fragment.getActivity(), fragment.twitterHandle);
            } else { //Otherwise open it in the browser
                IntentLauncher.openWebsite(fragment.getActivity(), url);
            }

            return true;
        }

        // Every other link loads in this same WebView; returning true stops the system from also
        // handling it.
        view.loadUrl(url);

        return true;
    }
}
