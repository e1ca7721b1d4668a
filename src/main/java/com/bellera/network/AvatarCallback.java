package com.bellera.network;

import android.graphics.Bitmap;

/**
 * Receives a branding bitmap or an error; the error may be null.
 */
public abstract interface AvatarCallback {
    public abstract void onError(NetworkError paramNetworkError);

    public abstract void onBitmap(Bitmap paramBitmap);

}
