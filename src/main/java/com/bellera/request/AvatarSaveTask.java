/*
 * Runnable started by AvatarRequest.saveBitmapAsync. It re-encodes the downloaded bitmap as JPEG
 * at quality 100 and stores it under the spec's number and sequence; for sequence 8 it also passes
 * the same bytes to saveThumbnail for a downscaled copy.
 */
package com.bellera.request;

import android.graphics.Bitmap;

import com.bellera.contacts.AvatarStorage;
import com.bellera.util.PhoneUtils;

import java.io.ByteArrayOutputStream;

class AvatarSaveTask implements Runnable
{
    final AvatarRequest owner;
    final Bitmap bitmap;

    AvatarSaveTask(AvatarRequest owner, Bitmap bitmap)
    {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    public void run()
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bytes = bos.toByteArray();

        AvatarStorage storage = new AvatarStorage();
        storage.saveAvatar(PhoneUtils.stripPlus(owner.settings.getUrl()), bytes, owner.settings.getSequence());

        // a full-size avatar also gets a scaled thumbnail stored
        if (owner.settings.getSequence() == 8)
        {
            owner.saveThumbnail(bytes);
        }
    }
}
