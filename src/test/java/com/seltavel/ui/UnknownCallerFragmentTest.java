/*
 * Checks the main screen's list of recent unknown numbers and the swipe tour over its first row.
 * Rows are inserted through the saved-contacts content provider. The list must react to them, sort
 * them by last-used time, label their dates and load avatars from the local lookup server. The
 * tour starts about a second after the first row shows, closes itself, and does not start again on
 * a later launch.
 */
package com.seltavel.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavel.R;
import com.seltavel.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.LookupServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's list of recent unknown numbers and the swipe tour over its first row.
 */
@RunWith(RobolectricTestRunner.class)
public class UnknownCallerFragmentTest
{
    /**
     * The content URI of the app's saved-contacts provider; inserts and deletes through it reach
     * the list's data.
     */
    private static final Uri SAVED = Uri.parse("content://com.seltavel.savedcontacts.contentprovider/savedcontacts");
    /**
     * One day in milliseconds, used to place a row on the previous calendar day.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private LookupServer server;

    @Before
    public void setUp() throws Exception
    {
        // Without an account the screen toasts and finishes before the list loads.
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
        // The app's database outlives a test: start without saved numbers, and leave none behind.
        app.getContentResolver().delete(SAVED, null, null);
        // So does the avatar cache: without this, a number another test asked for is not asked again.
        AvatarCache.getInstance().clearCache();
        server = TestSupport.startServer();
    }

    @After
    public void tearDown()
    {
        app.getContentResolver().delete(SAVED, null, null);
        server.stop();
    }

    /**
     * Inserts one saved number. last_used_timestamp decides both the list order and the
     * Today/Yesterday label.
     */
    private void save(String number, String firstName, long lastUsed)
    {
        ContentValues values = new ContentValues();
        values.put("phone_number", number);
        values.put("first_name", firstName);
        values.put("last_used_timestamp", lastUsed);
        app.getContentResolver().insert(SAVED, values);
    }

    private static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void recentNumbersNewestFirstWithDateAndAvatarRefreshingOnChange() throws Exception
    {
        // Started with no saved rows, so the empty view must show before any inserts.
        Activity screen = Robolectric.buildActivity(SeltaVelScreen.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview_unknown_numbers);
        assertTrue(TestSupport.waitFor(() -> screen.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE));

        // Inserted after the screen is up; the list must pick it up through a change notification,
        // not a reload.
        save("+919812345678", "Ravi", System.currentTimeMillis() - DAY);
        save("+12015550123", "Jane", System.currentTimeMillis());
        // The older row is inserted first, so two rows in newest-first order show the list sorts
        // by timestamp rather than insertion order.
        assertTrue(TestSupport.waitFor(() -> list.getChildCount() == 2));
        assertEquals(View.GONE, screen.findViewById(R.id.emptyView).getVisibility());
        View newest = list.getChildAt(0);
        View older = list.getChildAt(1);
        // As asserted, a row's contact_name view holds the number and its phone_number view holds
        // the first name.
        assertEquals("+12015550123", text(newest, R.id.contact_name));
        assertEquals("Jane", text(newest, R.id.phone_number));
        assertTrue(text(newest, R.id.timeStamp).startsWith("Today "));
        assertEquals("+919812345678", text(older, R.id.contact_name));
        assertTrue(text(older, R.id.timeStamp).startsWith("Yesterday "));
        ImageView avatar = (ImageView) older.findViewById(R.id.contact_avatar);
        // The avatar is fetched from the lookup server and set as a BitmapDrawable once the row is
        // shown.
        assertTrue(TestSupport.waitFor(() -> avatar.isShown() && avatar.getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void firstRowShownStartsSwipeTourOnceWhichClosesItself() throws Exception
    {
        // Saved before launch, so the first row is there as soon as the list loads.
        save("+12015550123", "Jane", System.currentTimeMillis());
        Activity screen = Robolectric.buildActivity(SeltaVelScreen.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview_unknown_numbers);
        assertTrue(TestSupport.waitFor(() -> list.getChildCount() == 1));
        // The tour is started after a delay, so one second of looper time is needed before it
        // appears.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent tour = shadowOf(app).getNextStartedActivity();
        assertEquals(TranslucentActivity.class.getName(), tour.getComponent().getClassName());

        TranslucentActivity demo = Robolectric.buildActivity(TranslucentActivity.class, tour).setup().get();
        // Six seconds is long enough for the tour to show both swipe hints and finish itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, demo.findViewById(R.id.swipeRightView).getVisibility());
        assertEquals(View.VISIBLE, demo.findViewById(R.id.swipeLeftView).getVisibility());
        assertTrue(demo.isFinishing());

        // A second launch after the tour has run must not start it again.
        Robolectric.buildActivity(SeltaVelScreen.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
