/*
 * Forwards a click on the Rate button to the callback of the owning RateDialog, which is read at
 * click time, and passes the dialog so it can be dismissed.
 */
package com.seltavel.rating;

import android.app.AlertDialog;
import android.view.View;

class RateNowClickListener implements View.OnClickListener {

    final RateDialog owner;
    final AlertDialog dialog;

    RateNowClickListener(RateDialog owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.callback.onRateClicked(dialog);
    }
}
