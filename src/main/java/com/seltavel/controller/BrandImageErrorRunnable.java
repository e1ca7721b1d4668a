/*
 * Handles a failed branding fetch from the service handler. It logs whether an error object came
 * with it and, when a popup exists, hides the advert layout and redraws the popup.
 */
package com.seltavel.controller;

import android.view.View;

import com.bellera.log.Logger;
import com.bellera.network.NetworkError;

class BrandImageErrorRunnable implements Runnable {
    final BrandImageCallback imageCallback;
    final NetworkError error;

    BrandImageErrorRunnable(BrandImageCallback imageCallback, NetworkError error) {
        this.imageCallback = imageCallback;
        this.error = error;
    }

    @Override
    public void run() {
        if (error != null)
            Logger.logInfo("BRAND BITMAP RETRIEVING ERROR - ERROR NOT NULL");
        else
            Logger.logInfo("BRAND BITMAP RETRIEVING ERROR - ERROR NULL");
        // With no popupView only the log line above is written and advertLayout is left alone.
        if (null != imageCallback.brandLoad.service.popupView) {
            imageCallback.brandLoad.service.advertLayout.setVisibility(View.GONE);
            imageCallback.brandLoad.service.popupView.invalidate();
        }
    }
}
