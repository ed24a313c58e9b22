/*
 * Forwards a click on the filter bar's categories control to its owning fragment, which opens the
 * category picker dialog.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;

class CategoriesClickListener implements View.OnClickListener
{
    final SearchableListFragment owner;

    CategoriesClickListener(final SearchableListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v)
    {
        owner.showCategoryDialog();
    }
}
