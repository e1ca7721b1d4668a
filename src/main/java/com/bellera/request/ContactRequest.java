/*
 * Fetches a contact for a phone number through ContactService, then saves and delivers it.
 * submitRequest queues the local lookup task with the spec's priority. load chooses between a
 * network fetch and delivering the local model, and the fetch answers through
 * ContactRequestCallback into processContact or handleError.
 */
package com.bellera.request;

import com.bellera.core.RequestExecutor;
import com.bellera.model.ContactModel;
import com.bellera.network.ContactService;
import com.bellera.network.NetworkError;
import com.bellera.queue.ObjectRequest;
import com.bellera.queue.PrioritizedTask;
import com.bellera.queue.RequestSpec;
import com.bellera.contacts.ContactDao;
import com.bellera.util.EmailUtils;
import com.bellera.util.PhoneUtils;

import java.util.ArrayList;

public class ContactRequest extends ProfileRequest
{
    public ContactRequest(RequestSpec settings, boolean refreshEnabled)
    {
        super(settings, refreshEnabled);
    }

    public void submitRequest()
    {
        PrioritizedTask task = new ObjectRequest(settings.getUrl(), responseListener, getLocalLoader());
        task.setPriority(settings.getPriority());
        RequestExecutor.getInstance().submit(task);
    }

    /**
     * Branches the same way as AvatarRequest.load, except that the fetch goes through
     * ContactService with a callback bound to this model.
     */
    public void load(Object model)
    {
        if (PhoneUtils.isNetworkConnected())
        {
            if (shouldUseNetwork())
            {
                ContactService service = new ContactService();
                service.setCallback(new ContactRequestCallback(this, model));
                String phoneNumber = PhoneUtils.stripPlus(settings.getUrl());
                service.fetchContact(phoneNumber, false);
            }
            else
            {
                deliver(model);
            }
        }
        else
        {
            deliver(model);
            finish();
        }
    }

    /**
     * A null contact delivers nothing. A non-null model is cast to ContactModel. If it is a
     * phone-book contact, the fetched contact is not saved but merged into it, and the merged
     * model is delivered instead of the fetched one.
     */
    void processContact(ContactModel contact, Object model)
    {
        if (contact != null)
        {
            String msisdn = contact.getPhoneNumber();
            contact.setPhoneNumber(PhoneUtils.addPlus(msisdn));

            ContactModel phoneBookContact = null;
            boolean saveContact = true;

            if (model != null)
            {
                phoneBookContact = (ContactModel)model;
                saveContact = !(phoneBookContact.isPhoneBookContact());
            }

            if (saveContact)
            {
                saveContact(contact);
            }

            if (phoneBookContact != null)
            {
                phoneBookContact.mergeContact(contact);
                deliver(phoneBookContact);
            }
            else
            {
                deliver(contact);
            }
        }
    }

    /**
     * Follows the same rule as the avatar path: the model is always delivered, and finish runs
     * only on a server status other than 404.
     */
    void handleError(NetworkError error, Object model)
    {
        deliver(model);
        if ((error.networkResponse != null) && (error.networkResponse.statusCode != 404))
        {
            finish();
        }
    }

    private void saveContact(ContactModel contact)
    {
        cleanEmailIds(contact);

        if (contact.isNameAvailable())
        {
            ContactDao contactDao = new ContactDao();
            contactDao.insert(contact);
        }
    }

    /**
     * Keeps only the entries EmailUtils accepts: one valid and one rejected address leave a
     * one-element array, and if none pass the field becomes null. A null or empty array is left
     * unchanged.
     */
    private void cleanEmailIds(ContactModel contact)
    {
        String[] email = contact.getEmailId();
        if ((email != null) && (email.length > 0))
        {
            ArrayList<String> emailIds = new ArrayList<String>();
            for (String emailId : email)
            {
                if (EmailUtils.isValidEmail(emailId))
                {
                    emailIds.add(emailId);
                }
            }

            if (!emailIds.isEmpty())
            {
                String[] ids = new String[emailIds.size()];
                ids = emailIds.toArray(ids);
                contact.setEmailId(ids);
            }
            else
            {
                contact.setEmailId(null);
            }
        }
    }
}
