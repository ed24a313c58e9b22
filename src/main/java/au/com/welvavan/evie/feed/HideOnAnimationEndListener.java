package au.com.welvavan.evie.feed;

import android.animation.Animator;
import android.view.View;

import au.com.welvavan.evie.Models.AnimationListenerAdapter;

/**
 * When the fade ends, clears the listener and collapses the empty-state view.
 */
class HideOnAnimationEndListener extends AnimationListenerAdapter {
    final ContentFragment fragment;

    HideOnAnimationEndListener(ContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clearing the listener stops this callback from firing again on later animations of the
        // same view.
        fragment.noImagesView.animate().setListener(null).start();
        fragment.noImagesView.setVisibility(View.GONE);
    }
}
