/*
 * Lists a flat set of comments, one row each, showing author name, text, time, a profile thumbnail
 * and an optional media thumbnail. setComments replaces the list and refreshes the view. getView
 * rebinds every field of a possibly recycled row, so nothing from an earlier comment stays
 * visible. Profile taps go to a per-row CommentProfileClickListener holding the position. Media
 * taps go to one shared ImageClickListener, which reads the file name from the tapped image's tag.
 */
package au.com.welvavan.evie.Models.comments;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welberia.iag18.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class CommentImageAdapter extends BaseAdapter {
	/**
	 * Package-visible so ImageClickListener can build intents and start activities with it.
	 */
	Context context;
	private String imageUrlPrefix;
	private ArrayList<Comment> comments;
	
	public CommentImageAdapter(Context context) {
		this.context = context;
		// Built once from the project code read at construction.
		this.imageUrlPrefix = String.format(Locale.ENGLISH, ApiEndpoints.profileImageFormat, AppSettings.getInstance(this.context).projectCode);
	}
	
	/**
	 * Stores the list by reference; later edits to it show only after another
	 * notifyDataSetChanged.
	 */
	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.comments == null ? 0 : this.comments.size();
	}
	@Override
	public Object getItem(int pos) {
		return this.comments == null ? null : this.comments.get(pos);
	}
	@Override
	public long getItemId(int pos) {
		return 0;
	}
	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		Comment comment = this.comments.get(pos);

		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.list_comment_image, parent, false);
		}

		// The row's tag is the comment object itself.
		v.setTag(comment);

		((TextView) v.findViewById(R.id.list_title)).setText(comment.displayName);
		TextView tSubtitle = ((TextView) v.findViewById(R.id.list_subtitle));
		tSubtitle.setText(comment.text);
		tSubtitle.setVisibility(TextUtils.isEmpty(comment.text) ? View.GONE : View.VISIBLE);
		((TextView) v.findViewById(R.id.list_right)).setText(comment.createdText);

		ImageView profileImageView = (ImageView) v.findViewById(R.id.list_image);
		// Resetting to the blank thumbnail first keeps a recycled row from showing the previous
		// comment's picture when this comment has no displayImage.
		profileImageView.setImageResource(R.drawable.blank_thumbnail);
		profileImageView.setOnClickListener(new CommentProfileClickListener(this, pos));

		if (comment.displayImage != null && comment.displayImage.length() > 0) {
			// The profile thumbnail URL is the prefix, then t_, then the file name.
			Picasso.with(this.context)
				.load(this.imageUrlPrefix + "t_" + comment.displayImage)
				.placeholder(R.drawable.blank_thumbnail)
				.into(profileImageView);
		}

		if (!TextUtils.isEmpty(comment.mediaLocation)) {
			ScalableImageView imgPost = (ScalableImageView) v.findViewById(R.id.list_image_post);
			imgPost.setClickable(true);
			imgPost.setOnClickListener(this.imageClickListener);
			imgPost.setVisibility(View.VISIBLE);
			// 0.41666666 is 5/12, the same ratio the thread adapter gives its reply images.
			imgPost.heightRatio = 0.41666666f;
			// The bare file name in the tag is what ImageClickListener turns into the full-size
			// URL.
			imgPost.setTag(comment.mediaLocation);

			// The format gets an extra t_%s slot, so project code and file name abc.jpg yield the
			// media URL followed by t_abc.jpg.
			Picasso.with(this.context)
				.load(String.format(Locale.ENGLISH, ApiEndpoints.mediaUrlFormat + "t_%s", AppSettings.getInstance(this.context).projectCode, comment.mediaLocation))
				.placeholder(R.drawable.blank_thumbnail)
				.into(imgPost);
		} else {
			// Hidden on every row without media, because a recycled row may still show it from an
			// earlier comment.
			v.findViewById(R.id.list_image_post).setVisibility(View.GONE);
		}
		return v;
	}

	/**
	 * One instance serves all rows, since each tap's file name travels in the clicked view's tag.
	 */
	private View.OnClickListener imageClickListener = new ImageClickListener(this);
}
