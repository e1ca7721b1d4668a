/*
 * Volley success callback bound to one avatar model. A non-null bitmap is set on that model,
 * delivered through the owning AvatarRequest, and then saved on a separate thread; a null bitmap
 * is ignored.
 */
package com.bellera.request;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.bellera.model.AvatarModel;

class AvatarBitmapListener implements Response.Listener<Bitmap>
{
    final AvatarRequest owner;
    final AvatarModel model;

    AvatarBitmapListener(AvatarRequest owner, AvatarModel model)
    {
        this.owner = owner;
        this.model = model;
    }

    public void onResponse(Bitmap bitmap)
    {
        if ((bitmap != null) && (bitmap instanceof Bitmap))
        {
            model.setBitmap(bitmap);
            owner.deliver(model);
            owner.saveBitmapAsync(bitmap);
        }
    }
}
