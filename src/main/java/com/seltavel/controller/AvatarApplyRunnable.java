/*
 * Applies a downloaded avatar to the call popup once run from the service handler. Spam callers
 * and a null bitmap change nothing. Otherwise the image is shown stretched to fit, the default
 * text avatar is hidden and avatarSet is recorded.
 */
package com.seltavel.controller;

import android.view.View;
import android.widget.ImageView;

class AvatarApplyRunnable implements Runnable {
    final AvatarResponseListener avatarCallback;

    AvatarApplyRunnable(AvatarResponseListener callback) {
        avatarCallback = callback;
    }

    @Override
    public void run() {
        if (!avatarCallback.service.isSpam) {
            if (null != avatarCallback.avatar) {
                avatarCallback.service.avatarHolder.mAvatarView.setImageBitmap(avatarCallback.avatar);
                avatarCallback.service.avatarHolder.mDefaultAvatarTextView.setVisibility(View.GONE);
                avatarCallback.service.avatarHolder.mAvatarView.setVisibility(View.VISIBLE);
                avatarCallback.service.avatarHolder.mAvatarView.setScaleType(ImageView.ScaleType.FIT_XY);
                avatarCallback.service.avatarSet = true;
            }
        }
    }
}
