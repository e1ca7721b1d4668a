/*
 * Runs AvatarCache's holder updates after a response. It walks the pending holders under the map's
 * lock, puts the bitmap into every holder whose number matches, and removes each matched holder.
 */
package com.seltavel.ui;

import android.graphics.Bitmap;
import android.telephony.PhoneNumberUtils;
import android.view.View;

import com.seltavel.ui.search.AvatarHolder;

class PhoneHolderUpdater implements Runnable {
    final AvatarCache owner;
    final String phoneNumber;
    final Bitmap bitmap;

    PhoneHolderUpdater(AvatarCache avatarCache, String phoneNumber, Bitmap bitmap) {
        owner = avatarCache;
        this.phoneNumber = phoneNumber;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        synchronized (owner.pendingHolders) {
            for (AvatarHolder holder : owner.pendingHolders.keySet()) {
                // PhoneNumberUtils.compare matches numbers written in different formats, so one
                // response can update several holders for the same caller.
                if (PhoneNumberUtils.compare(holder.mPhoneNumber, phoneNumber)) {
                    if (bitmap != null) {
                        holder.mAvatarView.setImageBitmap(bitmap);
                        holder.mDefaultAvatarTextView.setVisibility(View.GONE);
                        holder.mAvatarView.setVisibility(View.VISIBLE);
                        holder.mAvatarView.invalidate();
                    }
                    // Removal during iteration is allowed by ConcurrentHashMap's weakly consistent
                    // iterator. Matches are removed even with no bitmap, so they stop waiting.
                    owner.pendingHolders.remove(holder);
                }
            }
        }
    }
}
