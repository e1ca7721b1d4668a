package com.seltavel;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
    @Test
    public void trackingRecordsHitsWithPartnerTrackingId() throws Exception
    {
        App app = App.getInstance();
        String trackingId = "hl_seltavel_androidmkt_ad_"
                + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;

        app.trackScreen("Search");
        app.trackEvent("search_events", "actions_search_true");
        List<Map<String, String>> hits = GoogleAnalytics.getInstance(app).getHits();
        Map<String, String> screen = hits.get(hits.size() - 2);
        Map<String, String> event = hits.get(hits.size() - 1);

        assertEquals("screenview", screen.get("t"));
        assertEquals("Search_" + trackingId, screen.get("cd"));
        assertEquals("UA-00000000-0", event.get("tid"));
        assertEquals("search_events", event.get("ec"));
        assertEquals("actions_search_true", event.get("ea"));
        assertEquals(trackingId, event.get("el"));
    }
}
