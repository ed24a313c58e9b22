/*
 * When an animation ends, clears the listener on the fragment's emptyView animator and takes that
 * view out of the layout with GONE.
 */
package au.com.welvavan.evie.feed;

import android.animation.Animator;
import android.view.View;

import au.com.welvavan.evie.Models.AnimationListenerAdapter;

class HideOnAnimationEndListener extends AnimationListenerAdapter {
    final ImageLogFragment fragment;

    HideOnAnimationEndListener(ImageLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clearing the listener keeps this callback from firing again on the view's later
        // animations.
        fragment.emptyView.animate().setListener(null).start();
        fragment.emptyView.setVisibility(View.GONE);
    }
}
