/*
 * Runs on the main looper to start CallReceiverService for one call. It saves the audio state
 * through its owner first. It then builds the service intent, putting the number under
 * incoming_number and the direction under call_type, which onStartCommand reads back. The intent
 * is kept in owner.callIntent so HideCallUiTask can later stop the same service.
 */
package com.seltavel.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seltavel.App;

class StartCallServiceTask implements Runnable {
    final CallStateManager owner;
    final String phoneNumber;
    final boolean isIncoming;

    StartCallServiceTask(CallStateManager owner, String phoneNumber, boolean isIncoming) {
        this.owner = owner;
        this.phoneNumber = phoneNumber;
        this.isIncoming = isIncoming;
    }

    @Override
    public void run() {
        this.owner.saveAudioState();
        final Context appContext = App.getInstance().getApplicationContext();
        this.owner.callIntent = new Intent(appContext, CallReceiverService.class);
        this.owner.callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.owner.callIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("incoming_number", this.phoneNumber);
        bundle.putBoolean("call_type", this.isIncoming);
        this.owner.callIntent.putExtras(bundle);
        appContext.startService(this.owner.callIntent);
    }
}
