/*
 * Asks the user to rate the app, with Rate and Later buttons. Their click listeners are set when
 * the dialog starts, once its buttons exist, and they read the callback at click time, so the
 * dialog only closes when the callback dismisses it.
 */
package com.seltavel.rating;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.seltavel.R;

public class RateDialog extends DialogFragment {

    RateDialogCallback callback;

    public static RateDialog newInstance() {
        return new RateDialog();
    }

    public void setCallback(RateDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.rate_dialog_message)
                .setPositiveButton(R.string.rate_dialog_rate, null)
                .setNegativeButton(R.string.rate_dialog_later, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new RateNowClickListener(this, dialog));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new RateLaterClickListener(this, dialog));
    }
}
