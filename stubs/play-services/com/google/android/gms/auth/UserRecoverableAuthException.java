package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for Google Play services: a token failure the user can mend through the intent. This
 * stand-in never throws it.
 */
public class UserRecoverableAuthException extends GoogleAuthException
{
    private UserRecoverableAuthException()
    {
        super(null);
    }

    /**
     * The screen that lets the user mend the failure.
     */
    public Intent getIntent()
    {
        return null;
    }
}
