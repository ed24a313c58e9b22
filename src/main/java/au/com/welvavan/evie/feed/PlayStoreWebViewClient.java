/*
 * WebView client that keeps ordinary links inside the fragment's WebView but sends Google Play
 * links out through IntentLauncher.openWebsite. Page start and finish show and hide the fragment's
 * loading indicator, and each navigation is logged first.
 */
package au.com.welvavan.evie.feed;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welvavan.evie.Models.IntentLauncher;

class PlayStoreWebViewClient extends WebViewClient
{
    final SocialMediaFragment fragment;

    PlayStoreWebViewClient(final SocialMediaFragment socialMediaFragment)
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
        // This is a plain substring test, so play.google anywhere in the URL, even in a query
        // string, sends the URL out of the view.
        if(url.contains("play.google"))
        {
            IntentLauncher.openWebsite(fragment.getActivity(), url);
        }
        else
        {
            view.loadUrl(url);
        }
        return true;
    }
}
