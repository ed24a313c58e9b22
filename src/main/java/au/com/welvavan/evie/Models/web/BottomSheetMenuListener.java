/*
 * Opens an action sheet on click, holding the items that were enabled when the button was set up.
 * The item listeners read this object's fields to reach the web view, context and callback.
 */
package au.com.welvavan.evie.Models.web;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import au.com.welvavan.evie.Views.ActionSheet;

class BottomSheetMenuListener implements View.OnClickListener {
	final BottomSheetButton owner;
	final Context context;
	final boolean showRefresh;
	final WebView webView;
	final boolean showBrowser;
	final BottomSheetCallback callback;


	BottomSheetMenuListener(BottomSheetButton owner, Context context, boolean showRefresh, WebView webView, boolean showBrowser, BottomSheetCallback callback) {
		this.owner = owner;
		this.context = context;
		this.showRefresh = showRefresh;
		this.webView = webView;
		this.showBrowser = showBrowser;
		this.callback = callback;
	}

	@Override
	public void onClick(View view) {
		// A new sheet is built on every click, using the flag values captured at construction.
		ActionSheet actionSheet = ActionSheet.create(context);

		if(showRefresh) actionSheet.addItem("Refresh View", "bi_73.png", new RefreshClickListener(this));

		if(showBrowser) actionSheet.addItem("Open content in browser", "bi_15.png", new OpenBrowserClickListener(this));

		actionSheet.show();
	}
}
