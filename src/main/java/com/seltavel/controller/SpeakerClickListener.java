/*
 * Forwards taps to toggleAudioOutput, which picks the ringer or the speakerphone by call
 * direction.
 */
package com.seltavel.controller;

import android.view.View;

class SpeakerClickListener implements View.OnClickListener {
    final CallReceiverService service;

    SpeakerClickListener(CallReceiverService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        this.service.toggleAudioOutput();
    }
}
