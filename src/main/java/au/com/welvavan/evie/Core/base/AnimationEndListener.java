/*
 * Animator callback that, once the animation ends, asks the activity to detach the given view from
 * its parent, so the view leaves the hierarchy only after animating.
 */
package au.com.welvavan.evie.Core.base;

import android.animation.Animator;
import android.view.View;

import au.com.welvavan.evie.Models.AnimationListenerAdapter;

class AnimationEndListener extends AnimationListenerAdapter {
    final BaseActivity presenter;
    final View view;
    
    AnimationEndListener(BaseActivity presenter, View view) {
        this.presenter = presenter;
        this.view = view;
    }
    
    @Override
    public void onAnimationEnd(Animator animation) {
        presenter.removeViewFromParent(view);
    }
}
