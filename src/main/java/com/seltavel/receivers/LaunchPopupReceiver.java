/*
 * On the launch-popup broadcast, checks the call log and starts MissedCallPopupActivity at most
 * once. If the latest entry is neither outgoing nor missed and its number is not a saved contact,
 * it opens the unknown-call popup. Otherwise, if the second query returned rows, its first row
 * opens the regular popup. Both popups carry that query's row count. Popup data travels in a
 * Bundle, and the activity start is posted to the main looper through MissedCallPopupRunnable.
 */
package com.seltavel.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;

import com.bellera.contacts.CallLogRepository;
import com.bellera.contacts.ContactsManager;
import com.bellera.log.Logger;

public class LaunchPopupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent && null != intent.getAction() && intent.getAction().equals("com.hellow.action.launchpopup")) {
            checkMissedCalls();
        }
    }

    private void checkMissedCalls() {
        String phoneNo = null;
        CallLogRepository callLogRepository = CallLogRepository.create();

        Cursor cursor = callLogRepository.queryLatest();
        // This cursor's row count becomes call_count in both popups, and it stays 0 when the
        // cursor is null.
        Cursor unReadCursor = callLogRepository.queryByNumberAndType(null, 6);
        long date = 0;
        int id = 0;
        int count = 0;
        if (unReadCursor != null) {
            count = unReadCursor.getCount();
            Logger.logInfo("Unread call count is : " + count);
            if (count > 0) {
                // Only the first row's number, date and id are read, and they feed the fallback
                // popup below.
                unReadCursor.moveToFirst();
                int columnIndex = unReadCursor.getColumnIndex(CallLog.Calls.NUMBER);
                phoneNo = unReadCursor.getString(columnIndex);
                date = unReadCursor.getLong(unReadCursor.getColumnIndex(CallLog.Calls.DATE));
                id = unReadCursor.getInt(unReadCursor.getColumnIndex(CallLog.Calls._ID));
                Logger.logInfo("mLastCallQueryHandler :numberText " + phoneNo + ":id:" + id);
            }
            unReadCursor.close();
        }
        boolean isShowing = false;
        if (cursor != null && cursor.moveToFirst()) {
            Logger.logInfo("CallPresenter:" + DatabaseUtils.dumpCurrentRowToString(cursor));
            int numberColumnIndex = cursor.getColumnIndex(CallLog.Calls.NUMBER);
            String number = cursor.getString(numberColumnIndex);
            boolean contactExists = ContactsManager.getInstance().contactExists(number);
            int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
            // Example: an incoming call from an unsaved number as the latest entry shows the
            // unknown-call popup with isUnknownCallPopup true, which skips the fallback.
            if (type != CallLog.Calls.OUTGOING_TYPE && type != CallLog.Calls.MISSED_TYPE && !contactExists) {
                int idColumnIndex = cursor.getColumnIndex(CallLog.Calls._ID);
                int callId = cursor.getInt(idColumnIndex);
                int datecolIndex = cursor.getColumnIndex(CallLog.Calls.DATE);
                long lastDate = cursor.getLong(datecolIndex);
                showMissedCallPopup(true, type, number, lastDate, callId, count);
                isShowing = true;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // The fallback runs only when no unknown-call popup was shown and rows were counted, and
        // it passes MISSED_TYPE as the type.
        if (!isShowing && count > 0)
            showMissedCallPopup(false, CallLog.Calls.MISSED_TYPE, phoneNo, date, id, count);
    }

    /**
     * These keys are the extras MissedCallPopupActivity receives, and type is a call log type.
     */
    private void showMissedCallPopup(final boolean isUnknownCallPopup, final int type, final String phoneNo, final long date, final int id, final int unReadCount) {
        Logger.logInfo("startMissedCallPopupActivity: phoneNo: " + phoneNo + ":isUnknownCallPopup:" + isUnknownCallPopup);
        final Bundle bundle = new Bundle();
        bundle.putBoolean("call_popup_unknown", isUnknownCallPopup);
        bundle.putString("phone_number", phoneNo);
        bundle.putInt("unknown_call_type", type);
        bundle.putInt("call_count", unReadCount);
        bundle.putLong("timestamp", date);
        bundle.putInt("call_id", id);

        // A Handler on the main looper posts the start, so the launch runs on the main thread
        // whichever thread calls this.
        new Handler(Looper.getMainLooper()).post(new MissedCallPopupRunnable(this, bundle));
    }
}
