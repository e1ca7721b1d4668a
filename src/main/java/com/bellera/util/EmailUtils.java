package com.bellera.util;

import android.util.Patterns;

/**
 * E-mail checks for addresses the server sends.
 */
public class EmailUtils
{
    /**
     * Null is not valid.
     */
    public static boolean isValidEmail(String email)
    {
        return (email != null) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
