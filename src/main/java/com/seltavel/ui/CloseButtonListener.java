package com.seltavel.ui;

import android.view.View;

import com.bellera.log.Logger;

/**
 * Closes the popup with its slide-out animation and finishes it, without acting on the caller.
 */
class CloseButtonListener implements View.OnClickListener{

    final MissedCallPopupActivity activity;
    CloseButtonListener(MissedCallPopupActivity missedCallPopupActivity){
        activity=missedCallPopupActivity;
    }
    @Override
    public void onClick(View v) {
        Logger.logInfo("close button clicked");
        activity.slideOut();
        MissedCallPopupActivity.finishPopup(activity, true);
    }
}
