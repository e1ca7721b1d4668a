package com.bellera.util;

import android.telephony.PhoneNumberUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Checks typed input before a number is looked up.
 */
public class PhoneValidator
{
    /**
     * True when every character can be dialled (digits, "+", "*", "#").
     */
    public static boolean isValidInput(CharSequence input)
    {
        for (int i = 0; i < input.length(); i++)
        {
            if (!PhoneNumberUtils.isReallyDialable(input.charAt(i)))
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
        return PhoneNumberUtil.getInstance().isPossibleNumber(number, PhoneUtils.getCountryCode());
    }
}
