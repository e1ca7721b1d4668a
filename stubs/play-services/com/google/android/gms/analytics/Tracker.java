package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services analytics: a tracker hands its hits to GoogleAnalytics, which
 * logs them.
 */
public class Tracker
{
    private final GoogleAnalytics analytics;
    private final Map<String, String> params = new HashMap<String, String>();

    Tracker(GoogleAnalytics analytics, String trackingId)
    {
        this.analytics = analytics;
        params.put("tid", trackingId);
    }

    /**
     * Session timeout in seconds.
     */
    public void setSessionTimeout(long seconds)
    {
        params.put("sessionTimeout", String.valueOf(seconds));
    }

    /**
     * Exception reporting on or off.
     */
    public void enableExceptionReporting(boolean enabled)
    {
        params.put("exceptionReporting", String.valueOf(enabled));
    }

    /**
     * Screen name sent with the following hits.
     */
    public void setScreenName(String screenName)
    {
        params.put("cd", screenName);
    }

    /**
     * Sends a hit built by HitBuilders, together with the tracker's own values.
     */
    public void send(Map<String, String> hit)
    {
        Map<String, String> sent = new HashMap<String, String>(params);
        sent.putAll(hit);
        analytics.record(sent);
    }
}
