/*
 * Adds the popup's caller to contacts, then slides the popup out and finishes it.
 */
package com.seltavel.ui;

import android.view.View;

import com.bellera.log.Logger;

class AddButtonListener implements View.OnClickListener{

    final MissedCallPopupActivity activity;
    AddButtonListener(MissedCallPopupActivity missedCallPopupActivity){
        activity=missedCallPopupActivity;
    }
    @Override
    public void onClick(View v) {
        Logger.logInfo("add button clicked");
        // avatarBitmap is still null here if no avatar was downloaded, because AvatarLoadListener
        // sets it only on a successful result.
        activity.addToContacts(activity.avatarBitmap,activity.phoneNumber,activity.displayName);
        activity.slideOut();
        MissedCallPopupActivity.finishPopup(activity, true);
    }
}
