/*
 * Drives ActivityPrompter on a plain Activity, reading and writing its state in the default shared
 * preferences, and finds the rate dialog by its fragment tag.
 */
package com.seltavel.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityPrompterTest
{
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

    private DialogFragment shownDialog()
    {
        // Idling and executing pending transactions attach a dialog that was committed
        // asynchronously; null means no dialog is shown.
        ShadowLooper.idleMainLooper();
        activity.getFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("rate_holaa_dialog");
    }

    @Test
    public void countReachesFiveLaterResetsItAndOptOutStopsIt()
    {
        ActivityPrompter prompter = new ActivityPrompter(activity);
        // Calls one to four return false; the fifth and every later call return true while the
        // count stays at five or more.
        for (int i = 1; i < 5; i++)
        {
            assertFalse(prompter.incrementSearchCountAndCheck());
        }
        assertTrue(prompter.incrementSearchCountAndCheck());
        assertTrue(prompter.incrementSearchCountAndCheck());

        prompter.maybeShowRateDialog();
        ((AlertDialog) shownDialog().getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(0, preferences.getInt("search_count", -1));
        assertFalse(prompter.incrementSearchCountAndCheck());

        // With the opt-out flag set, the call returns false even at 9 and leaves the count
        // unchanged.
        preferences.edit().putBoolean("dont_show_again", true).putInt("search_count", 9).commit();
        assertFalse(prompter.incrementSearchCountAndCheck());
        assertEquals(9, preferences.getInt("search_count", -1));
    }

    @Test
    public void dialogShowsAtMostOnceADay()
    {
        ActivityPrompter prompter = new ActivityPrompter(activity);
        prompter.maybeShowRateDialog();
        shownDialog().dismiss();
        assertNull(shownDialog());

        // A second prompt on the same day shows nothing.
        prompter.maybeShowRateDialog();
        assertNull(shownDialog());

        // Backdating the stored time by one day plus 1 ms (86400001) lets the dialog show again.
        preferences.edit().putLong("rate_holaa_time", System.currentTimeMillis() - 86400001L).commit();
        prompter.maybeShowRateDialog();
        assertNotNull(shownDialog());
    }
}
