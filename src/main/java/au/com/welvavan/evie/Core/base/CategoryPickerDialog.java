/*
 * A category dialog that hands the categories the user picks back to its owning list fragment,
 * which then relabels the filter bar and reloads its items with those categories.
 */
package au.com.welvavan.evie.Core.base;

import android.content.Context;

import au.com.welvavan.evie.Models.modules.ModuleTree;
import au.com.welvavan.evie.Views.CategoryDialog;

import java.util.ArrayList;

class CategoryPickerDialog extends CategoryDialog
{
    final SearchableListFragment owner;

    CategoryPickerDialog(SearchableListFragment owner, Context context, ArrayList<?> baseItems, String noSelectionText)
    {
        super(context, baseItems, noSelectionText);
        this.owner = owner;
    }

    @Override
    public void onCategoriesChanged(final ArrayList<ModuleTree> result)
    {
        owner.setCategories(result);
    }
}
