package com.seltavel.ui;

import android.view.View;

import com.bellera.log.Logger;

/**
 * Opens the caller's detail screen, then slides the popup out and finishes it, in the same order
 * as the other popup actions.
 */
class DetailLayoutClickListener implements View.OnClickListener{
    final MissedCallPopupActivity activity;
    DetailLayoutClickListener(MissedCallPopupActivity missedCallPopupActivity){
        activity=missedCallPopupActivity;
    }
    @Override
    public void onClick(View v) {
        Logger.logInfo("HOLAA LITE missedcall  detail layout clicked");
        activity.openDetails();
        activity.slideOut();
        MissedCallPopupActivity.finishPopup(activity,true);
    }
}
