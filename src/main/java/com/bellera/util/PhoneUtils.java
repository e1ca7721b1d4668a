/*
 * Static helpers for blank checks, phone number text and device state. Methods that query the
 * device go through the context held by AppManager's config, so that config must be set up first.
 * getCountryCode tries the network country on GSM phones, then the SIM, then the default locale,
 * and upper-cases whatever it finds.
 */
package com.bellera.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.bellera.core.AppManager;

import java.util.Locale;

public class PhoneUtils
{
    public static String TAG = PhoneUtils.class.getSimpleName();

    public static boolean isBlank(String string)
    {
        // Null, empty and whitespace-only strings all count as blank.
        return (string == null) || (string.trim().length() == 0);
    }

    public static String formatPhoneNumber(String value)
    {
        String result = value;

        if (result != null)
        {
            // The formatted text has spaces, dashes and parentheses removed, so a formatted form
            // like "(555) 123-4567" ends as "5551234567". A null input comes back as null.
            result = PhoneNumberUtils.formatNumber(value).replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
        }

        return result;
    }

    public static String join(String[] list, String delimit)
    {
        int i = 0;
        StringBuilder sb = new StringBuilder();

        for (String s : list)
        {
            sb.append(s);
            // The delimiter goes after every element but the last: {"a","b","c"} with ", " gives
            // "a, b, c", and an empty array gives an empty string.
            if (i < list.length - 1)
            {
                sb.append(delimit);
            }
            i++;
        }

        return sb.toString();
    }

    public static String[] split(String string, String delimit)
    {
        // The delimiter is a regular expression, so characters such as "." or "|" need escaping,
        // and trailing empty strings are dropped.
        return string.split(delimit);
    }

    // remove '+' from the string
    public static String stripPlus(String value)
    {
        String result = value;
        if (value != null)
        {
            // Every plus sign is removed, not only a leading one, so "+1+2" becomes "12".
            result = value.replace("+", "");
        }

        return result;
    }

    public static String addPlus(String value)
    {
        String result = value;
        // A plus is prepended only when none leads already: "123" becomes "+123", and "+123" is
        // returned as it is.
        if (value != null && value.startsWith("+") == false)
        {
            result = "+" + value;
        }

        return result;
    }

    public static float getDensity()
    {
        return AppManager.getInstance().getConfig().getContext().getResources().getDisplayMetrics().density;
    }

    public static boolean isNetworkConnected()
    {
        ConnectivityManager connManager = (ConnectivityManager) AppManager.getInstance().getConfig().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null)
        {
            NetworkInfo[] infos = connManager.getAllNetworkInfo();
            if (infos != null)
            {
                // Returns true as soon as any listed network reports CONNECTED. A missing
                // connectivity service or an empty network list gives false.
                for (int i = 0; i < infos.length; i++)
                {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static String unchanged(String str)
    {
        return str;
    }

    public static String getCountryCode()
    {
        String countryCode = getTelephonyCountry();

        if (PhoneUtils.isBlank(countryCode))
        {
            countryCode = getLocaleCountry();
        }

        if (countryCode != null)
        {
            // Whichever source supplied it, a code like "us" becomes "US".
            countryCode = countryCode.toUpperCase();
        }

        return countryCode;
    }

    private static String getTelephonyCountry()
    {
        String countryCode = null;
        TelephonyManager tm = (TelephonyManager) AppManager.getInstance().getConfig().getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        // The network country is read only for GSM phones. For other phone types, or when it is
        // blank, the SIM country is used.
        if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM)
        {
            countryCode = tm.getNetworkCountryIso();
        }

        if (PhoneUtils.isBlank(countryCode))
        {
            countryCode = getSimCountry(tm);
        }

        return countryCode;
    }

    private static String getSimCountry(TelephonyManager tm)
    {
        return tm.getSimCountryIso();
    }

    private static String getLocaleCountry()
    {
        String countryCode = null;
        Locale locale = Locale.getDefault();

        if (locale != null)
        {
            countryCode = locale.getCountry();
        }

        return countryCode;
    }

    public static String getGoogleAccountName()
    {
        AccountManager manager = AccountManager.get(AppManager.getInstance().getConfig().getContext());
        // Only the first Google account counts. With none, the fixed name "Unknown" is returned.
        Account[] accounts = manager.getAccountsByType("com.google");
        String result = "Unknown";

        if (accounts.length > 0)
        {
            result = accounts[0].name;
        }

        return result;
    }
}
