/*
 * Application subclass acting as a process-wide singleton that holds server URLs, the token scope,
 * a main-thread handler and analytics trackers. onCreate hands an AppEnvironment to AppManager,
 * then reads app.properties to choose the environment and fill the URL array. AppEnvironment reads
 * the URLs back on each call, so callers see whatever applyEnvironment last set. The tracking
 * methods lazily build one cached tracker per TrackerType.
 */
package com.seltavel;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bellera.core.AppManager;
import com.bellera.contacts.PreferenceHelper;
import com.bellera.log.Logger;
import com.seltavel.util.PhoneUtils;
import com.seltavel.util.UrlIndex;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class App extends Application
{
    /**
     * Set in the constructor, so getInstance is non-null once the framework has built the
     * application object, even before onCreate.
     */
    private static App instance;
    /**
     * Indexed by UrlIndex constants and sized by UrlIndex.COUNT. Entries stay null until
     * applyEnvironment fills them.
     */
    private String[] urls;
    private int environment;
    /**
     * Created in onCreate, so post and showToast throw NullPointerException if they are called
     * before that.
     */
    private Handler handler = null;
    private String tokenScope = null;
    /**
     * Static and keyed by tracker type, so each type's tracker is built once per process.
     */
    private static HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();
    private GoogleAnalytics analytics;


    public App()
    {
        super();

        urls = new String[UrlIndex.COUNT];
        instance = this;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        analytics = GoogleAnalytics.getInstance(this);
        analytics.enableAutoActivityReports(this);
        // AppManager gets the adapter before the URLs load. This works because AppEnvironment only
        // reads them when asked.
        AppManager.getInstance().init(new AppEnvironment());

        loadConfig();
        // A no-argument Handler binds to the calling thread's looper, which here is the main
        // thread running onCreate.
        handler = new Handler();
    }

    public static App getInstance()
    {
        return instance;
    }

    /**
     * Applies the new value at once, so the URL getters reflect it on their next call.
     */
    public void setEnvironment(int environment)
    {
        this.environment = environment;
        applyEnvironment();
    }

    public int getEnvironment()
    {
        return environment;
    }

    public String getBaseUrl()
    {
        return urls[UrlIndex.BASE];
    }

    public String getAvatarUrl()
    {
        return urls[UrlIndex.AVATAR];
    }

    public String getPhonebookUrl()
    {
        return urls[UrlIndex.PHONEBOOK];
    }

    public String getBrandingUrl()
    {
        return urls[UrlIndex.BRANDING];
    }

    public String getTokenScope()
    {
        return tokenScope;
    }

    public void loadConfig()
    {
        Properties appProperties = loadProperties(this.getApplicationContext(), "app.properties");

        //U can change from here according to Environment
        environment = 5;


        // Only the release scope key is read, whatever environment is chosen.
        tokenScope = appProperties.getProperty("APP_TOKEN_SCOPE_RELEASE");
        // With environment set to 5 just above, this loads the RELEASE_ URL keys.
        applyEnvironment();
    }

    private void applyEnvironment()
    {
        // Values 1, 2, 3 and 5 load URLs from app.properties, and 4 reads custom hosts from
        // preferences. Any other value leaves the array as it was.
        switch (environment)
        {
            case 1:
            case 2:
            case 3:
            case 5:
                loadUrls(environment);
                break;
            case 4:
                // custom hosts are taken from the preferences
                urls[UrlIndex.BASE] = PreferenceHelper.getString("sp_host_custom_base");
                urls[UrlIndex.AVATAR] = PreferenceHelper.getString("sp_host_custom_avatar");
                urls[UrlIndex.BRANDING] = PreferenceHelper.getString("sp_host_custom_branding");
                urls[UrlIndex.PHONEBOOK] = PreferenceHelper.getString("sp_host_custom_phonebook");
                break;
            default:
                break;
        }
    }

    private void loadUrls(int environment)
    {
        // The asset is read again on every call, and a null result leaves the URLs untouched.
        Properties appProperties = loadProperties(this.getApplicationContext(), "app.properties");

        if (appProperties != null)
        {
            switch (environment)
            {
                case 1:
                    urls[UrlIndex.BASE] = appProperties.getProperty("STAGING_URL_BASE");
                    urls[UrlIndex.AVATAR] = appProperties.getProperty("STAGING_URL_AVATAR");
                    urls[UrlIndex.BRANDING] = appProperties.getProperty("STAGING_URL_BRANDING");
                    urls[UrlIndex.PHONEBOOK] = appProperties.getProperty("STAGING_URL_PHONEBOOK");
                    break;

                case 2:
                    urls[UrlIndex.BASE] = appProperties.getProperty("VOIPNIM_URL_BASE");
                    urls[UrlIndex.AVATAR] = appProperties.getProperty("VOIPNIM_URL_AVATAR");
                    urls[UrlIndex.BRANDING] = appProperties.getProperty("VOIPNIM_URL_BRANDING");
                    urls[UrlIndex.PHONEBOOK] = appProperties.getProperty("VOIPNIM_URL_PHONEBOOK");
                    break;

                case 3:
                    urls[UrlIndex.BASE] = appProperties.getProperty("DEV_URL_BASE");
                    urls[UrlIndex.AVATAR] = appProperties.getProperty("DEV_URL_AVATAR");
                    urls[UrlIndex.BRANDING] = appProperties.getProperty("DEV_URL_BRANDING");
                    urls[UrlIndex.PHONEBOOK] = appProperties.getProperty("DEV_URL_PHONEBOOK");
                    break;

                case 5:
                    urls[UrlIndex.BASE] = appProperties.getProperty("RELEASE_URL_BASE");
                    urls[UrlIndex.AVATAR] = appProperties.getProperty("RELEASE_URL_AVATAR");
                    urls[UrlIndex.BRANDING] = appProperties.getProperty("RELEASE_URL_BRANDING");
                    urls[UrlIndex.PHONEBOOK] = appProperties.getProperty("RELEASE_URL_PHONEBOOK");
                    break;
            }

        }
    }

    /**
     * Returns null when the asset cannot be opened; the stream is closed once read.
     */
    public static Properties loadProperties(Context context, String propertiesName)
    {
        Properties properties = null;
        try
        {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(propertiesName);
            properties = new Properties();
            properties.load(inputStream);
            inputStream.close();
        }
        catch (IOException e)
        {
            Logger.logDebugThread("AssetsPropertyReader", e.toString());
        }
        return properties;
    }

    public void post(Runnable runnable)
    {
        handler.post(runnable);
    }

    /**
     * Synchronized so two threads asking for the same type cannot each create a tracker.
     * APP_TRACKER is built from a tracker id string and every other type from the global_tracker
     * XML resource. Each new tracker gets a 300 second session timeout and exception reporting
     * before it is cached.
     */
    synchronized private Tracker getTracker(TrackerType trackerType)
    {

        if (!trackers.containsKey(trackerType))
        {
            Tracker t;
            if (trackerType == TrackerType.APP_TRACKER)
            {
                t = analytics.newTracker("UA-00000000-0");
            }
            else
            {
                t = analytics.newTracker(R.xml.global_tracker);
            }
            t.setSessionTimeout(300L);
            t.enableExceptionReporting(true);

            trackers.put(trackerType, t);
        }

        return trackers.get(trackerType);
    }

    public void showToast(String text, int duration)
    {
        // Posting through the handler lets background threads show a toast, because the
        // ToastRunnable then runs on the main thread.
        handler.post(new ToastRunnable(this, text, duration));
    }

    public void trackScreen(String screenName)
    {
        Tracker t = getTracker(TrackerType.APP_TRACKER);
        // The screen name gets "_" plus the ad tracking id appended, so "Home" becomes "Home_"
        // followed by that id.
        t.setScreenName(screenName + "_" + getCustomDimension());
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    public void trackEvent(String category, String action)
    {
        // The ad tracking id is sent as the event label.
        getTracker(TrackerType.APP_TRACKER).send(
                new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(getCustomDimension())
                        .build());
    }

    private String getCustomDimension()
    {
        return PhoneUtils.getAdTrackingId();
    }
}
