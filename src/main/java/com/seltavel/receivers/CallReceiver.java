/*
 * Turns telephony broadcasts into call-state updates for CallStateManager unless
 * PhoneUtils.isHellowInstalled reports true, in which case it only logs. An outgoing-call
 * broadcast is passed as state "outgoing" with the dialled number. A phone-state change passes the
 * telephony state string and incoming number unchanged, and any other action is ignored.
 */
package com.seltavel.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.bellera.core.AppManager;
import com.bellera.log.Logger;
import com.seltavel.AppEnvironment;
import com.seltavel.controller.CallStateManager;
import com.seltavel.util.PhoneUtils;

public class CallReceiver extends BroadcastReceiver {
    private CallStateManager controller;

    @Override
    public void onReceive(Context context, Intent intent) {


        if (PhoneUtils.isHellowInstalled(context)) {
            Logger.logDebugThread("CallReceiver", "isHolaaInstalled = true");
        } else {

            AppEnvironment environment = new AppEnvironment();
            // The library is set up before the state manager is used; init ignores it once App has
            // done so.
            AppManager.getInstance().init(environment);

            // The manager is fetched lazily, once per receiver instance.
            if (controller == null)
                controller = CallStateManager.getInstance();

            String number;
            String state;
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                state = "outgoing";
                Logger.logDebugCode("NEW_OUTGOING_CALL ::: Number" + number, 2112);
                controller.setState(state, number);
            } else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                // The incoming number extra can be absent, in which case null is passed on as is.
                number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                String receivedState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                Logger.logDebugCode("PHONE_STATE :: state:: " + receivedState + " incomingNumber::" + number, 2112);
                controller.setState(receivedState, number);
            }

        }
    }
}
