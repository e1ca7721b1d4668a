/*
 * Runs BrandingImageService against the stub lookup server at a fixed screen density. Each load
 * runs on its own thread and records either the Bitmap or the string "error", and the tests poll
 * that list with TestSupport.waitFor. The stored image ids then show which density source was
 * picked for each locale of the space. A locale the server does not serve gives onError.
 */
package com.bellera.network;

import android.graphics.Bitmap;

import com.bellera.contacts.BrandingDao;
import com.seltavel.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.LookupServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Branding: the space's sources are stored per locale, choosing the largest factor not above the
 * screen density; the image reaches onBitmap, an unknown locale onError.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class BrandingImageServiceTest
{
    private LookupServer server;
    /**
     * CopyOnWriteArrayList because the callbacks add entries from other threads while the test
     * thread reads them.
     */
    private final List<Object> results = new CopyOnWriteArrayList<Object>();

    @Before
    public void setUp() throws Exception
    {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown()
    {
        server.stop();
    }

    @Test
    public void brandingSourceFollowsDensity() throws Exception
    {
        load("acme/en");
        assertTrue(TestSupport.waitFor(() -> !results.isEmpty()));
        assertTrue(results.get(0) instanceof Bitmap);
        BrandingDao dao = new BrandingDao();
        // At hdpi both en and hi resolve to their mdpi sources. Loading en alone also stored the
        // hi entry, since the whole space's sources are saved.
        assertEquals("acme_en_mdpi", dao.fetchByType("acme/en").getImageId());
        assertEquals("acme_hi_mdpi", dao.fetchByType("acme/hi").getImageId());

        load("acme/fr");
        assertTrue(TestSupport.waitFor(() -> results.size() == 2));
        // Results accumulate across loads, so the fr failure is the second entry.
        assertEquals("error", results.get(1));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void largestFittingFactorWins() throws Exception
    {
        load("acme/en");
        assertTrue(TestSupport.waitFor(() -> !results.isEmpty()));
        // At xxhdpi the expected pick moves up to the xhdpi source.
        assertEquals("acme_en_xhdpi", new BrandingDao().fetchByType("acme/en").getImageId());
    }

    /** loadBranding blocks on the space request, whose answer comes through the main looper. */
    private void load(final String type)
    {
        // Each call uses a new service and a new thread, so the results arrive in completion
        // order.
        new Thread(() -> new BrandingImageService().loadBranding(type, new BrandingCallback()
        {
            public void onError(NetworkError error)
            {
                results.add("error");
            }

            public void onBitmap(Bitmap bitmap)
            {
                results.add(bitmap);
            }
        })).start();
    }
}
