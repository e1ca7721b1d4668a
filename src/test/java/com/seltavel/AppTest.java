/*
 * Checks App's analytics and user agent. It sends one screen view and one event, then reads the
 * last two GAv4 log lines back as key-value maps. The screen name and the event label must carry
 * the tracking id, the event must carry its category, action and property id, and the user agent
 * must start with the app name and version.
 */
package com.seltavel;

import com.bellera.core.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
    @Test
    public void trackingRecordsHitsWithPartnerTrackingId() throws Exception
    {
        App app = App.getInstance();
        // the manifest's version ends the tracking id and names the app in every request
        String trackingId = "hl_seltavel_androidmkt_ad_1";
        assertTrue(AppManager.getInstance().getConfig().getUserAgent().startsWith("SeltaVel/1.0 ("));

        app.trackScreen("Search");
        app.trackEvent("search_events", "actions_search_true");
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("GAv4");
        // The screen hit is logged just before the event hit, so they are the last two entries.
        Map<String, String> screen = hit(logged.get(logged.size() - 2));
        Map<String, String> event = hit(logged.get(logged.size() - 1));

        assertEquals("screenview", screen.get("t"));
        assertEquals("Search_" + trackingId, screen.get("cd"));
        assertEquals("UA-00000000-0", event.get("tid"));
        assertEquals("search_events", event.get("ec"));
        assertEquals("actions_search_true", event.get("ea"));
        assertEquals(trackingId, event.get("el"));
    }

    /** The analytics stand-in logs each hit as "hit {key=value, ...}". */
    private static Map<String, String> hit(ShadowLog.LogItem item)
    {
        Map<String, String> hit = new HashMap<String, String>();
        // Strips the prefix and the closing brace, then splits pairs on comma-space. Each pair is
        // split at its first =, so a value may itself contain =.
        for (String pair : item.msg.substring("hit {".length(), item.msg.length() - 1).split(", "))
        {
            String[] keyValue = pair.split("=", 2);
            hit.put(keyValue[0], keyValue[1]);
        }
        return hit;
    }
}
