/*
 * Adapts the application to the AppConfig interface that AppManager consumes. The URL getters
 * forward to the App singleton on each call, so they follow its current environment. Auth, user
 * agent, key store, logging and image size come from GoogleAccountHelper, package info, resources
 * and the seltavel PhoneUtils. isTestMode is fixed to false, so isNetworkEnabled always returns
 * true.
 */
package com.seltavel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.bellera.app.AppConfig;
import com.bellera.contacts.PreferenceHelper;
import com.bellera.log.Logger;
import com.seltavel.database.DatabaseProvider;
import com.seltavel.util.PhoneUtils;

import java.io.InputStream;
import java.util.Locale;

public class AppEnvironment implements AppConfig
{
    public AppEnvironment()
    {
    }

    @Override
    public String getAvatarUrl()
    {
        return App.getInstance().getAvatarUrl();
    }

    @Override
    public String getUploadBaseUrl()
    {
        // The upload base is the phonebook URL, not a separate setting.
        return App.getInstance().getPhonebookUrl();
    }

    @Override
    public String getBaseUrl()
    {
        return App.getInstance().getBaseUrl();
    }

    @Override
    public String getBrandingBaseUrl()
    {
        return App.getInstance().getBrandingUrl();
    }

    @Override
    public Context getContext()
    {
        return App.getInstance().getApplicationContext();
    }

    @Override
    public SQLiteDatabase getDatabase()
    {
        return DatabaseProvider.getDatabase();
    }

    @Override
    public String getAuthToken()
    {
        // Fetches synchronously with no activity, so a missing account shows a toast instead of
        // the account picker. GoogleAuthUtil.getToken blocks on the network, so this should not
        // run on the main thread. A blank result falls back to the token TokenFetchTask last saved
        // under "google_token".
        String token = new GoogleAccountHelper(null).fetchToken();
        if (PhoneUtils.isBlank(token))
        {
            token = PreferenceHelper.getString("google_token");
        }

        return token;
    }

    @Override
    public String getUserAgent()
    {
        String userAgent = "";

        try
        {
            PackageInfo info = App.getInstance().getApplicationContext().getPackageManager().getPackageInfo("com.seltavel", 0);
            final String device = android.os.Build.MANUFACTURER + " " + android.os.Build.DEVICE + " Build/" + android.os.Build.ID + ";";
            final String name = App.getInstance().getString(R.string.app_name).replaceAll("!", "").replaceAll(" ", "");
            final String version = info.versionName;
            final String android = "Android " + Build.VERSION.RELEASE + "; ";
            final String locale = Locale.getDefault().toString();

            // The result has the form name/version (Android release; manufacturer device Build/id;
            // locale), with "!" and spaces removed from the app name. On NameNotFoundException an
            // empty string is returned.
            userAgent = name + "/" + version + " (" + android + device + " " + locale + ")";
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            Logger.logError(e.getMessage());
        }

        return userAgent;
    }

    @Override
    public boolean isAuthRequired()
    {
        return GoogleAccountHelper.authEnabled;
    }

    @Override
    public InputStream getKeyStoreStream()
    {
        // Each call opens a new stream over the raw resource, and the caller must close it.
        return App.getInstance().getApplicationContext().getResources().openRawResource(R.raw.hellow);
    }

    @Override
    public boolean isLoggingEnabled()
    {
        return PhoneUtils.isDebugBuild();
    }

    /**
     * The value is ignored.
     */
    @Override
    public void setDebugMode(boolean value)
    {
    }

    @Override
    public boolean isTestMode()
    {
        return false;
    }

    /**
     * Lookups go to the server except in test mode.
     */
    @Override
    public boolean isNetworkEnabled()
    {
        return !isTestMode();
    }

    @Override
    public int getMaxImageSize(int sequence)
    {
        return PhoneUtils.getIconSizeForDensity(sequence);
    }

}
