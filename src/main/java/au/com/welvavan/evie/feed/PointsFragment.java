/*
 * Shows two web pages, a leaderboard and achievements, in WebViews under a pair of tab buttons
 * with a sliding indicator. onCreateView styles the header from AppSettings, configures both
 * WebViews, loads the leaderboard URL at once and hides the achievements view. selectTab swaps
 * which view is visible and loads the achievements page only the first time it is shown;
 * updateIndicator then animates the indicator under the chosen tab. The progress bar, shown at the
 * start and on the first achievements load, is hidden by the WebViewClient when a page finishes or
 * fails. The achievements tab is greyed out and ignores clicks when ModuleQueries returns no
 * modules for 236.
 */
package au.com.welvavan.evie.feed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.BitmapUtils;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.web.BottomSheetButton;
import au.com.welvavan.evie.Models.web.BottomSheetCallback;
import au.com.welberia.iag18.R;

import android.util.Log;

public class PointsFragment extends BeaconMapFragment {

    private int rangeLimit;
    WebView leaderboardWebView;
    WebView achievementWebView;
    RelativeLayout mainLayout;
    View rootView;
    RelativeLayout leaderboardButtonHolder;
    ImageView leaderboardButtonIcon;
    ImageView achievementButtonIcon;
    RelativeLayout achievementButtonHolder;
    /**
     * Starts at LEADERBOARD to match the achievements view being hidden in onCreateView.
     */
    PointsTab selectedTab = PointsTab.LEADERBOARD;
    private View pageIndicator;

    @Override
    public void setRangeLimit(int limit) {
        rangeLimit = limit;
    }

    /**
     * Turns on JavaScript, zoom, a wide viewport, DOM storage and databases, sets a user agent
     * from AppUtils and installs a client for load events. Any exception on the way is printed,
     * leaving the view partly set up.
     */
    private void configureWebView(final WebView webView) {
        try {
            webView.setInitialScale(50);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // URLs that shouldHandleUrl accepts are taken over here; all others get the
                    // default handling.
                    return shouldHandleUrl(url) || super.shouldOverrideUrlLoading(view, url);
                }
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Hides the progress bar after every finished page, including the inline error
                    // page.
                    hideProgressBar(rootView);
                }
                // Error callback for older API levels: replaces the failed page with an inline
                // HTML message asking the user to check the connection, then hides the progress
                // bar so the screen is not left spinning.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    view.loadData("<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/><meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'><title></title><style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}</style></head><body><div class='main-wrapper'><div style='padding-top:20%; text-align:center;'><p>Unable to connect to the server.</p><p>Please check your internet connection and try again.</p></div></div></body><script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script></html>",
                            "text/html", null);
                    hideProgressBar(rootView);
                }
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // like the older callback, only for the page itself, not for its images or scripts
                    if (!request.isForMainFrame()) return;
                    view.loadData("<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/><meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'><title></title><style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}</style></head><body><div class='main-wrapper'><div style='padding-top:20%; text-align:center;'><p>Unable to connect to the server.</p><p>Please check your internet connection and try again.</p></div></div></body><script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script></html>",
                            "text/html", null);
                    hideProgressBar(rootView);
                }
            });
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);
            // Below KitKat, the WebView database path is set to the app's databases directory,
            // built from the package name.
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
                webView.getSettings().setDatabasePath(
                        "/data/data/" + webView.getContext().getPackageName() + "/databases/");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.points_fragment, null, false);
        showProgressBar(rootView);

        mainLayout = (RelativeLayout) rootView.findViewById(R.id.main_layout);
        leaderboardButtonHolder = (RelativeLayout) rootView.findViewById(R.id.leaderboard_button_holder);
        achievementButtonHolder = (RelativeLayout) rootView.findViewById(R.id.achievement_button_holder);
        leaderboardButtonIcon = (ImageView) rootView.findViewById(R.id.feed_button_icon);
        achievementButtonIcon = (ImageView) rootView.findViewById(R.id.notifications_button_icon);
        pageIndicator = rootView.findViewById(R.id.page_indicator);

        AppSettings settings = AppSettings.getInstance(getContext());

        //Set up the Achievements/Leaderboard buttons
        final int size = ModuleQueries.getModules(getActivity(), 236).size();
        // The count is taken once, and the click listener reads the same final value, so the tab
        // stays off until the view is created again.
        if (size == 0) {
            achievementButtonHolder.setEnabled(false);
            achievementButtonHolder.setAlpha(0.3f);
        }
        leaderboardButtonHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(PointsTab.LEADERBOARD);
            }
        });
        achievementButtonHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (size > 0) {
                    selectTab(PointsTab.ACHIEVEMENTS);
                }
            }
        });

        int pageColor = settings.getColor(9);

        TextView pageName = (TextView) rootView.findViewById(R.id.page_name);
        pageName.setText(settings.getLocalizedString(203));
        pageName.setTextColor(pageColor);

        TextView leaderboardButtonText = (TextView) rootView.findViewById(R.id.leaderboard_button_text);
        leaderboardButtonText.setText(settings.getLocalizedString(203));
        leaderboardButtonText.setTextColor(pageColor);
        TextView achievementsButtonText = (TextView) rootView.findViewById(R.id.achievements_button_text);
        achievementsButtonText.setText(settings.getLocalizedString(201));
        achievementsButtonText.setTextColor(pageColor);

        leaderboardButtonIcon.setImageBitmap(BitmapUtils.getTintedBitmap(getActivity(), R.drawable.leaderboard_ranking_icon, pageColor));
        achievementButtonIcon.setImageBitmap(BitmapUtils.getTintedBitmap(getActivity(), R.drawable.leaderboard_achievement_icon, pageColor));

        pageIndicator.setBackgroundColor(pageColor);

        RelativeLayout pageDetails = (RelativeLayout) rootView.findViewById(R.id.page_details);
        pageDetails.setBackgroundColor(settings.getColor(8));
        if (AppUtils.isTablet(getActivity())) {
            int padding = AppUtils.dpToPx(10, getActivity());
            int statusBarPadding = AppUtils.getStatusBarHeight(getActivity());
            pageDetails.setPadding(0, padding + statusBarPadding, 0, 0);
        }
        
        leaderboardWebView = (WebView) rootView.findViewById(R.id.leaderboard_webview);
        achievementWebView = (WebView) rootView.findViewById(R.id.achievement_webview);
      
        new BottomSheetButton(getContext(), null, rootView.findViewById(R.id.web_fragment_refresh_external_settings), new BottomSheetCallback() {
            @Override
            public void openInBrowser() {
                // Opens the page in whichever WebView is visible in an external app, through an
                // ACTION_VIEW intent on its current URL.
                WebView wv = achievementWebView.getVisibility() == View.VISIBLE ? achievementWebView : leaderboardWebView;
                String url = wv.getUrl();
                Intent implicit = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(implicit);
            }
        });
        
        for (int i=0; i<2; i++) {
            configureWebView(leaderboardWebView);
            configureWebView(achievementWebView);
        }

        achievementWebView.setVisibility(View.GONE); //Default to Leaderboard
        // Button widths are zero until layout, so the indicator is first placed after the first
        // global layout, and the listener then removes itself.
        achievementButtonHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                updateIndicator();

                achievementButtonHolder.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Log.i("EVENTAPP", "DONE First");
            }
        });

        // The query parameters from AppSettings go after "?" in the URL.
        leaderboardWebView.loadUrl(ApiEndpoints.getLeaderboardUrl() + "?" + AppSettings.getInstance(getContext()).getQueryParams(getContext()));

        return rootView;
    }

    private void selectTab(PointsTab tab) {
        // A tap on the tab already selected returns here without reloading or animating again.
        if (selectedTab == tab) return;
        selectedTab = tab;
        if (selectedTab == PointsTab.LEADERBOARD) {
            leaderboardWebView.setVisibility(View.VISIBLE);
            achievementWebView.setVisibility(View.GONE);
        } else {
            // An empty URL means the achievements page was never loaded, so it is loaded now with
            // the progress bar shown until the page finishes or fails; later visits reuse the
            // loaded page.
            if (TextUtils.isEmpty(achievementWebView.getUrl())) {
                achievementWebView.loadUrl(ApiEndpoints.getAchievementsUrl() + "?" + AppSettings.getInstance(getContext()).getQueryParams(getContext()));
                showProgressBar(rootView);
            }
            leaderboardWebView.setVisibility(View.GONE);
            achievementWebView.setVisibility(View.VISIBLE);
        }

        updateIndicator();
    }

    /**
     * Each TranslateAnimation starts from the indicator's laid-out position, not from where the
     * last one ended, and setFillAfter holds the indicator at the end point.
     */
    final void updateIndicator() {
        pageIndicator.setVisibility(View.VISIBLE);

        if (selectedTab == PointsTab.LEADERBOARD) {
            // Moves left by the achievements button's width, so with a 300px button the indicator
            // ends 300px left of its laid-out position.
            TranslateAnimation anim = new TranslateAnimation(0, -achievementButtonHolder.getWidth(), 0, 0);
            anim.setDuration(100);
            anim.setFillAfter(true);
            pageIndicator.startAnimation(anim);
        } else if (selectedTab == PointsTab.ACHIEVEMENTS) {
            // The offset subtracts the indicator's x in its row. For example, a 300px button with
            // the indicator at x=40 moves it 260px right.
            TranslateAnimation anim = new TranslateAnimation(0, achievementButtonHolder.getWidth()-pageIndicator.getLeft(), 0, 0);
            anim.setDuration(100);
            anim.setFillAfter(true);
            pageIndicator.startAnimation(anim);
        }
    }

}
