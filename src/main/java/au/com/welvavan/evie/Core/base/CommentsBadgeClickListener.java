/*
 * Click handler for the comments action: it opens comments for the page's template id, module id
 * and page index, then recolours the badge inside the clicked view.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;

import au.com.welvavan.evie.Views.BadgeView;
import au.com.welberia.iag18.R;

class CommentsBadgeClickListener implements View.OnClickListener {
    final ContentFragment page;

    CommentsBadgeClickListener(ContentFragment page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        page.getModuleActivity().openComment(page.template.id, page.moduleId, page.pageIndex);
        // The badge is looked up inside the clicked view, so that view must contain
        // action_bar_comments_badge.
        BadgeView badge = (BadgeView) view.findViewById(R.id.action_bar_comments_badge);
        badge.setColors(-8487298, page.getResources().getColor(R.color.actionBarBackground));
    }
}
