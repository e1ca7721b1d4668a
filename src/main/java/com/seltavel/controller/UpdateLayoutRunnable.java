/*
 * Runs on the main thread and re-applies freshly built layout params to the popup, for incoming
 * calls only. It skips the update once the window is gone. Building the params also rereads the
 * saved y position and the screen size.
 */
package com.seltavel.controller;

class UpdateLayoutRunnable implements Runnable {
    final UpdateLayoutTimerTask task;

    UpdateLayoutRunnable(UpdateLayoutTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if(this.task.service.isIncomingCall) {
            if(this.task.service.windowManager != null && this.task.service.popupView != null) {
                this.task.service.windowManager.updateViewLayout(this.task.service.popupView, this.task.service.createLayoutParams());
                this.task.service.popupView.invalidate();
            }
        }
    }
}
