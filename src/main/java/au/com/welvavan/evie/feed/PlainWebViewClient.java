/*
 * Keeps every link inside the WebView. The fragment's shared loading indicator shows when a page
 * starts and hides when it finishes, and each navigation is logged and then loaded in the same
 * view.
 */
package au.com.welvavan.evie.feed;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PlainWebViewClient extends WebViewClient
{
    final SocialMediaFragment fragment;

    PlainWebViewClient(final SocialMediaFragment socialMediaFragment)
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
        view.loadUrl(url);
        // Returning true tells the WebView the app has handled the URL, so it does not load it a
        // second time itself.
        return true;
    }
}
