/*
 * A click listener that opens the store listing through PhoneUtils. It uses the popup activity it
 * was built with as the context and ignores the clicked view.
 */
package com.seltavel.ui;

import android.view.View;

import com.seltavel.util.PhoneUtils;

/**
 * Opens the store listing of the full app.
 */
class StoreButtonListener implements View.OnClickListener{

    final MissedCallPopupActivity activity;
    StoreButtonListener(MissedCallPopupActivity missedCallPopupActivity){
        activity=missedCallPopupActivity;
    }
    @Override
    public void onClick(View v) {
        PhoneUtils.openPlayStoreListing(activity);
    }
}
