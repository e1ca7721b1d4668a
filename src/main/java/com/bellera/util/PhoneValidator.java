package com.bellera.util;

import android.telephony.PhoneNumberUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Checks typed input before a number is looked up.
 */
public class PhoneValidator
{
    /**
     * True when every character can be dialled (digits, "+", "*", "#") or is a usual separator
     * (space, "-", "(", ")", ".").
     */
    public static boolean isValidInput(CharSequence input)
    {
        for (int i = 0; i < input.length(); i++)
        {
            char c = input.charAt(i);
            if (!PhoneNumberUtils.isReallyDialable(c) && " -().".indexOf(c) < 0)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * A number without "+" is read as a number of the device's country.
     */
    public static boolean isValidNumber(String number)
    {
        return isValidNumber(number, PhoneUtils.getCountryCode());
    }

    /**
     * A number without "+" is read as a number of the given region.
     */
    public static boolean isValidNumber(String number, String regionCode)
    {
        return PhoneNumberUtil.getInstance().isPossibleNumber(number, regionCode);
    }
}
