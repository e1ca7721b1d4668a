package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services: tokens come from the device's AccountManager; an account
 * without one for the scope is given a new one, kept there.
 */
public class GoogleAuthUtil
{
    public static String getToken(Context context, String accountName, String scope, Bundle extras)
            throws IOException, UserRecoverableAuthException, GoogleAuthException
    {
        AccountManager manager = AccountManager.get(context);
        for (Account account : manager.getAccountsByType("com.google"))
        {
            if (account.name.equals(accountName))
            {
                String token = manager.peekAuthToken(account, scope);
                if (token == null)
                {
                    token = UUID.randomUUID().toString();
                    manager.setAuthToken(account, scope, token);
                }
                return token;
            }
        }
        throw new GoogleAuthException("Unknown account: " + accountName);
    }
}
