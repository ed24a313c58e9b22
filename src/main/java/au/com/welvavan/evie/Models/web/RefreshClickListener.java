/*
 * Reloads the web view by loading its current URL again.
 */
package au.com.welvavan.evie.Models.web;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final BottomSheetMenuListener menu;

	RefreshClickListener(BottomSheetMenuListener menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View view) {
		menu.webView.loadUrl(menu.webView.getUrl());
	}
}
