/*
 * Drives the after-call popup end to end. A phone-state broadcast to idle schedules an alarm,
 * which after three seconds starts MissedCallPopupActivity. Call-log rows are written through the
 * content resolver, and the phone provider stands in for contacts. A local lookup server answers
 * the name requests. Tests also cover the call-log query filter used on one manufacturer's
 * devices, and each popup button: the activity it starts, the call it marks read, the contact it
 * saves, the service it stops.
 */
package com.seltavel.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.bellera.contacts.CallLogRepository;
import com.seltavel.PhoneProvider;
import com.seltavel.R;
import com.seltavel.TestSupport;
import com.seltavel.controller.CallReceiverService;
import com.seltavel.database.DatabaseProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.LookupServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The after-call popup: launched three seconds after a call ends, and its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class MissedCallPopupActivityTest
{
    /**
     * Robolectric's application for this test; its content resolver holds the call log and its
     * shadow records started activities and services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started fresh before each test and stopped after it, so lookups never leak between tests.
     */
    private LookupServer server;

    @Before
    public void setUp() throws Exception
    {
        // Registered before the server starts so contact lookups made by the popup reach the test
        // provider.
        PhoneProvider.register();
        server = TestSupport.startServer();
        // The app's database outlives a test: look the numbers up afresh.
        DatabaseProvider.getDatabase().delete("saved_contacts", null, null);
    }

    @After
    public void tearDown()
    {
        server.stop();
    }

    /**
     * Inserts one call-log row and returns its id, taken from the last path segment of the
     * returned URI. The date orders rows, with larger meaning newer.
     */
    private long addCall(String number, int type, long date)
    {
        ContentValues values = new ContentValues();
        values.put(Calls.NUMBER, number);
        values.put(Calls.TYPE, type);
        values.put(Calls.DATE, date);
        return ContentUris.parseId(app.getContentResolver().insert(Calls.CONTENT_URI, values));
    }

    /**
     * With auto-scheduling on, the alarm set by the idle-state broadcast fires as soon as the
     * looper reaches its time. Idling for three seconds gets there, and the popup intent it
     * started is then built into a live activity.
     */
    private Activity callEnded()
    {
        ShadowAlarmManager.setAutoSchedule(true);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        // Less than three seconds of idle time would leave getNextStartedActivity null and fail
        // the class-name check.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(MissedCallPopupActivity.class.getName(), launched.getComponent().getClassName());
        return Robolectric.buildActivity(MissedCallPopupActivity.class, launched).setup().get();
    }

    private static String text(Activity popup, int id)
    {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    @Test
    public void callEndShowsUnknownCallerElseUnreadMissedCalls() throws Exception
    {
        // A single incoming call from a number that is not a saved contact makes the popup show
        // the unknown-caller title.
        addCall("+12015550123", Calls.INCOMING_TYPE, 1000);
        Activity popup = callEnded();
        assertEquals("Call from an unknown number", text(popup, R.id.popup_title));
        assertEquals("+12015550123", text(popup, R.id.phone_number));
        // The name comes from the lookup server on a background thread, so the test polls for it.
        // The location line is then already set.
        assertTrue(TestSupport.waitFor(() -> "Jane Doe".equals(text(popup, R.id.contact_name))));
        assertEquals("Verizon, Newark, New Jersey", text(popup, R.id.call_location));

        // Two missed calls, then a newer incoming call from a saved contact. With no unknown
        // caller to show, the popup counts the unread missed calls and shows the newest one, dated
        // 3000.
        addCall("+919876500001", Calls.MISSED_TYPE, 2000);
        addCall("+919812345678", Calls.MISSED_TYPE, 3000);
        PhoneProvider.addContact("+15551230000");
        addCall("+15551230000", Calls.INCOMING_TYPE, 4000);
        Activity missed = callEnded();
        assertEquals("Missed calls: 2", text(missed, R.id.popup_title));
        assertEquals("+919812345678", text(missed, R.id.phone_number));
        assertTrue(TestSupport.waitFor(() -> "Ravi Kumar".equals(text(missed, R.id.contact_name))));
    }

    /**
     * Collects column 0 (the row id) of every row and closes the cursor. This lets query results
     * be compared as id lists.
     */
    private static List<Long> ids(Cursor cursor)
    {
        List<Long> ids = new ArrayList<Long>();
        while (cursor.moveToNext())
        {
            ids.add(cursor.getLong(0));
        }
        cursor.close();
        return ids;
    }

    @Test
    public void samsungCallLogQueriesKeepTheirLogTypeFilter()
    {
        // The repository picks its query by manufacturer, so this must be set before create().
        ShadowBuild.setManufacturer("samsung");
        long[] calls = new long[4];
        // Each pair is a call type and a log type. Dates run 1000, 999, 998, 997, so index order
        // is also newest-first order.
        int[][] typeAndLogType = { { 5, 100 }, { Calls.INCOMING_TYPE, 500 }, { Calls.INCOMING_TYPE, 300 }, { 5, 300 } };
        for (int i = 0; i < calls.length; i++)
        {
            calls[i] = addCall("+12015550123", typeAndLogType[i][0], 1000 - i);
            ContentValues values = new ContentValues();
            values.put("logtype", typeAndLogType[i][1]);
            // Even rows get no cached name and odd rows get one, so the name column varies across
            // the filters.
            values.put(Calls.CACHED_NAME, i % 2 == 0 ? null : "Jane");
            app.getContentResolver().update(Calls.CONTENT_URI, values, "_id = ?", new String[] { "" + calls[i] });
        }
        // For type 5, for the incoming type and for a bare number, the expected result is calls 0
        // and 1. Calls 2 and 3, both with log type 300, are never returned. Asking for type 7
        // leaves only call 0.
        List<Long> callLog = Arrays.asList(calls[0], calls[1]);
        CallLogRepository repository = CallLogRepository.create();
        assertEquals(callLog, ids(repository.queryByNumberAndType(null, 5)));
        assertEquals(callLog, ids(repository.queryByNumberAndType(null, Calls.INCOMING_TYPE)));
        assertEquals(callLog, ids(repository.queryByNumberAndType("2015550123", -1)));
        assertEquals(Collections.singletonList(calls[0]), ids(repository.queryByNumberAndType(null, 7)));
    }

    /**
     * Opens the missed-call popup, taps the button once the lookups are in, returns what it started.
     */
    private Intent press(int button, long callId) throws Exception
    {
        // call_id is put as an int, so the popup is expected to read it back as an int extra.
        Intent intent = new Intent(app, MissedCallPopupActivity.class).putExtra("phone_number", "+12015550123")
                .putExtra("call_id", (int) callId);
        MissedCallPopupActivity popup = Robolectric.buildActivity(MissedCallPopupActivity.class, intent).setup().get();
        // Tapping before the avatar and the display name have both arrived could act on
        // half-loaded data. The wait makes every button see the full lookup result.
        assertTrue(TestSupport.waitFor(() -> popup.avatarShown && popup.displayName != null));
        popup.findViewById(button).performClick();
        // Every button closes the popup, whether or not it starts another activity.
        assertTrue(popup.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void popupButtonsCallTextSaveOpenAndClose() throws Exception
    {
        // One missed call from the number the stub server knows; every press below reuses its id.
        long callId = addCall("+12015550123", Calls.MISSED_TYPE, 1000);
        Intent call = press(R.id.popup_call, callId);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("+12015550123", call.getData().getSchemeSpecificPart());
        // The call button also marks the missed call as read, which is done off the main thread,
        // hence the poll.
        assertTrue(TestSupport.waitFor(() -> isRead(callId)));
        Intent sms = press(R.id.popup_sms, callId);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+12015550123", sms.getDataString());
        assertEquals(SeltaVelScreen.class.getName(), press(R.id.popup_details, callId).getComponent().getClassName());

        // Saving starts nothing. It inserts one contact with the looked-up name, the number and a
        // photo.
        assertNull(press(R.id.popup_add, callId));
        assertEquals(Collections.singletonList("name=Jane Doe, phone_v2=+12015550123, photo"),
                PhoneProvider.contacts());

        // Tapping the popup's root view starts nothing and stops CallReceiverService. The close
        // button also starts nothing.
        assertNull(press(R.id.popup_root, callId));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(CallReceiverService.class.getName(), stopped.getComponent().getClassName());
        assertNull(press(R.id.popup_close, callId));
    }

    private boolean isRead(long callId)
    {
        // A row matches only if it has this id and its new flag is 0, so a count of 1 means the
        // call was marked read.
        try (Cursor c = app.getContentResolver().query(Calls.CONTENT_URI, null, "new = 0 AND _id = ?",
                new String[] {String.valueOf(callId)}, null))
        {
            return c.getCount() == 1;
        }
    }
}
