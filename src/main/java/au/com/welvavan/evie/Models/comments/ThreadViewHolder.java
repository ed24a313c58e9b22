package au.com.welvavan.evie.Models.comments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ScalableImageView;

/**
 * The views of one thread card (layout activity_feed_thread): the source post or module (1) and
 * the two latest replies (2, 3).
 */
class ThreadViewHolder {
	/**
	 * Suffix 1 is the source post or module; 2 and 3 are the two latest replies.
	 */
	ViewGroup list1Base, list2Base, list3Base;
	ScalableImageView list1ImagePost, list2ImagePost, list3ImagePost;
	ImageView list1Image, list2Image, list3Image;
	TextView list1Title, list1Subtitle, list1Text, list2Title, list2Subtitle, list2Right, list3Title, list3Subtitle, list3Right;
	View list1Divider, list2Divider;
	/**
	 * Both buttons use ThreadReplyClickListener.
	 */
	TextView replyButton, previousButton;
}
