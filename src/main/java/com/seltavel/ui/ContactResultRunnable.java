package com.seltavel.ui;

import com.bellera.model.ContactModel;

/**
 * Carries a contact lookup result onto the UI thread and binds it into the popup. A null result
 * reaches bindContact as a null model.
 */
class ContactResultRunnable implements Runnable{
    final MissedCallContactListener owner;
    final Object contact;
    ContactResultRunnable(MissedCallContactListener listener, Object result){
        owner=listener;
        contact=result;
    }
    @Override
    public void run() {
        ContactModel model = ((ContactModel) contact);
        MissedCallPopupActivity.bindContact(owner.activity, model);
    }
}
