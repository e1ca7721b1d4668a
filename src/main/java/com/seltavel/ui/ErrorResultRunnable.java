package com.seltavel.ui;

/**
 * Ends the popup through finishWithError after a failed contact lookup.
 */
class ErrorResultRunnable implements Runnable{
    final MissedCallContactListener owner;
    ErrorResultRunnable(MissedCallContactListener listener){
        owner=listener;
    }
    @Override
    public void run() {
        owner.activity.finishWithError();
    }
}
