/*
 * Builds the click action for one button of a web page's bottom sheet. A click finds the first
 * WebView under the handler's fragment view and runs a javascript: URL that calls the global
 * function named by callback, with reference as its one string argument. If there is no fragment,
 * no view or no WebView, the click does nothing.
 */
package au.com.welvavan.evie.Models.web;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Locale;

/**
 * A button of a web page's bottom sheet: calls the page's callback function with the sheet's
 * reference, in the web view of the handler's screen.
 */
public class BottomSheetItemListener implements View.OnClickListener {
    private final WebMessageHandler handler;
    private final String callback;
    private final String reference;

    public BottomSheetItemListener(WebMessageHandler handler, String callback, String reference) {
        this.handler = handler;
        this.callback = callback;
        this.reference = reference;
    }

    @Override
    public void onClick(View view) {
        WebView webView = handler.fragment == null ? null : findWebView(handler.fragment.getView());
        if (webView != null) {
            // Both values sit inside single-quoted JavaScript strings, so they are escaped first;
            // window['name'] lets the function name be any string.
            webView.loadUrl(String.format(Locale.ENGLISH, "javascript:(function () { window['%s']('%s'); })()",
                    escape(callback), escape(reference)));
        }
    }

    /**
     * Searches depth-first in child order and returns the first WebView met, or the view itself if
     * it is one. A null view matches neither check and yields null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String escape(String value) {
        // Backslashes are doubled before quotes are escaped, because doing it the other way would
        // double the backslash just added before each quote. For example, it's becomes it\'s, and
        // a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
