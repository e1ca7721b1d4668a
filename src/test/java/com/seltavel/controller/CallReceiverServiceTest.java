/*
 * Sends the phone's call broadcasts to the app, reads the service starts and stops that the shadow
 * application recorded, then builds CallReceiverService from the start intent and inspects the
 * windows the shadow window manager holds. setUp gives each test fresh phone providers, a lookup
 * server on the app's base URL port, an empty saved_contacts table and an idle call state. The
 * broadcast helpers idle the main looper, so receivers have run before the test asserts. waitFor
 * polls for text that arrives from the server later.
 */
package com.seltavel.controller;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavel.PhoneProvider;
import com.seltavel.R;
import com.seltavel.TestSupport;
import com.seltavel.database.DatabaseProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import stubs.LookupServer;

import static android.os.Looper.getMainLooper;
import static android.telephony.TelephonyManager.EXTRA_STATE_IDLE;
import static android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.EXTRA_STATE_RINGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The call popup, from the phone's call broadcasts through CallStateManager to what the window of
 * CallReceiverService shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CallReceiverServiceTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    private LookupServer server;
    private ServiceController<CallReceiverService> service;

    @Before
    public void setUp() throws Exception
    {
        // Fresh providers drop phone-book contacts added by earlier tests, which would stop the
        // popup for those numbers.
        PhoneProvider.register();
        server = TestSupport.startServer();
        // The app's database and the call state outlive a test: no saved numbers, no call going on.
        DatabaseProvider.getDatabase().delete("saved_contacts", null, null);
        phoneState(EXTRA_STATE_IDLE, null);
        // The idle broadcast may stop a service that a previous test left running; draining that
        // stop keeps assertStopped limited to this test's stops.
        shadowOf(app).getNextStoppedService();
    }

    @After
    public void tearDown()
    {
        server.stop();
    }

    private void broadcast(Intent intent)
    {
        app.sendBroadcast(intent);
        shadowOf(getMainLooper()).idle();
    }

    private void phoneState(String state, String number)
    {
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    private void dial(String number)
    {
        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        phoneState(EXTRA_STATE_OFFHOOK, null);
    }

    private Intent started()
    {
        // Pops the one recorded start and asserts that no second start is queued, so duplicate
        // broadcasts that start the service twice fail here.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(CallReceiverService.class.getName(), intent.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        return intent;
    }

    private void assertStopped()
    {
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(CallReceiverService.class.getName(), stopped.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    /**
     * Runs the service the app started, as the phone would, and returns its window.
     */
    private View popup()
    {
        // Runs create, then startCommand with startId 1, as the system would; the popup is the
        // first window added.
        service = Robolectric.buildService(CallReceiverService.class, started()).create().startCommand(0, 1);
        return windows().get(0);
    }

    private void assertHidden()
    {
        assertStopped();
        // The stop is only recorded, so the service is destroyed here; afterwards no window may
        // remain.
        service.destroy();
        assertTrue(windows().isEmpty());
    }

    private List<View> windows()
    {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static String text(View popup, int id)
    {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    @Test
    public void callStatesStartThePopupOncePerCallAndStopIt()
    {
        // Ringing without a number starts nothing; the repeated ringing with the same number must
        // not start the service a second time, which started() checks.
        phoneState(EXTRA_STATE_RINGING, null);
        phoneState(EXTRA_STATE_RINGING, "+919812345678");
        phoneState(EXTRA_STATE_RINGING, "+919812345678");
        Intent incoming = started();
        assertEquals("+919812345678", incoming.getStringExtra("incoming_number"));
        assertTrue(incoming.getBooleanExtra("call_type", false));
        // Answering stops the popup, and the following idle stops nothing more.
        phoneState(EXTRA_STATE_OFFHOOK, null);
        assertStopped();
        phoneState(EXTRA_STATE_IDLE, null);
        assertNull(shadowOf(app).getNextStoppedService());

        // An off-hook before the outgoing broadcast starts nothing; only an off-hook after it,
        // once the number is known, starts the popup, and the second off-hook does not start it
        // again.
        phoneState(EXTRA_STATE_OFFHOOK, null);
        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "2015550123"));
        assertNull(shadowOf(app).getNextStartedService());
        phoneState(EXTRA_STATE_OFFHOOK, null);
        phoneState(EXTRA_STATE_OFFHOOK, null);
        Intent outgoing = started();
        // The dialed number is passed on exactly as dialed, with call_type false for an outgoing
        // call.
        assertEquals("2015550123", outgoing.getStringExtra("incoming_number"));
        assertFalse(outgoing.getBooleanExtra("call_type", true));
        phoneState(EXTRA_STATE_IDLE, null);
        assertStopped();
    }

    @Test
    public void incomingUnknownNumberShowsCallerUntilAnsweredOrEnded() throws Exception
    {
        phoneState(EXTRA_STATE_RINGING, "+919812345678");
        View popup = popup();
        assertEquals("+919812345678", text(popup, R.id.call_detail_1));
        // The name comes from the lookup server through Volley, whose responses wait on the main
        // looper, so the test polls for it.
        assertTrue(TestSupport.waitFor(() -> "Ravi Kumar".equals(text(popup, R.id.call_detail_2))));
        assertEquals("Airtel, Mumbai, Maharashtra", text(popup, R.id.call_location));
        phoneState(EXTRA_STATE_OFFHOOK, null);
        assertHidden();
        phoneState(EXTRA_STATE_IDLE, null);

        // A second caller that the server reports as spam; the count shown comes from its
        // response.
        phoneState(EXTRA_STATE_RINGING, "+919876500001");
        View spammer = popup();
        assertTrue(TestSupport.waitFor(() -> spammer.findViewById(R.id.tv_spam).getVisibility() == View.VISIBLE));
        assertEquals("Reported as spam by 42 people", text(spammer, R.id.tv_spam));
        phoneState(EXTRA_STATE_IDLE, null);
        assertHidden();

        // A number already in the phone book gets no popup at all.
        PhoneProvider.addContact("+12015550123");
        phoneState(EXTRA_STATE_RINGING, "+12015550123");
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static MotionEvent touch(int action, long time, float rawX, float x)
    {
        // obtain sets both the raw and the local x to rawX; offsetLocation then moves only the
        // local x, e.g. raw 250 with x 120.
        MotionEvent event = MotionEvent.obtain(0, time, action, rawX, 50, 0);
        event.offsetLocation(x - rawX, 0);
        return event;
    }

    @Test
    public void secondStartReplacesThePopupAndASidewaysFlingDismissesIt()
    {
        phoneState(EXTRA_STATE_RINGING, "+919812345678");
        popup();
        // A second start command on the running service must leave exactly one window.
        service.startCommand(0, 2);
        assertEquals(1, windows().size());

        // the window follows the finger: the finger moves 300, its x on the popup only 25
        View popup = windows().get(0);
        View.OnTouchListener drag = shadowOf(popup).getOnTouchListener();
        drag.onTouch(popup, touch(MotionEvent.ACTION_DOWN, 0, 100, 100));
        drag.onTouch(popup, touch(MotionEvent.ACTION_MOVE, 20, 250, 120));
        // After the sideways drag, the up event must remove the window and make the service stop
        // itself.
        drag.onTouch(popup, touch(MotionEvent.ACTION_UP, 40, 400, 125));
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void outgoingPopupLooksUpNumberWithCountryPrefixAndClosesAfterTenSeconds() throws Exception
    {
        dial("2015550123");
        View popup = popup();
        assertTrue(TestSupport.waitFor(() -> "Jane Doe".equals(text(popup, R.id.call_detail_2))));
        // idleFor advances the looper clock by 10 seconds and runs the delayed tasks due by then,
        // which close the popup.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void brandedCallerShowsBrandAdvert() throws Exception
    {
        // Clearing branding first means the single row counted at the end comes from this call.
        DatabaseProvider.getDatabase().delete("branding", null, null);
        phoneState(EXTRA_STATE_RINGING, "+12015550124");
        View popup = popup();
        assertTrue(TestSupport.waitFor(() -> popup.findViewById(R.id.advert_layout).getVisibility() == View.VISIBLE));
        // A BitmapDrawable shows that a bitmap image was set on the advert view.
        assertTrue(((ImageView) popup.findViewById(R.id.advert_image)).getDrawable() instanceof BitmapDrawable);
        assertEquals("Acme is calling you", text(popup, R.id.advert_text1));
        assertEquals("Acme, tools for every job", text(popup, R.id.advert_text2));
        assertEquals(1, DatabaseUtils.queryNumEntries(DatabaseProvider.getDatabase(), "branding", "type = 'acme/en'"));
    }

    @Test
    public void speakerButtonSilencesRingerOrTogglesSpeakerUntilHidden()
    {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        phoneState(EXTRA_STATE_RINGING, "+919812345678");
        popup().findViewById(R.id.calling_speaker_btn).performClick();
        // While the phone rings, the speaker button silences the ringer; hiding the popup puts the
        // ringer back to normal.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        phoneState(EXTRA_STATE_IDLE, null);
        assertHidden();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        dial("2015550123");
        ImageView speaker = (ImageView) popup().findViewById(R.id.calling_speaker_btn);
        // During an outgoing call the same button turns the speakerphone on, and hiding the popup
        // turns it off.
        speaker.performClick();
        assertTrue(audio.isSpeakerphoneOn());
        // the ringer tap's fade (alpha 50) stayed on its own icon
        assertNotEquals(50, speaker.getDrawable().getAlpha());
        phoneState(EXTRA_STATE_IDLE, null);
        assertHidden();
        assertFalse(audio.isSpeakerphoneOn());
    }

    @Test
    public void saveButtonPutsCallerIntoPhoneBookOnce() throws Exception
    {
        phoneState(EXTRA_STATE_RINGING, "+919812345678");
        View save = popup().findViewById(R.id.calling_save_contact);
        // The save button appears only once the lookup result has arrived.
        assertTrue(TestSupport.waitFor(() -> save.getVisibility() == View.VISIBLE));
        save.performClick();
        assertTrue(TestSupport.waitFor(() -> !PhoneProvider.contacts().isEmpty()));
        // One contact with a name, two emails, the phone number and a photo row, in insert order;
        // the photo shows only its kind.
        assertEquals(Collections.singletonList("name=Ravi Kumar, email_v2=ravi.kumar@example.com,"
                + " email_v2=ravi@example.org, phone_v2=+919812345678, photo"), PhoneProvider.contacts());
    }
}
