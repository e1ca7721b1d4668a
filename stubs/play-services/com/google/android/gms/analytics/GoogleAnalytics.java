package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Google Play services analytics: hits are logged, nothing is sent.
 */
public class GoogleAnalytics
{
    private static GoogleAnalytics instance;
    private final Context context;

    private GoogleAnalytics(Context context)
    {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Activity views are not reported by this stand-in; only the call is logged.
     */
    public void enableAutoActivityReports(Application application)
    {
        Log.d("GAv4", "auto activity reports for " + application.getPackageName());
    }

    /**
     * A tracker for the given tracking id.
     */
    public Tracker newTracker(String trackingId)
    {
        return new Tracker(this, trackingId);
    }

    /**
     * A tracker for a configuration resource; its entry name stands for the tracking id.
     */
    public Tracker newTracker(int configResId)
    {
        return new Tracker(this, context.getResources().getResourceEntryName(configResId));
    }

    void record(Map<String, String> hit)
    {
        Log.d("GAv4", "hit " + hit);
    }
}
