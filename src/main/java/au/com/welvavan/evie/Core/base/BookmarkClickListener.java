/*
 * Click handler that takes the first child of the page's favourites container as the bookmark icon
 * and asks the page to toggle the bookmark with it; that child must be an ImageView.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;
import android.widget.ImageView;

class BookmarkClickListener implements View.OnClickListener {
    final ContentFragment page;

    BookmarkClickListener(ContentFragment page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        ImageView favouriteIcon = (ImageView) page.favouritesContainer.getChildAt(0);
        page.toggleBookmark(favouriteIcon, page);
    }
}
