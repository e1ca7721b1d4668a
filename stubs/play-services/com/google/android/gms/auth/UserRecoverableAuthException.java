package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for Google Play services: a token failure the user can mend through the intent.
 */
public class UserRecoverableAuthException extends GoogleAuthException
{
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent)
    {
        super(message);
        this.intent = intent;
    }

    /**
     * The screen that lets the user mend the failure.
     */
    public Intent b()
    {
        return intent;
    }
}
