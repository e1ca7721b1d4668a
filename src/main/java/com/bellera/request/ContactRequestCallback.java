/*
 * Adapter from ContactService's callback interface to ContactRequest. It keeps the model passed to
 * load, so both the error path and the success path act on that same model.
 */
package com.bellera.request;

import com.bellera.model.ContactModel;
import com.bellera.network.ContactCallback;
import com.bellera.network.NetworkError;

class ContactRequestCallback implements ContactCallback
{
    final ContactRequest owner;
    final Object model;

    ContactRequestCallback(ContactRequest owner, Object model)
    {
        this.owner = owner;
        this.model = model;
    }

    public void onError(NetworkError error)
    {
        owner.handleError(error, model);
    }

    public void onContact(ContactModel contact)
    {
        owner.processContact(contact, model);
    }
}
