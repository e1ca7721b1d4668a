package com.seltavel.controller;

import android.graphics.Bitmap;

import com.bellera.model.AvatarModel;
import com.bellera.queue.ResponseListener;

class AvatarResponseListener implements ResponseListener<AvatarModel> {
    final CallReceiverService service;
    Bitmap avatar = null;

    AvatarResponseListener(CallReceiverService service) {
        this.service = service;
    }

    @Override
    public void onRequestComplete(Object response) {
        // avatar stays null for a null or non-AvatarModel response, and the pending save below then
        // gets a null avatar.
        if (response != null && response instanceof AvatarModel)
            avatar = ((AvatarModel) response).getBitmap();

        if (service.popupView != null && null != avatar) {
            service.postOnHandler(new AvatarApplyRunnable(this));
        }

        // A failed layout update is only printed, so the pending save step below still runs.
        try {
            service.scheduleLayoutUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (service.pendingSave != null) {
            service.pendingSave.setAvatar(avatar);
            if (service.pendingSave.hasContact() && service.pendingSave.hasAvatar())
                service.pendingSave.complete();
        }
    }

    @Override
    public void onResponseError(Object error) {
    }
}
