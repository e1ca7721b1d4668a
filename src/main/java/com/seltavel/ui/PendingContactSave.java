package com.seltavel.ui;

import android.graphics.Bitmap;

import com.bellera.contacts.ContactsManager;
import com.bellera.log.Logger;
import com.bellera.model.ContactModel;

/**
 * Collects the call popup's contact and avatar lookups for the save button. The lookups and the
 * tap can come in any order, from different threads, so every member is synchronized: the contact
 * is inserted once, when it is armed and both results are in, and never when it is not
 * armed.
 */
public class PendingContactSave {
    private ContactModel contact;
    private Bitmap avatar;
    private boolean contactSet = false;
    private boolean avatarSet = false;
    private boolean active = false;

    /**
     * A null contact still counts as arrived.
     */
    public synchronized void setContact(ContactModel contact) {
        this.contact = contact;
        contactSet = true;
    }

    /**
     * A null avatar still counts as arrived; the contact is then saved without a photo.
     */
    public synchronized void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
        avatarSet = true;
    }

    public synchronized boolean hasContact() {
        return contactSet;
    }

    public synchronized boolean hasAvatar() {
        return avatarSet;
    }

    public synchronized boolean isActive() {
        return active;
    }

    public synchronized boolean isRunning() {
        return active;
    }

    /**
     * Arms the save; when both results are already in, the contact is saved at once.
     */
    public synchronized void start(boolean active) {
        this.active = active;
        if (contactSet && avatarSet) {
            complete();
        }
    }

    public synchronized void cancel() {
        active = false;
    }

    /**
     * Disarms before inserting, so a second call from the other lookup inserts nothing.
     */
    public synchronized void complete() {
        if (active) {
            active = false;
            Logger.logInfo("PendingContactSave : saving contact to phone book");
            ContactsManager.getInstance().insertContact(contact, avatar);
        }
    }
}
