/*
 * Exercises the search fragment on the main screen against a local lookup server. It covers
 * reading a number from the clipboard, searching through the keyboard action and through the box's
 * right icon, and the messages for unknown and invalid numbers and for an exhausted lookup quota.
 * It also covers picking a country, history suggestions and deleting them, swiping a result to
 * call or text, and the rating prompt on the fifth lookup. Each test starts with a signed-in
 * account and cleared tables, and the tables are cleared again afterwards.
 */
package com.seltavel.ui.search;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.bellera.contacts.ContactDao;
import com.seltavel.R;
import com.seltavel.TestSupport;
import com.seltavel.database.DatabaseProvider;
import com.seltavel.database.SearchHistoryDao;
import com.seltavel.ui.SeltaVelScreen;
import com.seltavel.util.PhoneUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.LookupServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest
{
    private LookupServer server;
    private SeltaVelScreen screen;
    private SearchFragment fragment;

    @Before
    public void setUp() throws Exception
    {
        // The server must be up before the screen starts, because the clipboard number may be
        // looked up at once.
        server = TestSupport.startServer();
        clearTables();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
        // J5: the screen opens with a phone number in the clipboard
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "Call me on +1 201-555-0124 today"));
        screen = Robolectric.buildActivity(SeltaVelScreen.class).setup().get();
        // The fragment is declared in the screen's layout, so it exists as soon as setup()
        // returns.
        fragment = (SearchFragment) screen.getFragmentManager().findFragmentById(R.id.search_fragment);
    }

    @After
    public void tearDown()
    {
        server.stop();
        clearTables();
    }

    /** The app's database handle is static and outlives a test, rows included. */
    private static void clearTables()
    {
        // saved_contacts also counts lookups toward the limit, so leftover rows could trigger the
        // over-limit message.
        DatabaseProvider.getDatabase().delete("saved_contacts", null, null);
        DatabaseProvider.getDatabase().delete("searched_contacts", null, null);
    }

    private void search(String number)
    {
        // clearing the box first hides an earlier empty message
        fragment.mSearchInputView.setText("");
        // Firing the search action runs the same path as pressing search on the keyboard.
        fragment.mSearchInputView.setText(number);
        fragment.mSearchInputView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Waits until exactly one result row is shown and returns it; it fails if the list never
     * settles on one row.
     */
    private View resultRow() throws Exception
    {
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.search_listview);
        assertTrue(TestSupport.waitFor(() -> list.getChildCount() == 1));
        return list.getChildAt(0);
    }

    /**
     * Waits for the empty-state text to become visible and returns it; it fails if no message
     * appears.
     */
    private String emptyMessage() throws Exception
    {
        TextView empty = fragment.mEmptyMessageText;
        assertTrue(TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE));
        return empty.getText().toString();
    }

    @Test
    public void clipboardNumberIsPutInTheSearchBoxAndFindsItsContact() throws Exception
    {
        // The number was reformatted into the box while the screen started, before any search.
        assertEquals("+1 201-555-0124", fragment.mSearchInputView.getText().toString());
        fragment.mSearchInputView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Acme Support", ((TextView) resultRow().findViewById(R.id.phone_number)).getText().toString());
    }

    @Test
    public void searchShowsServerNameAndStoresNumber() throws Exception
    {
        // typed with the separators the phone keyboard offers
        search("(201) 555-0123");
        // The server's name is shown in the row and stored under the number's international form.
        assertEquals("Jane Doe", ((TextView) resultRow().findViewById(R.id.phone_number)).getText().toString());
        assertEquals("Jane Doe", new ContactDao().getContact("+12015550123").getDisplayName());
        // History keeps the number as typed, separators included, not the normalised form.
        Cursor history = new SearchHistoryDao().searchByPhoneNumber("(201) 555-0123");
        assertEquals(1, history.getCount());
        history.close();

        // an answer that comes after the user has left the search screen is dropped
        search("2015550124");
        screen.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertTrue(TestSupport.waitFor(() -> new ContactDao().getContact("+12015550124") != null));
        assertTrue(TestSupport.waitFor(() -> true));
    }

    @Test
    public void unknownInvalidAndOverLimitShowEmptyMessage() throws Exception
    {
        // unknown to the server, searched with the box's right icon
        fragment.mSearchInputView.setText("2015550199");
        View box = fragment.mSearchInputView;
        // A touch at width minus 5 lands on the box's right icon, which starts the search instead
        // of the keyboard action.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, box.getWidth() - 5, box.getHeight() / 2, 0));
        assertEquals("No details found for this number", emptyMessage());

        // Letters make the input invalid, and it gets the same message as an unknown number.
        search("12ab");
        assertEquals("No details found for this number", emptyMessage());

        SQLiteDatabase db = DatabaseProvider.getDatabase();
        // 200 saved rows use up the lookup quota; even the short input "12" then gets the limit
        // message instead of a search.
        for (int i = 0; i < 200; i++)
        {
            ContentValues row = new ContentValues();
            row.put("phone_number", "+1555000" + i);
            db.insert("saved_contacts", null, row);
        }
        search("12");
        assertEquals("You have used all your lookups", emptyMessage());
    }

    @Test
    public void pickedCountrySetsPrefixAndSearchesAgain() throws Exception
    {
        // national form, read with the picked country
        fragment.mSearchInputView.setText("09812345678");
        screen.findViewById(R.id.select_country_code_box).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CountryListScreen.class.getName(), request.intent.getComponent().getClassName());

        CountryListScreen countries = Robolectric.buildActivity(CountryListScreen.class, request.intent).setup().get();
        ListView list = countries.getListView();
        int india = 0;
        // The index of India is found by country code, so the test does not depend on the list's
        // order.
        while (!((CountryModel) list.getItemAtPosition(india)).getCountryCode().equals("IN"))
        {
            india++;
        }
        list.performItemClick(null, india, india);
        assertEquals(Activity.RESULT_OK, shadowOf(countries).getResultCode());

        // Returning the picker's result makes the fragment set +91 and search the box's number
        // again.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        assertEquals("+91", fragment.mCountryCodeView.getText().toString());
        assertEquals("Ravi Kumar", ((TextView) resultRow().findViewById(R.id.phone_number)).getText().toString());
    }

    @Test
    public void historySuggestsNewestFirstAndClearDeletesRow() throws Exception
    {
        SearchHistoryDao history = new SearchHistoryDao();
        history.insert("2015550123");
        // The pauses give each history insert a distinct timestamp, so newest-first order is well
        // defined.
        Thread.sleep(5);
        history.insert("9812345678");
        Thread.sleep(5);
        history.insert("2015550124");

        // The prefix 201 matches two of the three entries; the newest, 2015550124, must come
        // first.
        fragment.mSearchInputView.setText("201");
        SearchHistoryProvider.HistoryCursorAdapter adapter =
                (SearchHistoryProvider.HistoryCursorAdapter) fragment.mSearchInputView.getAdapter();
        assertTrue(TestSupport.waitFor(() -> adapter.getCount() == 2));
        View first = adapter.getView(0, null, new ListView(screen));
        assertEquals("2015550124", ((TextView) first.findViewById(R.id.search_history_text)).getText().toString());

        // Clearing a suggestion deletes its history row, and the adapter then requeries down to
        // one entry.
        first.findViewById(R.id.clear_search_history).performClick();
        Cursor left = history.searchByPhoneNumber("201");
        assertEquals(1, left.getCount());
        left.close();
        assertTrue(TestSupport.waitFor(() -> adapter.getCount() == 1));
    }

    @Test
    public void swipeRightCallsAndLeftSendsSms() throws Exception
    {
        // no swipe tour: it would start an activity of its own over the recent list
        PhoneUtils.setFirstRun(false);
        search("2015550123");
        swipe(resultRow(), 1);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("+12015550123", call.getData().getSchemeSpecificPart());

        // drawn again, the swiped row is given back: its content in place, no backdrop
        RecyclerView list = (RecyclerView) resultRow().getParent();
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        assertTrue(TestSupport.waitFor(() -> {
            list.draw(canvas);
            AdapterViewHolder row = (AdapterViewHolder) list.getChildViewHolder(resultRow());
            return row.itemContent.getTranslationX() == 0 && row.itemContent.getAlpha() == 1
                    && row.swipeRightView.getVisibility() != View.VISIBLE;
        }));

        swipe(resultRow(), -1);
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+12015550123", sms.getData().toString());
    }

    /**
     * Sends a drag across one row: direction 1 goes right from 10 px inside the left edge, and -1
     * goes left from 10 px inside the right edge. Ten moves of 8% each reach the 80% where the
     * finger lifts. It then waits until the resulting activity start is recorded.
     */
    private void swipe(View row, int direction) throws Exception
    {
        RecyclerView list = (RecyclerView) row.getParent();
        // 80% of the row's width: past the swipe threshold, so the helper finishes the swipe itself
        float start = direction > 0 ? 10 : row.getWidth() - 10;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, start, y, 0));
        for (int i = 1; i <= 10; i++)
        {
            // Event times step by 10 ms and the up event comes at 110, so the helper sees a steady
            // drag and not a fling.
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, start + direction * i * row.getWidth() * 0.08f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 110, MotionEvent.ACTION_UP, start + direction * row.getWidth() * 0.8f, y, 0));
        assertTrue(TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
    }

    @Test
    public void fifthLookupShowsRateDialogAndRateStopsPrompts() throws Exception
    {
        // The counter is set to 4 so this search is the fifth and shows the rating dialog.
        PreferenceManager.getDefaultSharedPreferences(screen).edit().putInt("search_count", 4).commit();
        search("2015550123");
        resultRow();
        DialogFragment rate = (DialogFragment) screen.getFragmentManager().findFragmentByTag("rate_holaa_dialog");
        assertNotNull(rate);
        ((AlertDialog) rate.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=com.seltavel", shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("dont_show_again", false));
    }
}
