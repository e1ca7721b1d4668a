/*
 * Responds to any failed contact request by calling the service's showLimitExceeded, whatever the
 * error was.
 */
package com.seltavel.controller;

class ContactDetailErrorRunnable implements Runnable {
    final ContactDetailCallback contactCallback;

    ContactDetailErrorRunnable(ContactDetailCallback callback) {
        contactCallback = callback;
    }

    @Override
    public void run() {
        contactCallback.service.showLimitExceeded();
    }
}
