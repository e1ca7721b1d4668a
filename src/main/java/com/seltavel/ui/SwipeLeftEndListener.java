package com.seltavel.ui;

import android.animation.Animator;

/**
 * Chains the swipe demonstration: when the row has slid left, it starts resetSwipeLeft, whose end
 * then dismisses the activity.
 */
class SwipeLeftEndListener implements Animator.AnimatorListener{
    final TranslucentActivity activity;
    SwipeLeftEndListener(TranslucentActivity activity){
        this.activity=activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.resetSwipeLeft();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
