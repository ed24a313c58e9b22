/*
 * Builds the TextViews that VoteFragment's message TextSwitcher flips between: centred text at
 * size 22 in a fixed opaque dark colour, made in the fragment's activity. setFactory asks for one
 * view for each of the switcher's two slots.
 */
package au.com.welvavan.evie.feed;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

class VoteMessageFactory implements ViewSwitcher.ViewFactory
{
    final VoteFragment voteFragment;

    VoteMessageFactory(VoteFragment votefragment)
    {
        this.voteFragment = votefragment;
    }

    @Override
    public View makeView()
    {
        TextView tv = new TextView(voteFragment.getActivity());
        tv.setTextSize(22);
        tv.setTextColor(0xFF2D2D2D);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }
}
