/*
 * Receives the rate dialog's Rate and Later button presses, along with the dialog.
 */
package com.seltavel.rating;

import android.content.DialogInterface;

public interface RateDialogCallback {
	void onRateClicked(DialogInterface dialog);

	void onLaterClicked(DialogInterface dialog);
}
