/*
 * Handles the rate dialog's two buttons for an ActivityPrompter. Rate opens the store page and
 * sets the dont_show_again opt-out only when that succeeds and PhoneUtils.canShowRateDialog() is
 * true. Later resets the search counter to 0. Both dismiss the dialog and print an
 * IllegalStateException instead of letting it propagate.
 */
package com.seltavel.rating;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.seltavel.util.PhoneUtils;

class RateDialogListener implements RateDialogCallback {

	final ActivityPrompter owner;

	RateDialogListener(ActivityPrompter owner) {
		this.owner = owner;
	}

	@Override
	public void onRateClicked(DialogInterface dialog) {
		boolean success = owner.openMarketPage();

		if (success && PhoneUtils.canShowRateDialog()) {
			SharedPreferences.Editor editor = owner.preferences.edit();
			editor.putBoolean("dont_show_again", true);
			editor.commit();
		}

		try {
			dialog.dismiss();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLaterClicked(DialogInterface dialog) {
		SharedPreferences.Editor editor = owner.preferences.edit();
		editor.putInt("search_count", 0);
		editor.commit();

		try {
			dialog.dismiss();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
}
