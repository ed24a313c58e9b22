package au.com.welvavan.evie.Models;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks do nothing; subclasses override the ones they need.
 */
public abstract class AnimationListenerAdapter extends AnimatorListenerAdapter {
}
