/*
 * Runs whole requests through AppManager.submit against the stub lookup server, starting from an
 * empty saved_contacts table. Each request names a number and a sequence value, and its listener
 * sorts results into completed and errors. Sequence 2 fetches a contact from the server and stores
 * it, or reports a null error when the server lacks the number. Sequence 4 answers from the saved
 * table alone. Sequence 6 returns a thumbnail and stores it under that sequence only.
 */
package com.bellera.request;

import com.bellera.contacts.AvatarStorage;
import com.bellera.contacts.ContactDao;
import com.bellera.core.AppManager;
import com.bellera.model.AvatarModel;
import com.bellera.model.ContactModel;
import com.bellera.queue.RequestBuilder;
import com.bellera.queue.RequestSpec;
import com.bellera.queue.ResponseListener;
import com.bellera.util.SavedContactsContract;
import com.seltavel.App;
import com.seltavel.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.LookupServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The request sequences through AppManager.submit: loader chain first, then the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestDispatcherTest
{
    private LookupServer server;
    private final List<Object> completed = new ArrayList<Object>();
    private final List<Object> errors = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception
    {
        server = TestSupport.startServer();
        App.getInstance().getContentResolver().delete(SavedContactsContract.CONTENT_URI, null, null);
    }

    @After
    public void tearDown()
    {
        server.stop();
    }

    @Test
    public void contactFromServerIsStoredAndUnknownNumberFails() throws Exception
    {
        submit("+919812345678", 2);
        assertTrue(TestSupport.waitFor(() -> !completed.isEmpty()));
        ContactModel contact = (ContactModel) completed.get(0);
        assertEquals("Ravi Kumar", contact.getDisplayName());
        assertEquals("+919812345678", contact.getPhoneNumber());
        // The city is checked on the stored row, not on the delivered model, which proves the
        // server contact was written to saved_contacts.
        assertEquals("Mumbai", new ContactDao().getContact("+919812345678").getCity());

        submit("+15550000000", 2);
        assertTrue(TestSupport.waitFor(() -> !errors.isEmpty()));
        // An unknown number fails with a null value and leaves no row behind.
        assertNull(errors.get(0));
        assertNull(new ContactDao().getContact("+15550000000"));
    }

    @Test
    public void savedTableOnlySequenceSkipsTheServer() throws Exception
    {
        ContactModel local = new ContactModel();
        local.setPhoneNumber("+919812345678");
        local.setFirstName("Saved");
        // This row is seeded directly, so the only source for sequence 4 is the local table.
        new ContactDao().insert(local);

        submit("+919812345678", 4);
        assertTrue(TestSupport.waitFor(() -> !completed.isEmpty()));
        assertEquals("Saved", ((ContactModel) completed.get(0)).getDisplayName());
        // This wait is expected to time out, and its result is ignored. A total of 1 afterwards
        // shows that no second callback, such as a server answer, arrived.
        TestSupport.waitFor(() -> completed.size() + errors.size() > 1);
        assertEquals(1, completed.size() + errors.size());
        // The local first name survives, so nothing from the server overwrote the row.
        assertEquals("Saved", new ContactDao().getContact("+919812345678").getFirstName());
    }

    @Test
    public void thumbnailSequenceStoresTheThumbnail() throws Exception
    {
        submit("+12015550123", 6);
        assertTrue(TestSupport.waitFor(() -> !completed.isEmpty()));
        assertNotNull(((AvatarModel) completed.get(0)).getBitmap());
        // Storage is polled because it may lag the callback. The thumbnail is found under the
        // number without its plus and sequence 6, while sequence 8 has no bitmap.
        assertTrue(TestSupport.waitFor(() -> new AvatarStorage().loadAvatar("12015550123", 6).getBitmap() != null));
        assertNull(new AvatarStorage().loadAvatar("12015550123", 8).getBitmap());
    }

    private void submit(String number, int sequence)
    {
        AppManager.getInstance().submit(new RequestSpec(new RequestBuilder(number, sequence, new ResponseListener<Object>()
        {
            public void onResponseError(Object value)
            {
                errors.add(value);
            }

            public void onRequestComplete(Object value)
            {
                completed.add(value);
            }
        })));
    }
}
