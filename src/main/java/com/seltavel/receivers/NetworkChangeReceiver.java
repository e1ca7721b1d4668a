/*
 * Replays queued requests when connectivity returns. On a connectivity broadcast, if PhoneUtils
 * reports a connection and PendingRequestController is not empty, processAll runs.
 */
package com.seltavel.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bellera.core.AppManager;
import com.bellera.core.PendingRequestController;
import com.bellera.log.Logger;
import com.seltavel.util.PhoneUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast that arrives before AppManager is initialized is dropped.
        if (!AppManager.isInitialized())
            return;
        if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (PhoneUtils.isNetworkConnected()) {
                if (!PendingRequestController.getInstance().isEmpty()) {
                    Logger.logInfo("NetworkChangeReceiver :  onReceive network up");
                    PendingRequestController.getInstance().processAll();
                }
            }

        }
    }
}
