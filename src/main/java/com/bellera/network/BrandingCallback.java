package com.bellera.network;

import android.graphics.Bitmap;

/**
 * Receives a branding bitmap or an error; the error may be null.
 */
public abstract interface BrandingCallback {
    public abstract void onError(NetworkError error);

    public abstract void onBitmap(Bitmap bitmap);

}
