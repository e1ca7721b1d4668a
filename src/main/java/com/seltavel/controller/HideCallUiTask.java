/*
 * Stops the popup service only when an intent is recorded. It restores the saved audio state first
 * and clears callIntent, so repeated hides do nothing.
 */
package com.seltavel.controller;

import com.bellera.log.Logger;

class HideCallUiTask implements Runnable {
    final CallStateManager owner;

    HideCallUiTask(CallStateManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        boolean hasCallIntent = this.owner.callIntent != null;
        Logger.logInfo("Hide call UI: " + hasCallIntent + "::mCallReceiverIntent:" + String.valueOf(this.owner.callIntent));
        if(hasCallIntent) {
            this.owner.restoreAudioState();
            CallStateManager.appContext.stopService(this.owner.callIntent);
            this.owner.callIntent = null;
        }
    }
}
