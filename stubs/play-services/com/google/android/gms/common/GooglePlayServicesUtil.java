package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for Google Play services: the availability check looks for the Play services package.
 */
public class GooglePlayServicesUtil
{
    /**
     * 0 when the package is installed, 1 (service missing) otherwise.
     */
    public static int isGooglePlayServicesAvailable(Context context)
    {
        try
        {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 0;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return 1;
        }
    }
}
