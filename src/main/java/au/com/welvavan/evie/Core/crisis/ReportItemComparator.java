package au.com.welvavan.evie.Core.crisis;

import java.util.Comparator;

import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.modules.ModuleRef;

/**
 * Raw Comparator: both arguments are cast to ModuleRef, so any other type throws
 * ClassCastException.
 */
class ReportItemComparator implements Comparator
{
    final CrisisScreen fragment;

    ReportItemComparator(final CrisisScreen fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Returns 1 when the first item's sort value is greater, -1 when it is smaller and 0 when they
     * are equal. For example, sort values 7 and 3 give 1, 3 and 7 give -1, and 3 and 3 give 0.
     */
    public int compareItems(final ModuleRef moduleRef1, final ModuleRef moduleRef2)
    {
        int ref1Val = ModuleQueries.getSortValue(fragment.getContext(), moduleRef1);
        int ref2Val = ModuleQueries.getSortValue(fragment.getContext(), moduleRef2);

        // Orders items by ascending sort value
        return ref1Val < ref2Val ? -1 : (ref1Val == ref2Val ? 0 : 1);
    }

    @Override
    public int compare(final Object object1, final Object object2)
    {
        return compareItems((ModuleRef) object1, (ModuleRef) object2);
    }
}
