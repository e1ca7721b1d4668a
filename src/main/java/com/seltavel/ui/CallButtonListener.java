/*
 * Dials the popup's number, then slides the popup out and finishes it, the same closing sequence
 * as the other popup buttons.
 */
package com.seltavel.ui;

import android.view.View;

import com.bellera.log.Logger;
import com.seltavel.util.PhoneUtils;

class CallButtonListener implements View.OnClickListener{

    final MissedCallPopupActivity activity;
    CallButtonListener(MissedCallPopupActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        Logger.logInfo("call button clicked");
        PhoneUtils.callNumber(activity.phoneNumber);
        activity.slideOut();
        MissedCallPopupActivity.finishPopup(activity, true);
    }
}
