/*
 * Submits a lookup while every network is reported disconnected and waits for its error. It then
 * reconnects and broadcasts the connectivity change until the parked lookup has run and saved its
 * result. The saved-contacts table is emptied first, so finding the contact proves the replay
 * happened; the server on the app's base URL port answers the lookup.
 */
package com.seltavel.receivers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bellera.contacts.ContactDao;
import com.bellera.core.AppManager;
import com.bellera.model.ContactModel;
import com.bellera.queue.Priority;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J17: a lookup made offline is parked and replayed when the network comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest
{
    private LookupServer server;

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
    public void parkedLookupRunsWhenNetworkComesBack() throws Exception
    {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // These NetworkInfo objects are the ones the connectivity manager reports, so changing
        // their status changes what the app sees.
        NetworkInfo[] networks = cm.getAllNetworkInfo();
        setConnected(networks, false);

        final List<Object> errors = new ArrayList<Object>();
        // IMMEDIATE priority; the listener only records the error, and the success result is
        // checked through the database instead.
        RequestSpec spec = new RequestSpec(new RequestBuilder("+12015550123", 2, new ResponseListener<Object>()
        {
            public void onResponseError(Object value)
            {
                errors.add("offline");
            }

            public void onRequestComplete(Object value)
            {
            }
        }).setPriority(Priority.IMMEDIATE));
        AppManager.getInstance().submit(spec);
        // Waits up to about 100 rounds of 50 ms for the offline error.
        assertTrue(TestSupport.waitFor(() -> !errors.isEmpty()));

        setConnected(networks, true);
        final ContactDao dao = new ContactDao();
        // The error reaches the listener on the worker thread just before the lookup is parked,
        // so the network is reported back until the parked lookup has run.
        assertTrue(TestSupport.waitFor(() ->
        {
            App.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            return dao.getContact("+12015550123") != null;
        }));
        ContactModel saved = dao.getContact("+12015550123");
        // The saved name and city come from the server's answer for this number.
        assertEquals("Jane Doe", saved.getDisplayName());
        assertEquals("Newark", saved.getCity());
    }

    private static void setConnected(NetworkInfo[] networks, boolean connected)
    {
        for (NetworkInfo info : networks)
        {
            // Every network is switched, so none stays connected while the lookup is submitted.
            shadowOf(info).setConnectionStatus(connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }
}
