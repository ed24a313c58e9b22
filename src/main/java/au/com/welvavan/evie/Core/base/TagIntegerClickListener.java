/*
 * Click handler that unboxes the clicked view's tag and passes it to dispatchAction; the tag must
 * be a non-null Integer.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;

class TagIntegerClickListener implements View.OnClickListener {
    final ContentFragment page;

    TagIntegerClickListener(ContentFragment page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        page.dispatchAction((Integer) view.getTag());
    }
}
