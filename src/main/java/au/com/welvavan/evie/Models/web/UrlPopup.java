/*
 * Web popup dialog that WebMessageHandler opens for a URL. It keeps its handler and takes no
 * action when finished.
 */
package au.com.welvavan.evie.Models.web;

import android.content.Context;

import au.com.welvavan.evie.Views.WebPopupDialog;

class UrlPopup extends WebPopupDialog {
	final WebMessageHandler owner;

	UrlPopup(WebMessageHandler owner, Context context, String url, boolean isRequest) {
		super(context, url, isRequest);
		this.owner = owner;
	}

	@Override
	protected void onFinished(boolean dismiss) {
	}
}
