/*
 * Opens an SMS to the popup's number, then slides the popup out and finishes it, like the other
 * popup action buttons.
 */
package com.seltavel.ui;

import android.view.View;

import com.bellera.log.Logger;
import com.seltavel.util.PhoneUtils;

class SmsButtonListener implements View.OnClickListener{

    private final MissedCallPopupActivity activity;
    SmsButtonListener(MissedCallPopupActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        Logger.logInfo("sms button clicked");
        PhoneUtils.sendSms(activity.phoneNumber);
        activity.slideOut();
        MissedCallPopupActivity.finishPopup(activity, true);
    }
}
