/*
 * Decides when to show the rate dialog and opens the app's store page when the user agrees. Its
 * state lives in default shared preferences: a dont_show_again opt-out, the time the dialog was
 * last shown automatically, and a search counter. RateDialogListener reads and writes the same
 * preferences through this object when the dialog's buttons are pressed.
 */
package com.seltavel.rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.seltavel.R;
import com.seltavel.util.PhoneUtils;

public class ActivityPrompter {

	SharedPreferences preferences = null;
	/**
	 * The listener holds a reference back to this prompter so it can reach openMarketPage and
	 * preferences.
	 */
	private RateDialogCallback callback = new RateDialogListener(this);

	private final Activity activity;

	public ActivityPrompter(Activity activity) {
		super();
		this.activity = activity;
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	public void showRateDialog() {
		RateDialog rateDialog = RateDialog.newInstance();
		rateDialog.setCallback(callback);
		rateDialog.show(activity.getFragmentManager(), "rate_holaa_dialog");
	}

	public void maybeShowRateDialog() {
		boolean showAgain = !preferences.getBoolean("dont_show_again", false);
		long time = preferences.getLong("rate_holaa_time", 0);

		// The automatic prompt appears at most once a day and not at
		// all after the opt-out. The time is stored before the dialog is shown, so a second call
		// right afterwards does not show it again.
		if (PhoneUtils.canShowRateDialog() && showAgain && (System.currentTimeMillis() - time > DateUtils.DAY_IN_MILLIS)) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("rate_holaa_time", System.currentTimeMillis());
			editor.commit();

			RateDialog rateDialog = RateDialog.newInstance();
			rateDialog.setCallback(callback);
			rateDialog.show(activity.getFragmentManager(), "rate_holaa_dialog");
		}
	}

	public boolean incrementSearchCountAndCheck() {
		boolean showAgain = !preferences.getBoolean("dont_show_again", false);
		boolean result = false; 

		if (showAgain){
			// The result is true from the fifth counted search onward (counts 5, 6, ...) until
			// onLaterClicked resets the counter; after the opt-out the counter stops.
			int count = preferences.getInt("search_count", 0) + 1;
			
			if(5 <= count)
				result = true;
			
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("search_count", count);
			editor.commit();
		}

		return result;
	}

	final boolean openMarketPage() {
		final String appPackageName = activity.getPackageName();
		// Tries the store app's market: link first, then the web listing, and shows a toast only
		// if neither can be opened.
		boolean success = tryStartActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));

		if (!success) {
			success = tryStartActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));

			if (!success)
				PhoneUtils.showToast(activity.getString(R.string.android_market_not_install_message));
		}

		return success;
	}

	private boolean tryStartActivity(Intent intent) {
		boolean success = false;

		try {
			activity.startActivity(intent);
			success = true;
		} catch (ActivityNotFoundException ex) {
			// Nothing to be done, return false.
		}

		return success;
	}
}
