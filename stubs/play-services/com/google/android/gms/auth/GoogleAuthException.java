package com.google.android.gms.auth;

/**
 * Stand-in for Google Play services: no token can be had for the account.
 */
public class GoogleAuthException extends Exception
{
    public GoogleAuthException(String message)
    {
        super(message);
    }
}
