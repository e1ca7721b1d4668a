/*
 * Fires on the Timer's thread, so it only posts UpdateLayoutRunnable to the main looper, where
 * window updates must run.
 */
package com.seltavel.controller;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

class UpdateLayoutTimerTask extends TimerTask {
    final CallReceiverService service;

    UpdateLayoutTimerTask(CallReceiverService service) {
        this.service = service;
    }

    @Override
    public void run() {
        (new Handler(Looper.getMainLooper())).post(new UpdateLayoutRunnable(this));
    }
}
