package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services analytics: hits are kept in memory and logged, nothing is
 * sent.
 */
public class GoogleAnalytics
{
    private static GoogleAnalytics instance;
    private final Context context;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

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
    public Tracker a(String trackingId)
    {
        return new Tracker(this, trackingId);
    }

    /**
     * A tracker for a configuration resource; its entry name stands for the tracking id.
     */
    public Tracker a(int configResId)
    {
        return new Tracker(this, context.getResources().getResourceEntryName(configResId));
    }

    /**
     * The hits sent so far, oldest first.
     */
    public synchronized List<Map<String, String>> getHits()
    {
        return new ArrayList<Map<String, String>>(hits);
    }

    synchronized void record(Map<String, String> hit)
    {
        hits.add(hit);
        Log.d("GAv4", "hit " + hit);
    }
}
