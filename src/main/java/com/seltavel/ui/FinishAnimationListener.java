package com.seltavel.ui;

import android.animation.Animator;

/**
 * The last step of the swipe demonstration: when the row finishes sliding back after the left
 * swipe, the translucent activity is dismissed.
 */
class FinishAnimationListener implements Animator.AnimatorListener{

   final TranslucentActivity activity;
    FinishAnimationListener(TranslucentActivity activity){
        this.activity=activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.dismissActivity();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
