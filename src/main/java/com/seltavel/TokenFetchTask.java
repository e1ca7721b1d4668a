/*
 * Runs fetchToken on a background thread and saves the result under "google_token", where
 * AppEnvironment.getAuthToken finds it when its own fetch is blank.
 */
package com.seltavel;

import com.bellera.contacts.PreferenceHelper;

class TokenFetchTask implements Runnable
{
    final GoogleAccountHelper accountHelper;

    TokenFetchTask(GoogleAccountHelper accountHelper)
    {
        this.accountHelper = accountHelper;
    }

    @Override
    public void run()
    {
        String token = accountHelper.fetchToken();
        PreferenceHelper.putString("google_token", token);
    }
}
