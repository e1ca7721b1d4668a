/*
 * Starts a branding image download for one brand name through a fresh BrandingImageService.
 * BrandImageCallback receives the result and reaches the service and brandName through this
 * runnable's fields.
 */
package com.seltavel.controller;

import com.bellera.network.BrandingImageService;

class BrandLoadRunnable implements Runnable {
    final CallReceiverService service;
    final String brandName;

    BrandLoadRunnable(CallReceiverService service, String brandName) {
        this.service = service;
        this.brandName = brandName;
    }

    @Override
    public void run() {
        BrandingImageService imageService = new BrandingImageService();
        imageService.loadBranding(this.brandName, new BrandImageCallback(this));
    }
}
