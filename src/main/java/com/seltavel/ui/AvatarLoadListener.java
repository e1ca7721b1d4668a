/*
 * Receives the popup's avatar download and stores any AvatarModel bitmap on the activity. It then
 * always posts AvatarUiRunnable to the UI thread, which decides whether to show the bitmap.
 */
package com.seltavel.ui;

import com.bellera.model.AvatarModel;
import com.bellera.queue.ResponseListener;

class AvatarLoadListener implements ResponseListener<AvatarModel> {

    final MissedCallPopupActivity activity;
    AvatarLoadListener(MissedCallPopupActivity missedCallPopupActivity){
        activity=missedCallPopupActivity;
    }

    @Override
    public void onRequestComplete(Object result) {
        /* In case of a successful download of avatar*/
        if (result != null && result instanceof AvatarModel) {
            AvatarModel avatarModel = ((AvatarModel) result);
            activity.avatarBitmap = avatarModel.getBitmap();

        }
        AvatarUiRunnable uiRunnable = new AvatarUiRunnable(this);
        activity.runOnUiThread(uiRunnable);
    }

    @Override
    public void onResponseError(Object returnCode) {

    }
}
