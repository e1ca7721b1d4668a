/*
 * Handles the contact lookup for the current call. It records the spam flag on the service,
 * updates last-used data for numbers not in the phone book and starts a branding load. It then
 * posts ShowDetailRunnable and feeds the pending save. The contact field carries the result to
 * ShowDetailRunnable, so it is assigned before the post. A failed lookup posts
 * ContactDetailErrorRunnable instead and leaves the pending save untouched.
 */
package com.seltavel.controller;

import android.provider.CallLog;

import com.bellera.contacts.ContactDao;
import com.bellera.log.Logger;
import com.bellera.model.ContactModel;
import com.bellera.queue.ResponseListener;
import com.seltavel.util.PhoneUtils;

class ContactDetailCallback implements ResponseListener<ContactModel> {
    final CallReceiverService service;
    ContactModel contact = null;

    ContactDetailCallback(CallReceiverService service) {
        this.service = service;
    }

    @Override
    public void onRequestComplete(Object response) {
        Logger.logDebugThread("Holaa timestamp", "showDetail :" + System.currentTimeMillis());
        if (response != null) {
            contact = (ContactModel) response;
            // Phone book contacts are never marked spam, even when flagged as spammers.
            service.isSpam = !contact.isPhoneBookContact() && contact.isSpammer();

            if (!contact.isPhoneBookContact()) {
                int callType = service.isIncomingCall ? CallLog.Calls.INCOMING_TYPE : CallLog.Calls.OUTGOING_TYPE;
                new ContactDao().updateLastUsed(contact, callType, System.currentTimeMillis());
            }

            String branding = contact.getBrandName();
            String partnerId = PhoneUtils.getPartnerId();
            // Example: partner id "p1" on an outgoing call gives "manufacturer/p1". An incoming
            // call, or a partner id containing "androidmkt", keeps getBrandName().
            if (partnerId.contains("androidmkt") || service.isIncomingCall) {
                // keep the contact's own brand name
            } else branding = "manufacturer/" + partnerId;
            service.loadBrandName(branding);
        }
        // Posted even for a null response, so showContactInfo then receives a null contact and the
        // pending save gets null.
        service.postOnHandler(new ShowDetailRunnable(this));
        if (service.pendingSave != null) {
            service.pendingSave.setContact(contact);
            // The avatar listener runs the same check, so the pending save completes when the second
            // of the two results arrives.
            if (service.pendingSave.hasContact() && service.pendingSave.hasAvatar())
                service.pendingSave.complete();
        }
    }

    @Override
    public void onResponseError(Object error) {
        Logger.logDebugThread("Holaa timestamp", "showDetail :" + System.currentTimeMillis());
        Logger.logInfo("Contact detail request failed");
        service.postOnHandler(new ContactDetailErrorRunnable(this));
    }
}
