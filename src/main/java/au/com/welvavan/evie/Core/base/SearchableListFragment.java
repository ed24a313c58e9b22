/*
 * A content fragment that lists module items under an optional filter bar offering a category
 * picker and a text search. onLayoutReady builds the list, adds a spacer row with its helpers and
 * binds the adapter: HeaderLayoutListener sizes the spacer and ParallaxScrollListener moves the
 * header on scroll. applySearch narrows sortedItems by text, and setCategories stores new category
 * filters and reloads, after which loadItems reapplies the saved search. The helper listeners read
 * and write this fragment's package-visible view fields directly, so those fields must be set
 * before the listeners run.
 */
package au.com.welvavan.evie.Core.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.ModuleAdapter;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welvavan.evie.Models.modules.ModuleTree;
import au.com.welvavan.evie.Views.CategoryDialog;
import au.com.welvavan.evie.Views.ContentListView;
import au.com.welvavan.evie.Views.DividerDrawable;
import au.com.welberia.iag18.R;

import java.util.ArrayList;

public class SearchableListFragment extends ContentFragment
{
    public ModuleAdapter adapter;

    public ContentListView listView;

    protected CategoryDialog categoryDialog;

    protected View categoriesView;

    /**
     * A list header row that reserves space under the overlaid header; it stays null when scroll
     * effects are unsupported.
     */
    protected View headerSpacer;

    /**
     * A status-bar-high strip in the filter bar colour that fades in as the header scrolls away.
     * It exists only when a translucent status bar leaves room for it, and its presence switches
     * the parallax and search math to allow for the status height.
     */
    protected View dimView;

    /**
     * The last query as typed, kept so a reload can apply it again; empty means no filtering.
     */
    protected CharSequence searchText = "";

    /**
     * Set by setSearchMode and never cleared here; a rebuilt layout reapplies search mode while it
     * is true.
     */
    protected boolean inSearch = false;

    boolean collapsed = false;

    /**
     * The items matching the current query, or null while the query is empty.
     */
    ArrayList<ModuleRef> searchResults;

    @Override
    protected View createHeaderView(final LayoutInflater inflater)
    {
        // Only layout type 300 gets a filter bar; other layouts have no custom header.
        if (template.layoutType != 300)
            return null;

        AppSettings settings = AppSettings.getInstance(getActivity());

        // As the branches below treat it, setting 105 selects the bar: 0 none, 1 search only, 2
        // categories only, 3 both.
        int filterBarMode = settings.getIntValue(template.id, moduleId, 105);

        if (filterBarMode == 0)
            return null;

        if (filterBarMode == 2 || filterBarMode == 3)
        {
            // Scheme 1 always builds the category tree, while scheme 3 builds it only when a
            // category exists for this template and module.
            if (template.calculationScheme == 1)
                filters = ModuleTree.buildTree(getActivity(), template.id, moduleId);
            if (template.calculationScheme == 3)
            {
                if (ModuleQueries.findCategory(getActivity(), template.id, moduleId) != null)
                    filters = ModuleTree.buildTree(getActivity(), template.id, moduleId);
            }
        }

        // Categories-only mode with no categories has nothing to show, so no bar is created.
        if (filterBarMode == 2 && (filters == null || filters.size() == 0))
            return null;

        View header = inflater.inflate(R.layout.filter_bar, null /* wrapper */);

        header.setBackgroundColor(settings.getColor(8));
        int textColour = settings.getColor(9);
        // When the bar colour is not light, the _dark icon variants replace the layout's defaults
        // below.
        boolean isLightColour = AppUtils.isLightColour(settings.getColor(8));

        categoriesView = header.findViewById(R.id.filter_categories);

        if (filterBarMode == 1 || filters == null || filters.size() == 0)
            categoriesView.setVisibility(View.GONE);
        else
        {
            TextView catText = (TextView) header.findViewById(R.id.filter_categories_text);
            catText.setText(AppSettings.getInstance(getActivity()).getLocalizedString(44));
            catText.setTextColor(textColour);

            if (!isLightColour)
            {
                ImageView icon = (ImageView) header.findViewById(R.id.filter_categories_icon);
                icon.setImageResource(R.drawable.icon_categories_dark);
            }

            // A click opens showCategoryDialog through CategoriesClickListener.
            categoriesView.setOnClickListener(new CategoriesClickListener(this));
        }

        if (filterBarMode == 2)
        {
            View searchHook = header.findViewById(R.id.filter_search);
            searchHook.setVisibility(View.GONE);
        }
        else
        {
            EditText entry = (EditText) header.findViewById(R.id.filter_search_text);
            entry.setHint(settings.getLocalizedString(45));
            entry.setTextColor(textColour);
            entry.setHintTextColor(textColour);

            if (!isLightColour)
            {
                ImageView icon = (ImageView) header.findViewById(R.id.filter_search_icon);
                icon.setImageResource(R.drawable.icon_search_dark);
            }

            // Each edit of the search box is handed to a SearchTextWatcher bound to this fragment.
            entry.addTextChangedListener(new SearchTextWatcher(this));
        }

        return header;
    }

    @Override
    public void onLayoutReady(final RelativeLayout layout)
    {
        // The list must exist before addHeaderSpacer attaches its row and listeners, and header
        // rows go in before setAdapter because older Android versions reject addHeaderView after
        // an adapter is set.
        createListView(layout);
        addHeaderSpacer();
        adapter = new ModuleAdapter(this, sortedItems);
        listView.setAdapter(adapter);
        if (sortedItems == null || sortedItems.isEmpty())
            showNoData(layout);

        Logger.log(inSearch ? "In search" : "Not in search");

        // Passing true takes the immediate branch, which applies the search layout at once instead
        // of through 200 ms animations.
        if (inSearch)
            setSearchMode(true);
    }

    protected void applySearch(CharSequence text)
    {
        // The query is stored as typed before lowercasing, so a later reapply repeats the same
        // search.
        searchText = text;
        text = text.toString().toLowerCase();

        // An empty query restores the full sortedItems list and clears the results.
        if (text.length() == 0)
        {
            adapter.setItems(sortedItems);
            searchResults = null;
            hideNoData();
            return;
        }

        searchResults = new ArrayList<ModuleRef>();

        AppSettings settings = AppSettings.getInstance(getActivity());

        for (ModuleRef ref : sortedItems)
        {
            // The match is case-insensitive and checks module settings 1, 2 and 7 for the query;
            // for example "Tea" matches a setting of "Afternoon tea".
            if (settings.getModuleSetting(ref.getTemplateId(), ref.getModuleId(), 1).toLowerCase().contains(text) ||
                    settings.getModuleSetting(ref.getTemplateId(), ref.getModuleId(), 2).toLowerCase().contains(text) ||
                    settings.getModuleSetting(ref.getTemplateId(), ref.getModuleId(), 7).toLowerCase().contains(text))
            {
                searchResults.add(ref);
            }
        }

        adapter.setItems(searchResults);

        if (searchResults.size() > 0)
            hideNoData();
        else
            showEmptyState(null, "No Search Results");
    }

    public void setSearchMode(final boolean animate)
    {
        // Only repeat calls with false return early, while a call with true always runs again to
        // rebuild the layout.
        if (inSearch && !animate)
            return;

        int statusHeight = 0;
        // The status height is counted only when a dim view exists and the status bar is
        // translucent; otherwise it is 0 and the subheader pins to the very top.
        if (dimView != null && AppUtils.hasTranslucentStatusBar())
            statusHeight = AppUtils.getStatusBarHeight(getActivity());

        inSearch = true;
        // Removing the scroll listener keeps parallax updates from undoing the search layout.
        listView.setOnScrollListener(null);

        if (animate)
        {
            headerView.getView().setVisibility(View.INVISIBLE);

            if (dimView != null)
                dimView.setAlpha(1.0f);

            if (subheaderLayout != null)
            {
                if (animate)
                {
                    RelativeLayout.LayoutParams subheaderParams = (RelativeLayout.LayoutParams) subheaderLayout.getLayoutParams();
                    // Pins the subheader to the top of the parent, then shifts it down by the
                    // status height when a dim view covers the status bar.
                    subheaderParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    subheaderLayout.setLayoutParams(subheaderParams);
                    if (dimView == null)
                        subheaderLayout.setTranslationY(0.0f);
                    else
                    {
                        Logger.log("SETTINGS TRANS! %d", statusHeight);
                        subheaderLayout.setTranslationY(statusHeight);
                    }
                }
                else
                {
                    int offset = headerView.getView().getHeight();

                    if (dimView != null)
                        offset -= statusHeight;

                    subheaderLayout.setTranslationY(-offset);
                }
            }
        }
        else
        {
            if (dimView != null)
                dimView.animate().alpha(1.0f).setDuration(200).start();

            headerView.getView().animate().alpha(0.0f).setDuration(200).start();

            if (subheaderLayout != null)
            {
                int offset = headerView.getView().getHeight();

                if (dimView != null)
                    offset -= statusHeight;

                // Slides the subheader up by header height minus status height; with a 200 px
                // header and a 60 px status strip it ends at -140, just under the strip.
                subheaderLayout.animate().translationY(-offset).setDuration(200).start();
            }

            // The spacer shrinks to the subheader's height plus any status height, so the first
            // row starts under the pinned subheader.
            ViewGroup.LayoutParams headerSpacerParams = headerSpacer.getLayoutParams();
            headerSpacerParams.height = subheaderLayout.getHeight();

            if (dimView != null)
                headerSpacerParams.height += statusHeight;
            
            headerSpacer.setLayoutParams(headerSpacerParams);
        }
    }

    public DividerDrawable getListDivider()
    {
        // Collection types in Logger.noDividerCollectionTypes get no divider, and createListView
        // then sets divider height 0.
        for (int i = 0; i < Logger.noDividerCollectionTypes.length; i++)
            if (template.collectionType == Logger.noDividerCollectionTypes[i])
                return null;

        switch (template.collectionType)
        {
            // Types 199 and 200 get a 16 dp inset on both sides, 400 gets a single 54 dp inset and
            // all others a single 92 dp inset.
            case 199:
            case 200:
                int padding = AppUtils.dpToPx(16, getActivity());
                return new DividerDrawable(padding, padding);

            case 400:
                return new DividerDrawable(AppUtils.dpToPx(54, getActivity()));

            default:
                return new DividerDrawable(AppUtils.dpToPx(92, getActivity()));
        }
    }

    protected void addHeaderSpacer()
    {
        // Without scroll effects there is no spacer, dim view or parallax listener, and
        // headerSpacer stays null.
        if (!AppUtils.supportsScrollEffects())
            return;

        // add fake header view as listview header 
        headerSpacer = new View(getActivity());
        // The height starts at 0 until HeaderLayoutListener sets the real value before the first
        // draw.
        AbsListView.LayoutParams headerSpacerParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        headerSpacer.setLayoutParams(headerSpacerParams);
        listView.addHeaderView(headerSpacer);

        // Raising the subheader keeps it drawn over the list rows.
        if (subheaderLayout != null)
            mainContent.bringChildToFront(subheaderLayout);

        // add listener to update header height when the header layout is created
        ViewTreeObserver vto = listView.getViewTreeObserver();
        vto.addOnPreDrawListener(new HeaderLayoutListener(this));

        int statusHeight = 0;
        // A full-screen activity has no status strip to dim, so the dim view is skipped there.
        if (AppUtils.hasTranslucentStatusBar() && !getModuleActivity().isFullScreen())
            statusHeight = AppUtils.getStatusBarHeight(getActivity());

        if (statusHeight > 0)
        {
            dimView = new View(getActivity());
            RelativeLayout.LayoutParams dimViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
            dimView.setLayoutParams(dimViewParams);
            dimView.setBackgroundColor(AppSettings.getInstance(getActivity()).getColor(8));
            dimView.setAlpha(0.0f);

            // Added last, the dim view draws above the subheader and the list.
            mainContent.addView(dimView);
        }

        // add listener to adjust parallax scrolling
        listView.setOnScrollListener(new ParallaxScrollListener(this));
    }

    protected void createListView(final RelativeLayout layout)
    {
        listView = new ContentListView(getActivity());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // A transparent cache hint keeps scrolling from painting a solid background behind the
        // rows.
        listView.setCacheColorHint(0);
        listView.setDrawSelectorOnTop(true);

        // The list sits above the banner when one exists (bannerId > 0) and otherwise reaches the
        // parent's bottom.
        if (bannerId > 0)
            params.addRule(RelativeLayout.ABOVE, bannerId);
        else
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        listView.setLayoutParams(params);

        // The entrance animation runs only on the first build, because clearing headerEnabled
        // makes later rebuilds skip it.
        if (headerEnabled)
        {
            listView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            headerEnabled = false;
        }

        // Index 0 places the list behind the layout's other children.
        if (layout != null)
            layout.addView(listView, 0);

        DividerDrawable divider = getListDivider();
        if (divider == null)
        {
            listView.setDividerHeight(0);
            listView.setDivider(null);
        }
        else
        {
            listView.setDivider(divider);
            // The height is set after setDivider because ListView.setDivider resets it to the
            // drawable's intrinsic height.
            listView.setDividerHeight(AppUtils.dpToPx(1, getActivity()));
        }
    }

    @Override
    public void loadItems(final boolean anim)
    {
        super.loadItems(anim);

        // Animated reloads, which include every category change, reapply the saved query to the
        // new items.
        if (anim)
            applySearch(searchText);
    }

    public void showCategoryDialog()
    {
        // The dialog is built once, from the filters present at that time, and then reused with
        // its state.
        if (categoryDialog == null)
            categoryDialog = new CategoryPickerDialog(this, getActivity(), filters, AppSettings.getInstance(getActivity()).getLocalizedString(44));

        categoryDialog.show();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Invalidating the adapter makes the list rebuild its rows after the fragment returns to
        // the foreground.
        if (adapter != null)
            adapter.notifyDataSetInvalidated();
    }

    void setCategories(final ArrayList<ModuleTree> categories)
    {
        // This expects customHeader to be the filter bar built by createHeaderView.
        TextView catText = (TextView) customHeader.findViewById(R.id.filter_categories_text);

        String categoryText = "";
        // With no categories the label falls back to localized string 44, the same text the bar
        // starts with.
        if (categories.size() == 0)
            categoryText = AppSettings.getInstance(getActivity()).getLocalizedString(44);
        else
        {
            // Names come from setting 1 of template 5, joined with ", ", with the leading
            // separator stripped and anything over 30 characters cut; "Breakfast, Lunch, Dinner,
            // Supper" becomes "Breakfast, Lunch, Dinner, Supp…".
            for (ModuleTree node : categories)
                categoryText += ", " + AppSettings.getInstance(getActivity()).getModuleSetting(5, node.moduleId, 1);

            if (categoryText.startsWith(", "))
                categoryText = categoryText.substring(2, categoryText.length());

            if (categoryText.length() > 30)
                categoryText = categoryText.substring(0, 30) + "\u2026";
        }

        catText.setText(categoryText);

        // The reload picks up the new categories through pendingFilters and then reapplies the
        // current query.
        pendingFilters = categories;
        loadItems(true);
    }
}
