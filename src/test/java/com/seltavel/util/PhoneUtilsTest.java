/*
 * Checks PhoneUtils under Robolectric: the share chooser it starts, country-prefix normalisation,
 * calendar-day counting and the date labels built on it, the lookups-left title driven by the row
 * count of the saved_contacts table, and the joining of contact details. The lookups test reaches
 * that table through DatabaseProvider and empties it before and after, so rows from elsewhere
 * cannot shift its counts.
 */
package com.seltavel.util;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import com.bellera.model.ContactModel;
import com.seltavel.App;
import com.seltavel.database.DatabaseProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneUtilsTest
{
    @Test
    public void shareAppSendsTextWithWebsite()
    {
        PhoneUtils.shareApp(App.getInstance());
        // shareApp's startActivity is recorded by Robolectric rather than run, and this reads back
        // the intent it recorded.
        Intent chooser = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share SeltaVel", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The actual share intent travels inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Try SeltaVel", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("SeltaVel tells you who is calling. Get it here: http://www.example.com/",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void normalizePhoneNumberPutsCountryPrefix()
    {
        // A leading 0 and a leading 00 are both dropped before the default prefix is added, and a
        // bare number just gets the prefix. A number already starting with + keeps its own code
        // (+44) and only loses spaces and dashes.
        assertEquals("+33612345678", PhoneUtils.normalizePhoneNumber("0612345678", "+33"));
        assertEquals("+33612345678", PhoneUtils.normalizePhoneNumber("00612345678", "+33"));
        assertEquals("+33612345678", PhoneUtils.normalizePhoneNumber("612345678", "+33"));
        assertEquals("+44612345678", PhoneUtils.normalizePhoneNumber("+44 612-345-678", "+33"));
    }

    @Test
    public void dateLabelFollowsDaysBetween()
    {
        // now is at 09:00 and earlier at 23:00 two dates back, only 34 hours apart, yet 2 is
        // expected, so days are counted by calendar date rather than by 24-hour spans.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 9);
        Calendar earlier = (Calendar) now.clone();
        earlier.add(Calendar.DATE, -2);
        earlier.set(Calendar.HOUR_OF_DAY, 23);
        assertEquals(2, PhoneUtils.daysBetween(now.getTimeInMillis(), earlier.getTimeInMillis()));
        // With the later time given second, the result is 0, not -2.
        assertEquals(0, PhoneUtils.daysBetween(earlier.getTimeInMillis(), now.getTimeInMillis()));

        long today = System.currentTimeMillis();
        long day = 24 * 60 * 60 * 1000L;
        // The labels expected are "Today", "Yesterday", the weekday name three days back and a "d
        // MMM," date ten days back, each followed by formatTime.
        assertEquals("Today " + PhoneUtils.formatTime(today), PhoneUtils.formatDateLabel(today));
        assertEquals("Yesterday " + PhoneUtils.formatTime(today - day), PhoneUtils.formatDateLabel(today - day));
        long weekday = today - 3 * day;
        assertEquals(new SimpleDateFormat("EEEE", Locale.getDefault()).format(weekday) + " "
                + PhoneUtils.formatTime(weekday), PhoneUtils.formatDateLabel(weekday));
        long old = today - 10 * day;
        assertEquals(DateFormat.format("d MMM,", old) + " " + PhoneUtils.formatTime(old), PhoneUtils.formatDateLabel(old));
    }

    @Test
    public void lookupsLeftTitleCountsSavedContacts()
    {
        SQLiteDatabase db = DatabaseProvider.getDatabase();
        db.delete("saved_contacts", null, null);
        // At 189 saved rows no title is shown, at 190 ten are left, at 199 one (singular), and at
        // 200 none.
        String[] titles = {"", "10 lookups left", "1 lookup left", "No lookups left"};
        int[] rows = {189, 190, 199, 200};
        // saved is not reset between checkpoints, so each pass only inserts the rows needed to
        // reach the next count.
        for (int i = 0, saved = 0; i < rows.length; i++)
        {
            for (; saved < rows[i]; saved++)
            {
                ContentValues row = new ContentValues();
                row.put("phone_number", "+1555000" + saved);
                db.insert("saved_contacts", null, row);
            }
            assertEquals(titles[i], PhoneUtils.getLookupsLeftTitle());
        }
        db.delete("saved_contacts", null, null);
    }

    @Test
    public void contactDetailsJoinOnlyPresentParts()
    {
        ContactModel contact = new ContactModel();
        // An empty model gives an empty string, a lone city gives no separators, and with all
        // three fields the order is provider, city, circle, joined by ", ".
        assertEquals("", PhoneUtils.formatContactDetails(contact));
        contact.setCity("Mumbai");
        assertEquals("Mumbai", PhoneUtils.formatContactDetails(contact));
        contact.setProvider("Airtel");
        contact.setCircle("Maharashtra");
        assertEquals("Airtel, Mumbai, Maharashtra", PhoneUtils.formatContactDetails(contact));
    }
}
