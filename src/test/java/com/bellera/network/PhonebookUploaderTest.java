/*
 * Tests PhonebookUploader against the stub lookup server, with one Google account added to the
 * shadow AccountManager. A listener built by uploader() collects the returned contacts. For each
 * failure it records whether the failure arrived on the main looper. One test uploads a two-entry
 * book twice and expects the server's list both times. The other expects a failure in mode 2, and
 * then, with every network disconnected, an immediate failure; both failures must come on the main
 * thread.
 */
package com.bellera.network;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bellera.model.UploadContactModel;
import com.seltavel.App;
import com.seltavel.TestSupport;

import org.json.JSONObject;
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
 * J22: the phone book goes to the server under the account; its answer or failure reaches the
 * listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PhonebookUploaderTest
{
    private LookupServer server;
    private final List<UploadContactModel> uploaded = new ArrayList<UploadContactModel>();
    private final List<Boolean> failedOnMain = new ArrayList<Boolean>();

    @Before
    public void setUp() throws Exception
    {
        server = TestSupport.startServer();
        // Uploads run under an account, so one is registered before each test.
        shadowOf(AccountManager.get(App.getInstance())).addAccount(new Account("user@example.com", "com.google"));
    }

    @After
    public void tearDown()
    {
        server.stop();
    }

    @Test
    public void uploadReturnsTheServerList() throws Exception
    {
        PhonebookUploader uploader = uploader();
        JSONObject book = new JSONObject("{\"list\":[{\"luid\":7,\"lookUpKey\":\"k7\"},{\"luid\":9,\"lookUpKey\":\"k9\"}]}");
        uploader.upload(book);
        assertTrue(TestSupport.waitFor(() -> !uploaded.isEmpty()));
        assertEquals(2, uploaded.size());
        // The second returned entry is expected to carry luid 9 as sent and guid 2.
        assertEquals(9, uploaded.get(1).getLuid());
        assertEquals(2L, uploaded.get(1).getGuid());

        // a second upload through the same uploader goes to the same account URL
        uploader.upload(book);
        // Two contacts from each upload: 2 + 2 = 4.
        assertTrue(TestSupport.waitFor(() -> uploaded.size() == 4));
    }

    @Test
    public void rejectedUploadFailsOnTheMainThread() throws Exception
    {
        PhonebookUploader uploader = uploader();
        uploader.setMode(2);
        uploader.upload(new JSONObject("{\"contacts\":[]}"));
        assertTrue(TestSupport.waitFor(() -> !failedOnMain.isEmpty()));
        // A rejection from the server must still be delivered through the main looper.
        assertEquals(true, failedOnMain.get(0));
        assertTrue(uploaded.isEmpty());

        // offline, the upload fails at once instead of vanishing
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network is marked disconnected, so the uploader sees no connection.
        for (NetworkInfo info : cm.getAllNetworkInfo())
        {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        // Mode goes back to 1, so this failure comes from the lost network and not from the mode.
        uploader.setMode(1);
        uploader.upload(new JSONObject("{\"list\":[]}"));
        assertTrue(TestSupport.waitFor(() -> failedOnMain.size() == 2));
        assertEquals(true, failedOnMain.get(1));
    }

    private PhonebookUploader uploader()
    {
        PhonebookUploader uploader = new PhonebookUploader();
        uploader.setListener(new UploadListener()
        {
            public void uploadSuccessful(List<UploadContactModel> list)
            {
                uploaded.addAll(list);
            }

            public void uploadFailed(NetworkError error)
            {
                // Records the calling thread rather than the error, which lets the tests assert
                // delivery on the main looper.
                failedOnMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        });
        return uploader;
    }
}
