/*
 * Finds the device's first Google account and gets a token for the scope App reads from
 * app.properties. ensureSignedIn, given an activity, either opens the account picker when no
 * account exists or starts a TokenFetchTask thread that stores the token in preferences.
 * fetchToken does the blocking fetch itself and returns an empty string on any failure.
 * authEnabled is a static switch shared by all instances.
 */
package com.seltavel;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.bellera.log.Logger;

import java.io.IOException;

public class GoogleAccountHelper
{
    public static String TAG = "token";
    public static boolean authEnabled = true;
    /**
     * May be null. Without it, account problems show a toast and consent intents are not sent.
     */
    private Activity activity;

    public GoogleAccountHelper(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Returns false only when auth is on and no account exists. True means either auth is off or a
     * background fetch was started, not that a token is ready.
     */
    public boolean ensureSignedIn()
    {
        boolean result = true;

        if (authEnabled == true)
        {
            Account account = findGoogleAccount();

            if (account == null)
            {
                requestAccount(activity);
                result = false;
            }
            else
            {
                Thread thread = new Thread(new TokenFetchTask(this));
                thread.start();
            }
        }

        return result;
    }

    public String fetchToken()
    {
        String token = "";

        if (authEnabled == true)
        {
            Context ctx = App.getInstance().getApplicationContext();

            try
            {
                Account account = findGoogleAccount();

                if (account != null)
                {
                    // Blocks until the token service answers, so callers run this off the main
                    // thread, as TokenFetchTask does.
                    token = GoogleAuthUtil.getToken(ctx, account.name, App.getInstance().getTokenScope(), new Bundle());
                }
                else
                {
                    requestAccount(ctx);
                }

            }
            catch (UserRecoverableAuthException e)
            {
                if (e != null)
                {
                    // The exception's intent lets the user grant consent. sendPendingIntent fires
                    // it only when an activity was given.
                    sendPendingIntent(ctx, e.getIntent());
                }
            }
            catch (GoogleAuthException e)
            {
                e.printStackTrace();
                requestAccount(ctx);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            Logger.logDebugThread(TAG, "Google account Token is " + (token == null || token.length() == 0 ? "empty" : "set"));
        }

        return token;
    }

    private void sendPendingIntent(Context context, Intent intent)
    {
        if (activity != null && intent != null)
        {
            // NEW_TASK is needed because the pending intent is started from the application
            // context rather than an activity.
            intent = intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent = intent.addFlags(Intent.FLAG_FROM_BACKGROUND);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            try
            {
                pendingIntent.send();
            }
            catch (PendingIntent.CanceledException e)
            {
                // do nothing
            }
        }
    }

    private void requestAccount(Context ctx)
    {
        if (activity == null)
        {
            showConfigureMessage(ctx);
        }
        else
        {
            // Zero is ConnectionResult.SUCCESS, meaning Play services can show the picker. Request
            // code 2 is what the activity's onActivityResult will receive.
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx) == 0)
            {
                Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[] { "com.google" }, // set null to get all accounts
                        true, null,
                        "audience:server:client_id:YOUR_CLIENT_ID.apps.googleusercontent.com", new String[] { "Text" },
                        null);

                activity.startActivityForResult(intent, 2);
            }
            else
            {
                showConfigureMessage(ctx);
            }

            // The calling activity is finished in both branches, after the picker has been started
            // or the toast queued.
            activity.finish();
        }
    }

    private void showConfigureMessage(Context ctx)
    {
        final String message = ctx.getString(R.string.configure_google_account);
        App.getInstance().showToast(message, Toast.LENGTH_SHORT);
    }

    public Account findGoogleAccount()
    {
        AccountManager manager = AccountManager.get(App.getInstance().getApplicationContext());
        Account[] accounts = manager.getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0] : null;
    }
}
