/*
 * Starts MissedCallPopupActivity from the application context, with the receiver's Bundle as the
 * intent extras.
 */
package com.seltavel.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seltavel.App;
import com.seltavel.ui.MissedCallPopupActivity;

class MissedCallPopupRunnable implements Runnable {
    final LaunchPopupReceiver receiver;
    final Bundle bundle;

    MissedCallPopupRunnable(LaunchPopupReceiver receiver, Bundle bundle) {
        this.receiver = receiver;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        Context context = App.getInstance().getApplicationContext();
        Intent popupIntent = new Intent(context, MissedCallPopupActivity.class);
        // NEW_TASK is required because the start comes from the application context rather than an
        // activity.
        popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        popupIntent.putExtras(bundle);
        context.startActivity(popupIntent);
    }
}
