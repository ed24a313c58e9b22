/*
 * Opens the web view's current page outside the app, or hands the request to the callback when one
 * was given.
 */
package au.com.welvavan.evie.Models.web;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenBrowserClickListener implements View.OnClickListener {
	final BottomSheetMenuListener menu;


	OpenBrowserClickListener(BottomSheetMenuListener menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View view) {
		if (menu.callback == null) {
			// Uses an ACTION_VIEW intent on the current URL.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(menu.webView.getUrl()));
			menu.context.startActivity(i);
		} else {
			menu.callback.openInBrowser();
		}
	}
}
