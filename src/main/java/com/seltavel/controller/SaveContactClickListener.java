/*
 * Hides the save button once it is tapped, then arms the service's PendingContactSave if idle or
 * cancels it if active.
 */
package com.seltavel.controller;

import android.view.View;

class SaveContactClickListener implements View.OnClickListener {
    final CallReceiverService service;

    SaveContactClickListener(CallReceiverService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        this.service.saveContactButton.setVisibility(View.GONE);
        this.service.togglePendingSave();
    }
}
