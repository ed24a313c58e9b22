/*
 * Builds, loads and shows a full-screen, untitled popup from its constructor, so creating a
 * subclass is enough to display it. A JavaScript-enabled WebView loads the page. Navigations to
 * "callback:" links are caught and read as URL-encoded JSON whose "type" picks the outcome. Close,
 * a recognised callback, or a cancel by back key or outside tap (when cancelable) each end in
 * onFinished, with true only for "success".
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welberia.iag18.R;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Shows a web page in a popup at once. The page ends it with a "callback:" message of type
 * "success" or "cancel"/"cancelled", or the user with Close; then onFinished gets the outcome.
 */
public abstract class WebPopupDialog extends Dialog {

    public WebPopupDialog(Context context, String url, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_popup_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(cancelable);
        // Cancelling already dismisses the dialog, so this path reports false without going
        // through finish.
        setOnCancelListener(d -> onFinished(false));

        findViewById(R.id.web_popup_close).setOnClickListener(v -> finish(false));

        WebView webView = (WebView) findViewById(R.id.web_popup_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (!link.startsWith("callback:")) {
                    return false;
                }
                try {
                    // For example "callback:%7B%22type%22%3A%22success%22%7D" decodes to
                    // {"type":"success"} and finishes with true. Bad JSON or a missing type falls
                    // into the catch, and an unknown type is ignored.
                    String type = new JSONObject(URLDecoder.decode(link.substring("callback:".length()), "UTF-8")).getString("type");
                    if (type.equals("success")) {
                        finish(true);
                    } else if (type.equals("cancel") || type.equals("cancelled")) {
                        finish(false);
                    }
                } catch (Exception e) {
                    // not a message for the popup
                }
                return true;
            }
        });
        webView.loadUrl(url);

        show();
    }

    private void finish(boolean result) {
        dismiss();
        onFinished(result);
    }

    protected abstract void onFinished(boolean result);
}
