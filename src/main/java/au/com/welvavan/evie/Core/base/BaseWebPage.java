/*
 * Base fragment for pages that show their content in a ParallaxWebView and exchange messages with
 * the page's scripts. onLayoutReady configures the web view, installs the scroll header and then
 * calls the subclass's loadContent. PageWebViewClient drives the progress display, top padding and
 * URL interception. Script callbacks come back through WebMessageHandler into the
 * WebMessageCallbacks methods, which answer by running javascript: URLs. A login code reported by
 * the page starts an AccessCodeRequest, and that request calls back into requestAccessCode,
 * dismissProgress and loadContent.
 */
package au.com.welvavan.evie.Core.base;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.AppEventListener;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.web.WebMessageCallbacks;
import au.com.welvavan.evie.Models.web.WebMessageHandler;
import au.com.welvavan.evie.Models.sync.CacheEntry;
import au.com.welvavan.evie.Models.sync.SyncStore;
import au.com.welvavan.evie.Views.ParallaxWebView;
import au.com.welvavan.evie.feed.NoteEditFragment;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebPage extends ContentFragment implements AppEventListener, WebMessageCallbacks {
    /**
     * Counts access-code attempts for the current login; onLogin resets it to 0 and
     * requestAccessCode increments it before sending.
     */
    protected int retryCount = 0;

    /**
     * Combined header and subheader height divided by header width, written by
     * HeaderHeightListener and read by buildPaddingScript.
     */
    protected float heightRatio;
    /**
     * Created on the first handleUrl call and reused after that.
     */
    protected WebMessageHandler messageHandler;

    /**
     * The count is checked before sending, so with a fresh count of 0 the fourth call in a row
     * gives up and only dismisses progress.
     */
    void requestAccessCode(String accessCode) {
        retryCount++;
        if (retryCount > 3) {
            dismissProgress();
            return;
        }

        // The code is added to the standard request body from AppSettings, and the same code is
        // handed to the task so a null reply can retry with it.
        JSONObject request = AppSettings.createRequestJson(getContext());
        try {
            request.put("accessCode", accessCode);
            new AccessCodeRequest(this, ApiEndpoints.getAccessCodeUrl(), accessCode).execute(request);
        } catch (JSONException e) {
            dismissProgress();
        }
    }

    @Override
    public void onDestroy() {
        // Loading a blank page before teardown stops the current page's content; errors are
        // ignored so super.onDestroy always runs.
        try {
            if (webView != null) {
                webView.loadUrl("about:blank");
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    public abstract void loadContent();

    /**
     * Null until onLayoutReady runs, so openSection and fetchKey expect the layout to be ready.
     */
    public ParallaxWebView webView;

    @Override
    public void onLayoutReady(RelativeLayout container) {
        AppSettings settings = AppSettings.getInstance(getContext());
        webView = new ParallaxWebView(getContext(), this);

        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setBackgroundColor(Color.WHITE);
        // 50 means an initial scale of 50 percent, with wide viewport and zoom enabled so pages
        // can be zoomed in from there.
        webView.setInitialScale(50);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));

        // leave space for the banner
        if (bannerId > 0) {
            webParams.addRule(RelativeLayout.ABOVE, bannerId);
        } else {
            webParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        webView.setLayoutParams(webParams);
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        // The database path is set only below KITKAT. From KITKAT on, remote debugging of web
        // contents is turned on only when the app is built debuggable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String databasePath = "/data/data/" + webView.getContext().getPackageName() + "/databases/";
            webView.getSettings().setDatabasePath(databasePath);
        } else if ((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            ParallaxWebView.setWebContentsDebuggingEnabled(true);
        }

        // allow cookies
        try {
            CookieManager.getInstance().setAcceptCookie(true);
        } catch (Exception ex) {
        }

        // Must run after webView is created, because it attaches the scroll listener to it.
        initScrollHeader();

        // Index 0 places the web view beneath every other child of the container, such as the
        // header overlay.
        container.addView(webView, 0);
        loadContent();

        addRefreshButton(webView, null);
    }

    @Override
    public void showBanner(JSONObject banner) {
    }

    @Override
    public void refreshContent() {
        loadContent();
    }

    @Override
    public void startBeaconTracking() {
    }

    @Override
    public void stopBeaconTracking() {
    }

    @Override
    public void onInitComplete() {
    }

    @Override
    public void closeBanners() {
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onProfileChanged() {
    }

    @Override
    public void onSettingsChanged() {
    }

    @Override
    public void onLocationChanged() {
    }

    @Override
    public void onStepsReceived(JSONObject counts) {
    }

    @Override
    public void onFloorChanged(JSONObject floor) {
    }

    @Override
    public void openSection(String sectionKey, String photoId) {
        // Both values are escaped, then wrapped in a script that calls
        // window[sectionKey](photoId); for example "show" and "a'b" give window['show']('a\'b').
        String loadUrl = String.format(Locale.ENGLISH, "javascript:(function () { window['%s']('%s'); })()", escapeJs(sectionKey), escapeJs(photoId));
        webView.loadUrl(loadUrl);
    }

    @Override
    public void openDetails(JSONObject details) {
    }

    @Override
    public void uploadItem(JSONObject item) {
    }

    @Override
    public void showFilter() {
    }

    @Override
    public void openProfileNotes(String profileId, String noteData) {
        NoteEditFragment fragment = new NoteEditFragment();
        fragment.setNoteInfo("prfn-" + profileId, 7, noteData);
        getModuleActivity().showFragment(fragment, pageIndex, true);
    }

    @Override
    public void openPluginNotes(String templateId, String noteData) {
        NoteEditFragment fragment = new NoteEditFragment();
        fragment.setNoteInfo("pn-" + templateId, 3, noteData);
        getModuleActivity().showFragment(fragment, pageIndex, true);
    }

    @Override
    public void storeKey(String key, String value) {
        // An empty or null key is ignored rather than stored.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Page keys are stored with the "pg-" prefix and entry type 4; fetchKey reads back the
        // same prefix and type.
        SyncStore.putEntry(getActivity(), "pg-" + key, 4, value, true);
    }

    @Override
    public void fetchKey(String key, String handler) {
        // A missing entry gives an empty string, so the handler is always called even when nothing
        // was stored.
        String value = "";
        SyncStore store = new SyncStore(getContext());
        CacheEntry entry = store.getEntry("pg-" + key, 4);
        if (entry != null) {
            value = entry.data;
        }

        String loadUrl = String.format(Locale.ENGLISH, "javascript:(function () { window['%s']('%s'); })()", escapeJs(handler), escapeJs(value));
        webView.loadUrl(loadUrl);
    }

    // escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void onLoggedIn(JSONObject userInfo) {
    }

    @Override
    public void onLogin(JSONObject loginInfo) {
        String callback = "";

        try {
            // A missing "code" is only logged; callback stays empty and no request is made.
            callback = loginInfo.getString("code");
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }

        if (!TextUtils.isEmpty(callback)) {
            // Only the presence of "silent" matters, not its value; when it is present the request
            // runs without a progress message.
            if (!loginInfo.has("silent")) {
                showProgress(AppSettings.getInstance(getContext()).getLocalizedString(7));
            }
            // Each new login starts a fresh attempt count before the first request.
            retryCount = 0;
            requestAccessCode(callback);
        }
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onCancelled() {
    }

    protected void initScrollHeader() {
        // The height is nonzero only with a translucent status bar and a non-full-screen activity;
        // it becomes the overlay's height and the scroll listener's threshold.
        int statusHeight = AppUtils.hasTranslucentStatusBar() && !getModuleActivity().isFullScreen() ? AppUtils.getStatusBarHeight(getContext()) : 0;

        final View headerView = new View(getContext());
        headerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight));
        headerView.setBackgroundColor(AppSettings.getInstance(getContext()).getColor(8));
        // The overlay starts fully transparent, and WebPageScrollListener raises its alpha as the
        // page scrolls.
        headerView.setAlpha(0);

        // With zero height the overlay is never added, but the listener still gets it and leaves
        // its alpha alone because the threshold is 0.
        if (statusHeight > 0) {
            mainContent.addView(headerView);
        }

        webView.setScrollingListener(new WebPageScrollListener(this, statusHeight, headerView));

        // heightRatio is measured just before the first draw, when header sizes are known.
        mainContent.getViewTreeObserver().addOnPreDrawListener(new HeaderHeightListener(this));
    }

    protected void injectPadding(WebView view) {
        try {
            // The progress bar is removed only if building and loading the script succeeds; any
            // error is swallowed.
            String script = buildPaddingScript();
            view.loadUrl(script);
            removeProgressBar();
        } catch (Exception ex) {
        }
    }

    private String buildPaddingScript() {
        // %f prints six decimals, so 0.5625 becomes 0.562500, and Locale.ENGLISH keeps a dot as
        // the decimal separator in the script. On a 400px-wide window the top padding would then
        // be 225px.
        String template = "javascript:(function () { document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * %f) + 'px'; })()";
        return String.format(Locale.ENGLISH, template, heightRatio);
    }

    protected boolean handleUrl(String url) {
        // The handler is created lazily because it needs the context and pageIndex.
        if (messageHandler == null) {
            messageHandler = new WebMessageHandler(getContext(), pageIndex, this, this);
        }
        // Returns true when the handler consumed the URL, which stops the web view from loading
        // it.
        return messageHandler.handleCallbackUrl(url);
    }
}
