package com.seltavel;

import android.os.Looper;

import java.io.File;
import java.net.URI;
import java.util.concurrent.Callable;

import stubs.LookupServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What several tests share: the stand-in server on the port of App's base URL, and a bounded wait
 * that idles the main looper, where Volley posts its responses.
 */
public final class TestSupport
{
    private TestSupport()
    {
    }

    public static LookupServer startServer() throws Exception
    {
        int port = URI.create(App.getInstance().getBaseUrl()).getPort();
        return LookupServer.start(port, new File("stubs/server/data"));
    }

    public static boolean waitFor(Callable<Boolean> condition) throws Exception
    {
        for (int i = 0; i < 100; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
            {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
