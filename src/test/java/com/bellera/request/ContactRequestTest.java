/*
 * Calls ContactRequest.processContact directly, with saved_contacts emptied and a listener that
 * appends every delivered value in order. Paired with a phone-book entry, a server contact is
 * merged into that entry, which is delivered and not stored. Without one, invalid emails are
 * dropped and a named contact is stored. A contact with no first name is delivered with a
 * +-prefixed number and no emails, and is not stored.
 */
package com.bellera.request;

import com.bellera.contacts.ContactDao;
import com.bellera.model.ContactModel;
import com.bellera.queue.RequestBuilder;
import com.bellera.queue.RequestSpec;
import com.bellera.queue.ResponseListener;
import com.bellera.util.SavedContactsContract;
import com.seltavel.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * What ContactRequest does with a server contact: merge into a phone-book entry, or clean and store.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactRequestTest
{
    private final List<Object> delivered = new ArrayList<Object>();
    private ContactRequest request;

    @Before
    public void setUp()
    {
        App.getInstance().getContentResolver().delete(SavedContactsContract.CONTENT_URI, null, null);
        // Both listener methods append to the same list, so the tests check delivered values by
        // position, not by which callback fired.
        request = new ContactRequest(new RequestSpec(new RequestBuilder("+919812345678", 2, new ResponseListener<Object>()
        {
            public void onResponseError(Object value)
            {
                delivered.add(value);
            }

            public void onRequestComplete(Object value)
            {
                delivered.add(value);
            }
        })), true);
    }

    @Test
    public void serverDetailsMergeIntoPhoneBookEntryWithoutStoring()
    {
        ContactModel phoneBook = new ContactModel();
        phoneBook.setPhoneNumber("+919812345678");
        phoneBook.setFirstName("Mom");
        phoneBook.setPhoneBookContact(true);

        request.processContact(server("919812345678", "Ravi", "ravi@example.org"), phoneBook);

        assertSame(phoneBook, delivered.get(0));
        // The phone-book name still gives the display name, while the server's city fills the
        // entry.
        assertEquals("Mom", phoneBook.getDisplayName());
        assertEquals("Mumbai", phoneBook.getCity());
        // A merged phone-book contact leaves no row in saved_contacts.
        assertNull(new ContactDao().getContact("+919812345678"));
    }

    @Test
    public void invalidEmailsAreDroppedBeforeStoring()
    {
        // The number is sent without a plus, yet the stored row is found under the + form. Of the
        // two emails, only the valid one is kept.
        request.processContact(server("919812345678", "Ravi", "not an email", "ravi@example.org"), null);
        ContactModel saved = new ContactDao().getContact("+919812345678");
        assertArrayEquals(new String[] { "ravi@example.org" }, saved.getEmailId());

        // An empty first name with only an invalid email: the contact is expected to be delivered
        // but not stored.
        ContactModel nameless = server("12015550123", "", "still@not");
        request.processContact(nameless, null);
        assertSame(nameless, delivered.get(1));
        assertEquals("+12015550123", nameless.getPhoneNumber());
        assertNull(nameless.getEmailId());
        assertNull(new ContactDao().getContact("+12015550123"));
    }

    private static ContactModel server(String number, String firstName, String... emails)
    {
        ContactModel contact = new ContactModel();
        contact.setPhoneNumber(number);
        contact.setFirstName(firstName);
        contact.setCity("Mumbai");
        contact.setEmailId(emails);
        return contact;
    }
}
