/*
 * Handles the popup's contact lookup. A contact outside the phone book first has its last-used
 * type and timestamp recorded through ContactDao on the delivering thread. Every result, including
 * null, is then posted to the UI thread for binding. A failure is logged and posted as
 * ErrorResultRunnable so the popup can end.
 */
package com.seltavel.ui;

import com.bellera.contacts.ContactDao;
import com.bellera.log.Logger;
import com.bellera.model.ContactModel;
import com.bellera.queue.ResponseListener;

class MissedCallContactListener implements ResponseListener<ContactModel>{
    final MissedCallPopupActivity activity;
    MissedCallContactListener(MissedCallPopupActivity missedCallPopupActivity){
        activity=missedCallPopupActivity;
    }
    @Override
    public void onRequestComplete(Object result) {

        if (result != null) {
            ContactModel model = ((ContactModel) result);
            // Phone-book contacts are skipped. Only contacts kept by the app get the popup's
            // last-used values written back.
            if (!model.isPhoneBookContact()){
                ContactDao dao = new ContactDao();
                dao.updateLastUsed(model,activity.lastUsedType,activity.lastUsedTimestamp);
            }
        }
        ContactResultRunnable uiRunnable = new ContactResultRunnable(this, result);
        // A null result is still posted, and ContactResultRunnable passes it on as a null model.
        activity.runOnUiThread(uiRunnable);
    }


    @Override
    public void onResponseError(Object returnCode) {
        Logger.logInfo("Contact detail request failed");
        activity.runOnUiThread(new ErrorResultRunnable(this));
    }


}
