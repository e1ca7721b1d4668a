/*
 * Starts the main SeltaVelScreen under different account setups. With an account, it checks the
 * loaded config, the default country prefix, the empty recent list and the saved auth token, which
 * the request builder then sends as the Authorization header. Without an account, the screen
 * toasts and closes, or, once the Play services package is installed, opens the account picker.
 */
package com.seltavel.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.bellera.contacts.PreferenceHelper;
import com.bellera.core.AppManager;
import com.bellera.phonebook.request.RequestBuilder;
import com.seltavel.App;
import com.seltavel.AppEnvironment;
import com.seltavel.R;
import com.seltavel.TestSupport;
import com.seltavel.database.DatabaseProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SeltaVelScreenTest
{
    /**
     * Accounts are added through the shadow AccountManager per test; only the no-account test
     * leaves it empty.
     */
    private final AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
    private final Account account = new Account("user@example.com", "com.google");

    @Test
    public void startShowsCountryPrefixAndRecentList() throws Exception
    {
        // Saved contacts persist across tests, so they are cleared to make the recent list empty.
        DatabaseProvider.getDatabase().delete("saved_contacts", null, null);
        shadowOf(accounts).addAccount(account);
        SeltaVelScreen screen = Robolectric.buildActivity(SeltaVelScreen.class).setup().get();

        Properties properties = new Properties();
        // The expected base URL is read from the same asset file the app loads, not hard-coded.
        properties.load(RuntimeEnvironment.getApplication().getAssets().open("app.properties"));
        assertTrue(AppManager.getInstance().getConfig() instanceof AppEnvironment);
        assertEquals(properties.getProperty("RELEASE_URL_BASE"), AppManager.getInstance().getConfig().getBaseUrl());
        assertEquals("oauth2:email", App.getInstance().getTokenScope());

        // The country code box defaults to +1 here.
        assertEquals("+1", ((TextView) screen.findViewById(R.id.select_country_code_box)).getText().toString());
        TextView empty = (TextView) screen.findViewById(R.id.emptyView);
        // The recent list loads asynchronously; only after it finishes does the empty view become
        // visible.
        assertTrue(TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals("No recent unknown numbers", empty.getText().toString());
    }

    @Test
    public void startWithAccountSavesTokenForAuthorization() throws Exception
    {
        shadowOf(accounts).addAccount(account);
        Robolectric.buildActivity(SeltaVelScreen.class).setup();
        // The token is fetched in the background and stored under google_token; polling waits for
        // that write.
        assertTrue(TestSupport.waitFor(() -> PreferenceHelper.getString("google_token") != null));

        // Under Robolectric, peekAuthToken returns the token the shadow handed out, so the app
        // must have stored exactly that value.
        String token = accounts.peekAuthToken(account, "oauth2:email");
        assertEquals(token, PreferenceHelper.getString("google_token"));
        // Building any request must copy the stored token into the Authorization header.
        assertEquals(token, new RequestBuilder("/contactdetails/1").setResponseType("gson").build()
                .getHeaders().get("Authorization"));
    }

    @Test
    public void startWithoutAccountAsksForOne() throws Exception
    {
        SeltaVelScreen screen = Robolectric.buildActivity(SeltaVelScreen.class).setup().get();
        // The return value is not asserted; the equality check below fails if no toast appeared.
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please add a Google account on this device", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // Installing this package changes the no-account path from a toast to the account picker.
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(services);
        screen = Robolectric.buildActivity(SeltaVelScreen.class).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // Request code 2 is what the screen's result handler expects from the picker.
        assertEquals(2, picker.requestCode);
        assertEquals("android.accounts.ChooseTypeAndAccountActivity", picker.intent.getComponent().getClassName());
    }
}
