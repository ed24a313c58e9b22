/*
 * WebView client for the fragment's timeline page. The shared loading indicator shows when a page
 * starts and hides when it finishes. Each tapped link is logged and then handled here instead of
 * by the WebView's default handling.
 */
package au.com.welvavan.evie.feed;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class TimelineWebViewClient extends WebViewClient
{
    final SocialMediaFragment fragment;

    TimelineWebViewClient(final SocialMediaFragment socialMediaFragment)
    {
        fragment = socialMediaFragment;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        fragment.loadingIndicator.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap img)
    {
        fragment.loadingIndicator.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, img);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        Log.i("EVENTAPP", "Url:" + url);
        // Timeline URLs, and any other URL whether or not hasFacebookApp is set, are loaded into
        // this same view; the true return stops a second load.
        if(url.contains("v=timeline"))
        {
            view.loadUrl(url);
        }
        else if(fragment.hasFacebookApp)
        {
            // Facebook links open in the web view as well
            view.loadUrl(url);
        }
        else
        {
            view.loadUrl(url);
        }
        return true;
    }
}
