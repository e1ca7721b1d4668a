/*
 * Runs on the UI thread after an avatar download. It swaps the default text avatar for the bitmap,
 * stretched with FIT_XY, and sets avatarShown.
 */
package com.seltavel.ui;

import android.view.View;
import android.widget.ImageView;

class AvatarUiRunnable implements Runnable{
    final AvatarLoadListener owner;
    AvatarUiRunnable(AvatarLoadListener listener){
        owner=listener;
    }

    @Override
    public void run() {
        // This does nothing once the popup has finished or when the download produced no bitmap.
        if (!owner.activity.finished && owner.activity.avatarBitmap != null) {
            owner.activity.holder.mAvatarView.setImageBitmap(owner.activity.avatarBitmap);
            owner.activity.holder.mDefaultAvatarTextView.setVisibility(View.GONE);
            owner.activity.holder.mAvatarView.setVisibility(View.VISIBLE);
            owner.activity.holder.mAvatarView.setScaleType(ImageView.ScaleType.FIT_XY);
            owner.activity.avatarShown = true;
        }
    }
}
