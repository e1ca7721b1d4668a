/*
 * Passes the callback's contact to the service's showContactInfo; the contact is null when the
 * response was null.
 */
package com.seltavel.controller;

class ShowDetailRunnable implements Runnable {
    final ContactDetailCallback contactCallback;

    ShowDetailRunnable(ContactDetailCallback callback) {
        contactCallback = callback;
    }

    @Override
    public void run() {
        contactCallback.service.showContactInfo(contactCallback.contact);
    }
}
