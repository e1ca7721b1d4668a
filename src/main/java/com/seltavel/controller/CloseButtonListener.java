/*
 * Handles the close button by dismissing the popup and stopping the service through finishView,
 * the same path used by drag-away and the outgoing timeout.
 */
package com.seltavel.controller;

import android.view.View;

import com.bellera.log.Logger;

class CloseButtonListener implements View.OnClickListener {
    final CallReceiverService service;

    CloseButtonListener(CallReceiverService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        Logger.logInfo("close button clicked");
        this.service.finishView(true);
    }
}
