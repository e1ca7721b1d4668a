/*
 * Checks ContactDao against the saved_contacts provider. A second insert for the same number
 * leaves one row: the new first name replaces the old, while the blank city and the unset emails
 * keep their first values. updateLastUsed changes only the last-used type and time of a stored
 * row.
 */
package com.bellera.contacts;

import com.bellera.model.ContactModel;
import com.bellera.util.SavedContactsContract;
import com.seltavel.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * saved_contacts keeps one row per number; a second insert updates it, and last-used touches two
 * columns.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDaoTest
{
    @Test
    public void insertUpsertsAndLastUsedUpdates()
    {
        // Empties the table first so the row counts start from zero.
        App.getInstance().getContentResolver().delete(SavedContactsContract.CONTENT_URI, null, null);
        ContactDao dao = new ContactDao();
        ContactModel first = contact("+919812345678", "Ravi", "Mumbai");
        first.setEmailId(new String[] { "a@example.com", "b@example.com" });
        dao.insert(first);
        // Same number, new first name, empty city and no emails. This is expected to update the
        // existing row, not add one.
        dao.insert(contact("+919812345678", "Ravindra", ""));

        assertEquals(1, dao.countSavedContacts());
        ContactModel saved = dao.getContact("+919812345678");
        assertEquals("Ravindra", saved.getFirstName());
        assertEquals("Mumbai", saved.getCity());
        assertArrayEquals(new String[] { "a@example.com", "b@example.com" }, saved.getEmailId());

        dao.updateLastUsed(saved, 2, 1234L);
        // This number has no stored row; the count staying at 1 shows that updateLastUsed adds no
        // row for it.
        dao.updateLastUsed(contact("+10000000000", "Other", ""), 3, 99L);
        saved = dao.getContact("+919812345678");
        assertEquals(2, saved.getLastUsedType());
        assertEquals(1234L, saved.getLastUsedTimeStamp());
        // The first name is unchanged, so updating last-used left the other columns alone.
        assertEquals("Ravindra", saved.getFirstName());
        assertEquals(1, dao.countSavedContacts());
    }

    private static ContactModel contact(String number, String firstName, String city)
    {
        ContactModel contact = new ContactModel();
        contact.setPhoneNumber(number);
        contact.setFirstName(firstName);
        contact.setCity(city);
        return contact;
    }
}
