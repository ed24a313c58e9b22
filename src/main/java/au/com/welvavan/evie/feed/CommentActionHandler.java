/*
 * Handles taps in the feed's comment thread list by opening content, comments, profiles or a
 * full-screen image through the host ActivityFeedFragment and its activity. Comment actions go
 * through an action sheet whose items pass the comment to ViewProfileListener,
 * ReportCommentListener or DeleteCommentListener.
 */
package au.com.welvavan.evie.feed;

import android.content.Context;
import android.content.Intent;

import au.com.welvavan.evie.Core.ActionDispatcher;
import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Models.ActivityCallbacks;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.comments.Comment;
import au.com.welvavan.evie.Models.comments.CommentThreadAdapter;
import au.com.welvavan.evie.SharedUI.FullImageActivity;
import au.com.welvavan.evie.Views.ActionSheet;

import java.util.Locale;

class CommentActionHandler extends CommentThreadAdapter {

    final ActivityFeedFragment fragment;

    CommentActionHandler(ActivityFeedFragment f, Context context) {
        super(context);
        fragment = f;
    }

    @Override
    public void onModuleSelected(int templateId, int moduleId) {
        // The activity is cast to ActivityCallbacks, so the host activity must implement it; the
        // fragment's feedPageIndex is passed along.
        ActionDispatcher.openContent(fragment.getActivity(), (ActivityCallbacks)fragment.getActivity(), templateId, moduleId, null, fragment.feedPageIndex, 0);
    }

    @Override
    public void onCommentAction(Comment comment) {
        // show comment option actionsheet
        ActionSheet as = ActionSheet.create(fragment.getActivity());
        as.addItem("View " + comment.displayName, "bi_41.png", new ViewProfileListener(this, comment));
        as.addItem("Report This Comment", "bi_38.png", new ReportCommentListener(this, comment));

        // if this is the user's comment then allow them to delete it.
        String profileId = AppSettings.getInstance(fragment.getActivity()).getUserString("publicId");
        // The delete item appears only when the signed-in user's publicId equals the comment's
        // profileId.
        if (profileId.equals(comment.profileId)) {
            as.addItem("Delete This Comment", "bi_38.png", new DeleteCommentListener(this, comment));
        }

        as.show();
    }

    @Override
    public void onPostImageSelected(String imageUrl) {

        // Any exception while building or starting the intent is caught and ignored, so the tap
        // then does nothing.
        try {
            Intent intent = new Intent(fragment.getActivity(), FullImageActivity.class);
            // The trailing %s is appended to the endpoint format, and projectCode and imageUrl
            // fill its placeholders in order.
            intent.putExtra("imageUrl", String.format(Locale.ENGLISH, ApiEndpoints.mediaUrlFormat + "%s", AppSettings.getInstance(fragment.getActivity()).projectCode, imageUrl));
            fragment.getActivity().startActivity(intent);

        } catch (Exception ex) {

        }
    }

    /**
     * The host activity must be a BaseActivity for this cast.
     */
    @Override
    public void onCommentsSelected(int templateId, int moduleId) {
        ((BaseActivity)fragment.getActivity()).openComment(templateId, moduleId, fragment.feedPageIndex);
    }

    @Override
    public void onProfileSelected(String profileId) {
        fragment.openProfile(profileId);
    }




}
