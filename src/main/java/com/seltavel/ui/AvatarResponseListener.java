package com.seltavel.ui;

import com.bellera.model.AvatarModel;
import com.bellera.queue.ResponseListener;

/**
 * Forwards both completed and failed avatar requests to AvatarCache.onAvatarLoaded, which caches
 * any bitmap and releases waiting holders.
 */
class AvatarResponseListener implements ResponseListener<AvatarModel>{
    final AvatarCache owner;
    AvatarResponseListener(AvatarCache avatarCache) {
        owner=avatarCache;
    }

    @Override
    public void onRequestComplete(Object result) {
        owner.onAvatarLoaded(result);
    }

    @Override
    public void onResponseError(Object returnCode) {
        owner.onAvatarLoaded(returnCode);
    }
}
