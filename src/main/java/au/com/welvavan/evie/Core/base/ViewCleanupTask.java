/*
 * A Runnable that hides the host activity's progress bar inside the given view group, and does
 * nothing when the group is null.
 */
package au.com.welvavan.evie.Core.base;

import android.view.ViewGroup;

class ViewCleanupTask implements Runnable
{
    final BaseActivity host;

    final ViewGroup group;

    ViewCleanupTask(final BaseActivity host, final ViewGroup group)
    {
        this.host = host;
        this.group= group;
    }

    @Override
    public void run()
    {
        if (group != null)
            host.hideProgressBar(group);
    }
}
