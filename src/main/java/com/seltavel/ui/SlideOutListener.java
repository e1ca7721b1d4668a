/*
 * An animator listener that chains the swipe sequence: when the swipe-right reset ends, it calls
 * the activity's slideInSwipeLeft with the translation it was built with. The other three
 * callbacks are empty.
 */
package com.seltavel.ui;

import android.animation.Animator;

/**
 * When the swipe-right reset finishes, it starts the swipe-left step with the same translation.
 */
class SlideOutListener implements Animator.AnimatorListener{
    final TranslucentActivity activity;
    final float translation;
    SlideOutListener(TranslucentActivity activity, float translation){
        this.activity=activity;
        this.translation=translation;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android's Animator also calls onAnimationEnd after a cancel, so a cancelled reset still
        // starts the swipe-left step.
        activity.slideInSwipeLeft(translation);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
