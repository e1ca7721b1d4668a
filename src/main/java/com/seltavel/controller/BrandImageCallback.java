/*
 * Forwards each branding result to the service's postOnHandler, a bitmap wrapped in
 * BrandImageRunnable and an error in BrandImageErrorRunnable. Neither callback touches views
 * itself.
 */
package com.seltavel.controller;

import android.graphics.Bitmap;

import com.bellera.network.BrandingCallback;
import com.bellera.network.NetworkError;

class BrandImageCallback implements BrandingCallback {
    final BrandLoadRunnable brandLoad;

    BrandImageCallback(BrandLoadRunnable brandLoad) {
        this.brandLoad = brandLoad;
    }

    @Override
    public void onError(NetworkError error) {
        brandLoad.service.postOnHandler(new BrandImageErrorRunnable(this, error));
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        brandLoad.service.postOnHandler(new BrandImageRunnable(this, bitmap));
    }
}
