/*
 * Sets up a button for the web view's action sheet from feature flags 20 and 21, which enable the
 * refresh item and the open-in-browser item.
 */
package au.com.welvavan.evie.Models.web;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welberia.iag18.R;

public class BottomSheetButton
{
    public BottomSheetButton(Context context, WebView webView, View button, BottomSheetCallback callback) {
        AppSettings settings = AppSettings.getInstance(context);

        boolean showRefresh = settings.isFeatureEnabled(20);
        boolean showBrowser = settings.isFeatureEnabled(21);

        // With both items off, the button is hidden and gets no listener.
        if (!showRefresh && !showBrowser) {
            button.setVisibility(View.GONE);
            return;
        }

        // Only an ImageView gets the sheet-opening background image.
        if (button instanceof ImageView) {
            button.setBackgroundResource(R.drawable.open_bottom_sheet);
        }

        button.setOnClickListener(new BottomSheetMenuListener(this, context, showRefresh, webView, showBrowser, callback));
    }
}
