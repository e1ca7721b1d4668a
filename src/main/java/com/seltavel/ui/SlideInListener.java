/*
 * An animator listener for one step of the swipe sequence: when the swipe-right slide ends, it
 * hands its stored translation to the activity's resetSwipeRight. Start, cancel and repeat do
 * nothing.
 */
package com.seltavel.ui;

import android.animation.Animator;

/**
 * When the swipe-right slide finishes, it starts the reset of that step.
 */
class SlideInListener implements Animator.AnimatorListener{
    /**
     * Fixed at construction and passed on unchanged to the next step.
     */
    final TranslucentActivity activity;
    final float translation;
    SlideInListener(TranslucentActivity activity, float translation){
        this.activity=activity;
        this.translation=translation;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.resetSwipeRight(translation);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
