/*
 * Opens FullImageActivity for a tapped media image. The full-size URL is built from
 * mediaUrlFormat, the project code and the file name in the view's tag, without the t_ used for
 * thumbnails.
 */
package au.com.welvavan.evie.Models.comments;

import android.content.Intent;
import android.view.View;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.SharedUI.FullImageActivity;

import java.util.Locale;

class ImageClickListener implements View.OnClickListener {
	final CommentImageAdapter adapter;

	ImageClickListener(CommentImageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		try {
			// An exception, such as a ClassCastException when the tag is not a String, is caught
			// and ignored, so the tap does nothing.
			String fileName = (String) v.getTag();
			Intent i = new Intent(this.adapter.context, FullImageActivity.class);
			i.putExtra("imageUrl", String.format(Locale.ENGLISH, ApiEndpoints.mediaUrlFormat + "%s", AppSettings.getInstance(this.adapter.context).projectCode, fileName));
			this.adapter.context.startActivity(i);
		} catch (Exception e) {}
	}
}
