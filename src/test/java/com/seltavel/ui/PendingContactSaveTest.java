/*
 * Checks that PendingContactSave inserts a phone-book contact only after start(true) and
 * complete() have both been called. It tests three orders: tapped before the lookups finish,
 * tapped after them, and never tapped. It also checks that a second complete() inserts no
 * duplicate and that an avatar adds a photo. The provider's contact list at the end holds exactly
 * the two expected inserts, in order.
 */
package com.seltavel.ui;

import android.graphics.Bitmap;

import com.bellera.model.ContactModel;
import com.seltavel.PhoneProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The popup's save button: one phone-book insert once it is tapped and both lookups are in.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingContactSaveTest
{
    /**
     * The same number on every contact, so only the name and the photo tell the three saves apart.
     */
    private static ContactModel contact(String name)
    {
        ContactModel contact = new ContactModel();
        contact.setFirstName(name);
        contact.setPhoneNumber("+15550100");
        return contact;
    }

    @Test
    public void insertsOnceWhenTappedBeforeOrAfterResultsAndNeverUntapped()
    {
        PhoneProvider.register();
        PendingContactSave before = new PendingContactSave();
        // Tapped first. The insert must wait until the contact, the avatar and complete() are all
        // in.
        before.start(true);
        before.setContact(contact("Before"));
        before.setAvatar(null);
        before.complete();
        // A repeated completion must not insert a second copy.
        before.complete();

        PendingContactSave after = new PendingContactSave();
        // A 1x1 bitmap is enough to make the inserted contact carry a photo.
        after.setAvatar(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        after.setContact(contact("After"));
        after.complete();
        // Tapped last: the results are already complete, so start(true) itself triggers the
        // insert.
        after.start(true);

        // Without start() this save is expected never to insert anything, so "Untapped" must not
        // appear below.
        PendingContactSave untapped = new PendingContactSave();
        untapped.setContact(contact("Untapped"));
        untapped.setAvatar(null);
        untapped.complete();

        assertEquals(Arrays.asList("name=Before, phone_v2=+15550100", "name=After, phone_v2=+15550100, photo"),
                PhoneProvider.contacts());
    }
}
