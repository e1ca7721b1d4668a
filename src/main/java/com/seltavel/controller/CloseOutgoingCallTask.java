/*
 * Posted ten seconds after an outgoing popup appears. It closes the popup and stops the service,
 * and finishView skips removing the window if it is already gone.
 */
package com.seltavel.controller;

import com.bellera.log.Logger;

class CloseOutgoingCallTask implements Runnable {
    final CallReceiverService service;

    CloseOutgoingCallTask(CallReceiverService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Logger.logDebugCode("close view OUTGOING call", 2112);
        this.service.finishView(true);
    }
}
