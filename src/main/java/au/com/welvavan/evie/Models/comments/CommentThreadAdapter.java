/*
 * Renders each comment thread as one row with three stacked slots: a header in slot 1 and up to
 * two comments in slots 2 and 3. For a type 0 thread, the first comment is the header. Any other
 * type gets a header built from module strings and images in AppSettings. Views are looked up once
 * per inflated row and kept in a ThreadViewHolder stored as the row's tag, so recycled rows are
 * rebound field by field. Clicks go to shared listener objects built with this adapter, and
 * getView puts the comment, profile id, file name or thread each one needs into the clicked view's
 * tag.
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
import au.com.welvavan.evie.Models.DateUtils;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welberia.iag18.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public abstract class CommentThreadAdapter extends BaseAdapter {
	private ArrayList<CommentThread> threads;
	/**
	 * Both are built once from the project code: the profile image prefix, and a media prefix that
	 * already ends in t_.
	 */
	private String imageUrlPrefix, thumbUrlPrefix;

	public CommentThreadAdapter(Context context) {
		String siteId = AppSettings.getInstance(context).projectCode;
		this.imageUrlPrefix = String.format(Locale.ENGLISH, ApiEndpoints.profileImageFormat, siteId);
		this.thumbUrlPrefix = String.format(Locale.ENGLISH, ApiEndpoints.mediaUrlFormat + "t_", siteId);
	}

	/**
	 * Stored by reference; later edits to the list show only after another notifyDataSetChanged.
	 */
	public void setThreads(ArrayList<CommentThread> threads) {
		this.threads = threads;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.threads == null ? 0 : this.threads.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; row data reaches the listeners through view tags
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final CommentThread thread = this.threads.get(position);
		final AppSettings settings = AppSettings.getInstance(parent.getContext());
		final ThreadViewHolder holder;
		// Listeners, fixed height ratios and the reply label are applied only when a row is first
		// inflated. Recycled rows take the holder from the tag and keep those settings.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.activity_feed_thread, parent, false);
			holder = new ThreadViewHolder();

			holder.list1Base = (ViewGroup) view.findViewById(R.id.list1_base);
			holder.list1Base.setOnLongClickListener(this.longClickListener);
			holder.list1ImagePost = (ScalableImageView) view.findViewById(R.id.list1_image_post);
			holder.list1Image = (ImageView) view.findViewById(R.id.list1_image);
			holder.list1Subtitle = (TextView) view.findViewById(R.id.list1_subtitle);
			holder.list1Text = (TextView) view.findViewById(R.id.list1_text);
			holder.list1Title = (TextView) view.findViewById(R.id.list1_title);
			holder.list1ImagePost.setClickable(true);
			holder.list1ImagePost.setOnClickListener(this.postClickListener);
			holder.list1ImagePost.setVisibility(View.VISIBLE);
			// 0.5555556 is 5/9 for the header's media, taller than the 5/12 used by the two reply
			// slots.
			holder.list1ImagePost.heightRatio = 0.5555556f;

			holder.list2Base = (ViewGroup) view.findViewById(R.id.list2_base);
			holder.list2Base.setOnLongClickListener(this.longClickListener);
			holder.list2ImagePost = (ScalableImageView) view.findViewById(R.id.list2_image_post);
			holder.list2Image = (ImageView) view.findViewById(R.id.list2_image);
			holder.list2Subtitle = (TextView) view.findViewById(R.id.list2_subtitle);
			holder.list2Right = (TextView) view.findViewById(R.id.list2_right);
			holder.list2Title = (TextView) view.findViewById(R.id.list2_title);
			holder.list2ImagePost.setClickable(true);
			holder.list2ImagePost.setOnClickListener(this.postClickListener);
			holder.list2ImagePost.setVisibility(View.VISIBLE);
			holder.list2ImagePost.heightRatio = 0.41666666f;
			// list1Image is not wired here, because its listener depends on the thread type and is
			// set on each bind.
			holder.list2Image.setOnClickListener(this.profileClickListener);

			holder.list3Base = (ViewGroup) view.findViewById(R.id.list3_base);
			holder.list3Base.setOnLongClickListener(this.longClickListener);
			holder.list3ImagePost = (ScalableImageView) view.findViewById(R.id.list3_image_post);
			holder.list3Image = (ImageView) view.findViewById(R.id.list3_image);
			holder.list3Subtitle = (TextView) view.findViewById(R.id.list3_subtitle);
			holder.list3Right = (TextView) view.findViewById(R.id.list3_right);
			holder.list3Title = (TextView) view.findViewById(R.id.list3_title);
			holder.list3ImagePost.setClickable(true);
			holder.list3ImagePost.setOnClickListener(this.postClickListener);
			holder.list3ImagePost.setVisibility(View.VISIBLE);
			holder.list3ImagePost.heightRatio = 0.41666666f;
			holder.list3Image.setOnClickListener(this.profileClickListener);

			holder.list1Divider = view.findViewById(R.id.list1_divider);
			holder.list2Divider = view.findViewById(R.id.list2_divider);
			holder.replyButton = (TextView) view.findViewById(R.id.thread_reply);
			holder.previousButton = (TextView) view.findViewById(R.id.thread_previous);
			holder.replyButton.setOnClickListener(this.replyClickListener);
			// Both buttons share one listener and carry the current thread in their tags.
			holder.previousButton.setOnClickListener(this.replyClickListener);
			holder.replyButton.setText(settings.getLocalizedString(83));

			view.setTag(holder);
		} else {
			holder = (ThreadViewHolder) view.getTag();
		}

		// Re-tagged on every bind so a recycled row's buttons point at this row's thread.
		holder.replyButton.setTag(thread);
		holder.previousButton.setTag(thread);

		// comment1 fills slot 2 and comment2 fills slot 3; a slot whose comment stays null is
		// hidden below.
		Comment comment1 = null, comment2 = null;
		int numPrevious = 0;

		if (thread.type == 0) {
			// The header plus two replies use three comments, so the rest count as older; for
			// example, totalComments 7 gives 4. Below 3 the value is zero or negative, and the
			// button is hidden.
			numPrevious = thread.totalComments - 3;

			// Requires a type 0 thread to hold at least one comment, since get(0) throws on an
			// empty list.
			Comment sourceComment = thread.comments.get(0);
			holder.list1Base.setTag(sourceComment);
			holder.list1Title.setText(sourceComment.displayName);
			holder.list1Subtitle.setText(sourceComment.createdText);
			// Set on each bind because module threads replace it with itemClickListener on the
			// same recycled view.
			holder.list1Image.setOnClickListener(this.profileClickListener);
			// The profile listener gets the author's profile id from this tag.
			holder.list1Image.setTag(sourceComment.profileId);
			if (!TextUtils.isEmpty(sourceComment.displayImage)) {
				Picasso.with(parent.getContext())
					.load(this.imageUrlPrefix + "t_" + sourceComment.displayImage)
					.placeholder(R.drawable.blank_thumbnail)
					.into(holder.list1Image);
			} else {
				// Clears any picture left on a recycled row.
				holder.list1Image.setImageResource(R.drawable.blank_thumbnail);
			}

			if (!TextUtils.isEmpty(sourceComment.text)) {
				holder.list1Text.setVisibility(View.VISIBLE);
				holder.list1Text.setText(sourceComment.text);
			} else {
				holder.list1Text.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(sourceComment.mediaLocation)) {
				holder.list1ImagePost.setVisibility(View.VISIBLE);
				holder.list1ImagePost.setTag(sourceComment.mediaLocation);
				Picasso.with(parent.getContext())
					.load(this.thumbUrlPrefix + sourceComment.mediaLocation)
					.placeholder(R.drawable.blank_thumbnail)
					.into(holder.list1ImagePost);
			} else {
				holder.list1ImagePost.setVisibility(View.GONE);
			}

			// The later list entry goes to slot 2. With three comments, index 2 fills slot 2 and
			// index 1 fills slot 3; with two comments, index 1 fills slot 2. Any other size,
			// including more than three, fills no reply slot.
			if (thread.comments.size() == 2) {
				comment1 = thread.comments.get(1);
			}
			if (thread.comments.size() == 3) {
				comment1 = thread.comments.get(2);
				comment2 = thread.comments.get(1);
			}
		} else {
			// Here the header is not a comment, so two replies fit; for example, totalComments 5
			// gives 3 older comments.
			numPrevious = thread.totalComments - 2;

			// Clears a comment tag that a recycled row may hold from a type 0 thread.
			holder.list1Base.setTag(null);
			// The thread itself is the ModuleKey, using type as template id and id as module id.
			holder.list1Title.setText(settings.getModuleString(thread, 1));
			holder.list1Image.setOnClickListener(this.itemClickListener);
			holder.list1Image.setTag(thread);
			// Type 22 gets a schedule icon and a subtitle of the parent module's title, a newline,
			// then the date range. The subtitle stays empty when no parent module is found.
			if (thread.type == 22) {
				holder.list1Image.setImageResource(R.drawable.blank_schedule);
				String subtitle = "";
				ModuleRef mr = ModuleQueries.getParentModule(parent.getContext(), thread.type, thread.id);
				if (mr != null) {
					subtitle = settings.getModuleString(mr, 1) + '\n';
					subtitle += DateUtils.formatDateRange(thread.type, thread.id, settings);
				}
				holder.list1Subtitle.setText(subtitle);
			} else {
				// Other module types use module string 2 as the subtitle and module image 1 as the
				// icon.
				holder.list1Subtitle.setText(settings.getModuleString(thread, 2));

				String thumbName = settings.getModuleImage(thread, 1);
				if (!TextUtils.isEmpty(thumbName)) {
					// Uses the shared imageBaseUrl rather than the per-project prefixes built in
					// the constructor.
					Picasso.with(parent.getContext())
						.load(ApiEndpoints.imageBaseUrl + "t_" + thumbName)
						.into(holder.list1Image);
				} else {
					holder.list1Image.setImageResource(R.drawable.blank_thumbnail);
				}
			}
			// A module header has no body text or media, and hiding both clears what a recycled
			// type 0 row showed.
			holder.list1Text.setVisibility(View.GONE);
			holder.list1ImagePost.setVisibility(View.GONE);

			// With one comment it fills slot 2. With two, index 1 fills slot 2 and index 0 fills
			// slot 3.
			if (thread.comments.size() == 1) {
				comment1 = thread.comments.get(0);
			}
			if (thread.comments.size() == 2) {
				comment1 = thread.comments.get(1);
				comment2 = thread.comments.get(0);
			}
		}

		// comment display
		if (numPrevious > 0) {
			holder.previousButton.setVisibility(View.VISIBLE);
			// For example, 1 gives "View 1 older comment" and 4 gives "View 4 older comments".
			holder.previousButton.setText(String.format("View %s older comment%s", numPrevious, numPrevious == 1 ? "" : "s"));
		} else {
			holder.previousButton.setVisibility(View.GONE);
		}

		if (comment1 != null) {
			holder.list2Base.setTag(comment1);
			holder.list2Base.setVisibility(View.VISIBLE);
			holder.list2Title.setText(comment1.displayName);
			holder.list2Right.setText(comment1.createdText);

			if (!TextUtils.isEmpty(comment1.text)) {
				holder.list2Subtitle.setVisibility(View.VISIBLE);
				holder.list2Subtitle.setText(comment1.text);
			} else {
				// INVISIBLE rather than GONE, so a reply without text keeps the subtitle's space
				// in the layout.
				holder.list2Subtitle.setVisibility(View.INVISIBLE);
			}

			holder.list2Image.setTag(comment1.profileId);
			if (!TextUtils.isEmpty(comment1.displayImage)) {
				Picasso.with(parent.getContext()).load(this.imageUrlPrefix + "t_" + comment1.displayImage).placeholder(R.drawable.blank_thumbnail).into(holder.list2Image);
			} else {
				holder.list2Image.setImageResource(R.drawable.blank_thumbnail);
			}

			if (!TextUtils.isEmpty(comment1.mediaLocation)) {
				holder.list2ImagePost.setVisibility(View.VISIBLE);
				holder.list2ImagePost.setTag(comment1.mediaLocation);
				Picasso.with(parent.getContext()).load(this.thumbUrlPrefix + comment1.mediaLocation).placeholder(R.drawable.blank_thumbnail).into(holder.list2ImagePost);
			} else {
				holder.list2ImagePost.setVisibility(View.GONE);
			}
			// The divider under the header shows only when slot 2 is filled; list2Divider below
			// follows slot 3 the same way.
			holder.list1Divider.setVisibility(View.VISIBLE);
		} else {
			// Clears the tag so a hidden slot no longer carries the previous thread's comment.
			holder.list2Base.setTag(null);
			holder.list2Base.setVisibility(View.GONE);
			holder.list1Divider.setVisibility(View.GONE);
		}

		// Slot 3 is bound exactly like slot 2, using comment2.
		if (comment2 != null) {
			holder.list3Base.setTag(comment2);
			holder.list3Base.setVisibility(View.VISIBLE);
			holder.list3Title.setText(comment2.displayName);
			holder.list3Right.setText(comment2.createdText);

			if (!TextUtils.isEmpty(comment2.text)) {
				holder.list3Subtitle.setVisibility(View.VISIBLE);
				holder.list3Subtitle.setText(comment2.text);
			} else {
				holder.list3Subtitle.setVisibility(View.INVISIBLE);
			}

			holder.list3Image.setTag(comment2.profileId);
			if (!TextUtils.isEmpty(comment2.displayImage)) {
				Picasso.with(parent.getContext())
					.load(this.imageUrlPrefix + "t_" + comment2.displayImage)
					.placeholder(R.drawable.blank_thumbnail)
					.into(holder.list3Image);
			} else {
				holder.list3Image.setImageResource(R.drawable.blank_thumbnail);
			}

			if (!TextUtils.isEmpty(comment2.mediaLocation)) {
				holder.list3ImagePost.setVisibility(View.VISIBLE);
				holder.list3ImagePost.setTag(comment2.mediaLocation);
				Picasso.with(parent.getContext()).load(this.thumbUrlPrefix + comment2.mediaLocation).placeholder(R.drawable.blank_thumbnail).into(holder.list3ImagePost);
			} else {
				holder.list3ImagePost.setVisibility(View.GONE);
			}
			holder.list2Divider.setVisibility(View.VISIBLE);
		} else {
			holder.list3Base.setTag(null);
			holder.list3Base.setVisibility(View.GONE);
			holder.list2Divider.setVisibility(View.GONE);
		}

		return view;
	}

	// events
	public abstract void onModuleSelected(int templateId, int moduleId);
	/**
	 * A subclass supplies these hooks for row actions; each listener object below is constructed
	 * with this adapter.
	 */
	public abstract void onCommentAction(Comment comment);
	public abstract void onCommentsSelected(int templateId, int moduleId);
	public abstract void onProfileSelected(String profileId);
	public abstract void onPostImageSelected(String fileName);

	/**
	 * One shared instance of each kind serves every row, so per-row data must come from the
	 * clicked view, which getView tags on each bind.
	 */
	private View.OnClickListener profileClickListener = new ProfileClickListener(this);

	private View.OnClickListener postClickListener = new PostImageClickListener(this);

	private View.OnClickListener replyClickListener = new ThreadReplyClickListener(this);

	private View.OnClickListener itemClickListener = new ThreadItemClickListener(this);

	/**
	 * Attached to all three slot bases, whose tags hold that slot's comment or null.
	 */
	private View.OnLongClickListener longClickListener = new CommentLongClickListener(this);
}
