/*
 * Turns phone-state updates into a small state machine that decides when to start and stop the
 * caller popup service. For an outgoing call, setState holds the number in pendingNumber until the
 * line goes off-hook. A ringing number starts the popup at once, off-hook during ringing hides it,
 * and idle hides it and schedules a delayed broadcast. The popup only starts for numbers that
 * ContactsManager does not already know. Starting and stopping run as posted tasks that share
 * callIntent, and the audio state is saved before the service starts so it can be restored when
 * the service stops.
 */
package com.seltavel.controller;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.bellera.contacts.ContactsManager;
import com.bellera.contacts.PreferenceHelper;
import com.bellera.log.Logger;
import com.seltavel.App;
import com.seltavel.receivers.LaunchPopupReceiver;

public class CallStateManager {

    private CallState state;
    /**
     * Set by StartCallServiceTask and cleared by HideCallUiTask. A non-null value means a popup
     * service was started and has not yet been stopped.
     */
    Intent callIntent;
    /**
     * Refreshed on every getInstance call. HideCallUiTask uses it to stop the service.
     */
    static Context appContext;
    private static CallStateManager instance;
    private String pendingNumber;
    
    public CallStateManager() {
        state = CallState.NONE;
    }

	/**
	 * Synchronized to create a single instance
	 * 
	 * @return instance of CallStateManager
	 */
    public static synchronized CallStateManager getInstance() {
        if (instance == null) {
            instance = new CallStateManager();
        }
        appContext = App.getInstance().getApplicationContext();
        return instance;
    }

	/**
	 * Method callReceived
	 * 
	 * @param phoneNumber
	 */
    private void onCallReceived(final String phoneNumber) {
        Logger.logInfo("callReceived: callReceived: " + phoneNumber);
        boolean isIncoming = true;
        handleCallEvent(phoneNumber, isIncoming);
    }

	/**
	 * Send analytics events
	 */
    private void trackCallAction() {
        App.getInstance().trackEvent("call_events", "actions_call");
    }

    /**
     * Always hides any earlier popup first. When this runs on the main thread, the hide task is
     * queued ahead of the start task, so the old intent is stopped before a new one replaces it.
     * The action is tracked even for known contacts, for whom no popup starts.
     */
    private void handleCallEvent(final String phoneNumber, boolean isIncoming) {
        hideCallUi();

        if (!ContactsManager.getInstance().contactExists(phoneNumber)) {
            startCallService(phoneNumber, isIncoming);
        }
        trackCallAction();
    }

    private void startCallService(final String phoneNumber, final boolean isIncoming) {
        Logger.logInfo("startActivity: startActivity: " + phoneNumber + "::isIncoming:" + isIncoming);
        // Posted to the main looper so the service is started from the main thread, whichever
        // thread called setState.
        new Handler(Looper.getMainLooper()).post(new StartCallServiceTask(this, phoneNumber, isIncoming));
    }

    public void hideCallUi() {
        // new Handler() binds to the calling thread's looper, so the caller must be on a thread
        // that has one.
        new Handler().post(new HideCallUiTask(this));
    }

    /**
     * Outgoing example: ("outgoing", number) sets OUTGOING and stores the number, a later OFFHOOK
     * moves to OUTGOING_RINGING and starts the popup for the stored number, and IDLE returns to
     * NONE. Incoming example: RINGING with a number sets RINGING and starts the popup, OFFHOOK
     * hides it, and IDLE resets the state. The branch order matters because OFFHOOK is tested as
     * an incoming pickup before it is tested as an outgoing off-hook.
     */
    public void setState(String state, String phoneNumber) {
        Logger.logInfo("setState: state: " + state + " ::phoneNo: " + phoneNumber);

        if (isOutgoingCallStart(state, phoneNumber)) {
            this.state = CallState.OUTGOING;
            pendingNumber = phoneNumber;
        } else if (isIncomingCallStart(state, phoneNumber)) {
            this.state = CallState.RINGING;
            onCallReceived(phoneNumber);
        } else if (isCallEnded(state)) {
            setCallEnded();
        } else if (isIncomingCallPickup(state)) {
            this.state = CallState.NONE;
            hideCallUi();
        } else if (isOutgoingCallOffHook(state)) {
            this.state = CallState.OUTGOING_RINGING;
            boolean isIncoming = false;
            handleCallEvent(pendingNumber, isIncoming);
        }
    }

    private boolean isOutgoingCallStart(String state, String phoneNumber) {
        return state.equalsIgnoreCase("outgoing") && phoneNumber != null;
    }

    private boolean isIncomingCallStart(String state, String phoneNumber) {
        // Repeated RINGING updates while already ringing are ignored, so the popup starts once per
        // ring.
        return this.state != CallState.RINGING &&
                state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING) && phoneNumber != null;
    }

    private boolean isCallEnded(String state) {
        return state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE);
    }

    private boolean isIncomingCallPickup(String state) {
        return state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)
                && this.state == CallState.RINGING;
    }

    private boolean isOutgoingCallOffHook(String state) {
        // Requires the OUTGOING state and a number stored by the earlier "outgoing" event.
        // Off-hook without one is ignored.
        return this.state != CallState.OUTGOING_RINGING &&
                state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK) &&
                this.state == CallState.OUTGOING && pendingNumber != null;
    }

    /**
     * Resets the state to NONE and hides the popup. It then sets an alarm for 3000 ms later that
     * sends a one-shot broadcast to LaunchPopupReceiver. ELAPSED_REALTIME_WAKEUP makes the alarm
     * fire even while the device sleeps.
     */
    private void setCallEnded() {
        this.state = CallState.NONE;
        hideCallUi();
        Intent receiverIntent = new Intent(App.getInstance().getApplicationContext(), LaunchPopupReceiver.class);
        receiverIntent.setAction("com.hellow.action.launchpopup");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(App.getInstance()
                .getApplicationContext(), 0, receiverIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarm = (AlarmManager) App.getInstance().getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000L, pendingIntent);
    }

    /**
     * Stores the ringer mode and speakerphone state in preferences before the popup has a chance
     * to change them.
     */
    final void saveAudioState() {
    	AudioManager audioManager = (AudioManager) App.getInstance().getApplicationContext().
                getSystemService(Context.AUDIO_SERVICE);

        int ringerMode = audioManager.getRingerMode();
        boolean isSpeaker = audioManager.isSpeakerphoneOn();
        PreferenceHelper.putInt("ringer_mode", ringerMode);
        PreferenceHelper.putBoolean("speaker_mode", Boolean.valueOf(isSpeaker));
    }

    /**
     * Restores both values, defaulting to a normal ringer with the speaker off when nothing was
     * saved.
     */
    final void restoreAudioState() {
    	int ringerMode = PreferenceHelper.getInt("ringer_mode", AudioManager
                .RINGER_MODE_NORMAL);
        boolean isSpeaker = PreferenceHelper.getBoolean("speaker_mode", false);
        AudioManager audioManager = (AudioManager) App.getInstance().getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(ringerMode);
        audioManager.setSpeakerphoneOn(isSpeaker);
    }
}
