package com.seltavel.ui;

import android.view.View;

import com.seltavel.App;
import com.seltavel.util.PhoneUtils;

/**
 * Ends the call service through the application context, then finishes the popup without calling
 * slideOut.
 */
class DismissClickListener implements View.OnClickListener{

    final MissedCallPopupActivity activity;

    DismissClickListener(MissedCallPopupActivity missedCallPopupActivity){
        activity=missedCallPopupActivity;
    }
    @Override
    public void onClick(View v) {
        PhoneUtils.endCallService(App.getInstance().getApplicationContext());
        MissedCallPopupActivity.finishPopup(activity, true);
    }
}
