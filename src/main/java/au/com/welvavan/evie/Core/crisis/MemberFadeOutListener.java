/*
 * Animator callback that removes the faded member view from the parent's list builder once the
 * fade ends.
 */
package au.com.welvavan.evie.Core.crisis;

import android.animation.Animator;

/** Takes the removed member's form off the list once it has faded. */
class MemberFadeOutListener implements Animator.AnimatorListener {
    final MemberRemoveListener parent;

    MemberFadeOutListener(MemberRemoveListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android's Animator calls onAnimationEnd after a cancel too, so the member goes even if
        // the fade is interrupted.
        parent.builder.removeView(parent.member);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
