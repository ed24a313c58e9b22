package au.com.welvavan.evie.Core.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.modules.ModulePair;
import au.com.welberia.iag18.R;

/**
 * The menu, the root page under every screen (tag "MenuFragment"): the menu modules as a list,
 * each opening the module it links to, and the sync's new notifications / new messages badges.
 */
public class MenuFragment extends SyncFragment implements AdapterView.OnItemClickListener
{
    private ArrayAdapter<String> adapter;
    private TextView notificationsBadge;
    private TextView messagesBadge;
    private boolean newNotifications;
    private boolean newMessages;
    /**
     * Stays true for the fragment's life, so the redirect and the pending prompt run on the first
     * view only, not when the view is rebuilt after returning from the back stack.
     */
    private boolean launched;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.menu_fragment, container, false);

        notificationsBadge = (TextView) view.findViewById(R.id.menu_notifications);
        messagesBadge = (TextView) view.findViewById(R.id.menu_messages);
        // The sync may have set the flags before this view existed; they are applied now.
        setNewNotifications(newNotifications);
        setNewMessages(newMessages);

        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ListView list = (ListView) view.findViewById(R.id.menu_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        getNavigator().setTitleText(AppSettings.getInstance(getActivity()).getModuleSetting(2, 1, 1));

        // items first: the sync reads them
        loadItems();
        // True only on the fragment's first view.
        loadData(!launched, false);

        if (!launched)
        {
            launched = true;
            checkAndRedirect();
            showPendingPrompt();
        }

        return view;
    }

    /**
     * The item (template 9, module 2) of a multi-project build has no module of its own: it is
     * labelled with the exit term.
     */
    @Override
    protected void loadItems()
    {
        super.loadItems();

        AppSettings settings = AppSettings.getInstance(getActivity());
        // Cleared before refilling so a reload does not append a second copy of every title.
        adapter.clear();

        for (ModulePair item : items)
        {
            String title = settings.getModuleSetting(item.first.getTemplateId(), item.first.getModuleId(), 1);

            // Only template 9 gets the fallback; other untitled items keep what the setting
            // returned.
            if (item.first.getTemplateId() == 9 && TextUtils.isEmpty(title))
            {
                title = getBuildExitTerm();
            }

            adapter.add(title);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The adapter holds one title per item in the same order, so the position indexes items
        // directly.
        ModulePair item = items.get(position);
        // Opens the module the item links to (second), not the menu module itself (first).
        dispatchEvent(item.second.getTemplateId(), item.second.getModuleId(), 0, null);
    }

    @Override
    protected void setNewNotifications(boolean isNew)
    {
        newNotifications = isNew;

        // The view may not exist yet; the flag is kept and applied in onCreateView.
        if (notificationsBadge != null)
        {
            notificationsBadge.setVisibility(isNew ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setNewMessages(boolean isNew)
    {
        newMessages = isNew;

        if (messagesBadge != null)
        {
            messagesBadge.setVisibility(isNew ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The menu is the root page: opening it closes the screens above it; closing it leaves the
     * screen on top as it is.
     */
    @Override
    public void toggleMenu(boolean open, boolean animate)
    {
        // A null name with POP_BACK_STACK_INCLUSIVE pops the whole back stack, leaving only the
        // menu.
        if (open && !isVisible())
        {
            getFragmentManager().popBackStack(null, android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void openModule(int templateId, int moduleId, int fromStack, Object args)
    {
        dispatchEvent(templateId, moduleId, fromStack, args);
    }

    /**
     * Reloads the menu, then opens the menu entry (template 4) with that module id afresh, from
     * the given stack.
     */
    @Override
    public void refreshModule(int moduleId, int refreshKey)
    {
        // Reloaded first so the search below runs over the current items.
        reload();

        for (ModulePair item : items)
        {
            // Matched on the menu module's id (first); the first match wins, and nothing opens
            // when none matches.
            if (item.first.getModuleId() == moduleId)
            {
                dispatchEvent(item.second.getTemplateId(), moduleId, refreshKey, null);
                return;
            }
        }
    }
}
