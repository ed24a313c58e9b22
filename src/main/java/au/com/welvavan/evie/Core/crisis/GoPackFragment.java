/*
 * Builds the Go Pack screen: a header, then each sorted category with its module rows. Only for
 * template 605 it adds a section of two editable Go Pack values and a footer. Each value is
 * identified by a key made from the settings key prefix. If nothing was added and no header view
 * with id 550 exists, a no-data view is shown.
 */
package au.com.welvavan.evie.Core.crisis;

import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.base.ScrollListFragment;
import au.com.welvavan.evie.Core.ListBuilder;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.gopack.GoPackItem;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welvavan.evie.Models.modules.ModuleStatusManager;
import au.com.welberia.iag18.R;

import java.util.ArrayList;

public class GoPackFragment extends ScrollListFragment
{
    private ArrayList<GoPackItem> goPackItems;

    @Override
    public void buildLayout(RelativeLayout layout)
    {
        AppSettings settings = AppSettings.getInstance(getActivity());

        super.buildLayout(layout);

        ListBuilder listBuilder = new ListBuilder(getActivity(), contentLayout);

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        goPackItems = new ArrayList<GoPackItem>();

        // Labels match goPackItems by position, so every added item needs a label at the same
        // index or the loop runs past the array.
        String[] buttonLabels = new String[]{"Enter Location", "Enter Date"};

        GoPackItem locationItem = new GoPackItem(getActivity(), "Your Go Pack Location", settings.keyPrefix + "_GoPackLoc");
        GoPackItem updateItem = new GoPackItem(getActivity(), "Your Go Pack Last Updated", settings.keyPrefix + "_GoPackUpdate");

        goPackItems.add(locationItem);
        goPackItems.add(updateItem);

        loadItemChildren();

        ModuleStatusManager.getStatusesForTemplate(getActivity(), 602);

        listBuilder.beginSection();
        listBuilder.addHeader(this, settings.getModuleString(this, 3));

        // sortedItems is read after loadItemChildren runs; each category adds a subheader and one
        // row per child.
        for (ModuleRef category : sortedItems)
        {
            listBuilder.addSubheader(settings.getModuleString(category, 1), false, true);

            for (ModuleRef child : category.children)
            {
                listBuilder.addModuleRow(child, true, true);
            }
        }

        if (getTemplateId() == 605)
        {
            listBuilder.addHeader(this, settings.getModuleString(this, 4));

            int i = 0;

            for (GoPackItem item : goPackItems) {
                listBuilder.addValueRow(layoutInflater, item.getTitle(), item.getValue(), buttonLabels[i], new GoPackItemClickListener(this, item));
                i++;
            }
        }

        listBuilder.endSection();

        if (getTemplateId() == 605)
        {
            listBuilder.addFooter();
        }

        if (listBuilder.empty && findHeaderView(550) == null)
        {
            showNoData(layout);
        }

        // The layout animation is set only while headerEnabled is true, and clearing the flag
        // keeps later rebuilds from setting it again.
        if (headerEnabled)
        {
            contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            headerEnabled = false;
        }
    }
}
