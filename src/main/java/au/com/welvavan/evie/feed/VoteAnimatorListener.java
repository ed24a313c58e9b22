/*
 * Attached by VoteFragment.animatePanel to each panel AnimatorSet it starts, with a fresh instance
 * each time. Start and repeat events are ignored; the set is never made to repeat, so only its
 * finish or cancellation matters to the fragment.
 */
package au.com.welvavan.evie.feed;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;

class VoteAnimatorListener implements AnimatorListener
{
    final VoteFragment voteFragment;

    VoteAnimatorListener(VoteFragment votefragment)
    {
        this.voteFragment = votefragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) { voteFragment.animating = false; }

    /**
     * onAnimationEnd and onAnimationCancel clear animating. Without them, animatePanel and the buttons
     * stay blocked.
     */
    @Override
    public void onAnimationCancel(Animator animation)
    {
        voteFragment.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {}
}
