// Stand-in for the support library's FragmentManager: hands on to android.app.FragmentManager.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager
{
    private final android.app.FragmentManager manager;

    /**
     * Unlike the support library, which keeps its own separate manager, this wraps the platform
     * one and shares its back stack and fragments.
     */
    FragmentManager(android.app.FragmentManager manager)
    {
        this.manager = manager;
    }

    public Fragment findFragmentByTag(String tag)
    {
        android.app.Fragment fragment = manager.findFragmentByTag(tag);
        return fragment instanceof Fragment ? (Fragment) fragment : null;
    }

    public List<Fragment> getFragments()
    {
        List<Fragment> fragments = new ArrayList<>();
        for (android.app.Fragment fragment : manager.getFragments())
        {
            if (fragment instanceof Fragment)
            {
                fragments.add((Fragment) fragment);
            }
        }
        return fragments;
    }

    public FragmentTransaction beginTransaction()
    {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public void popBackStack()
    {
        manager.popBackStack();
    }

    public boolean popBackStackImmediate()
    {
        return manager.popBackStackImmediate();
    }

    public int getBackStackEntryCount()
    {
        return manager.getBackStackEntryCount();
    }
}
