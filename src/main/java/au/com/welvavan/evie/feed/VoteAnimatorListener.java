package au.com.welvavan.evie.feed;

import com.d.a.a_2;
import com.d.a.b_2;

/**
 * The listener for panel animations in VoteFragment.
 */
class VoteAnimatorListener implements b_2
{
    final VoteFragment voteFragment;

    VoteAnimatorListener(VoteFragment votefragment)
    {
        this.voteFragment = votefragment;
    }

    @Override
    public void a(a_2 animation) {}

    @Override
    public void b(a_2 animation) {}

    /**
     * c is the only callback here that clears animating. Without it, animatePanel and the buttons
     * stay blocked.
     */
    @Override
    public void c(a_2 animation)
    {
        voteFragment.animating = false;
    }

    @Override
    public void d(a_2 animation) {}
}
