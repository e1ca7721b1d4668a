/*
 * Checks the environment picker screen: choosing the custom entry in its five-entry spinner
 * enables four URL fields, and submitting works only once all four are filled. A failed submit
 * shows a toast and keeps the screen open. A successful one closes it and stores the trimmed URLs
 * on the application object.
 */
package com.seltavel.ui;

import android.widget.EditText;
import android.widget.Spinner;

import com.seltavel.App;
import com.seltavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DomainSelectorTest
{
    @Test
    public void customEnvironmentNeedsFourUrlsAndAppliesThem()
    {
        // setup() runs the activity through create, start and resume, so the spinner and fields
        // are already inflated.
        DomainSelector selector = Robolectric.buildActivity(DomainSelector.class).setup().get();
        Spinner spinner = (Spinner) selector.findViewById(R.id.domain_spinner);
        assertEquals(5, spinner.getCount());
        // Position 3 is the entry that enables the URL fields, and picking it is stored as
        // environment 4, as asserted below.
        spinner.setSelection(3);
        // The spinner reports its selection through a posted callback, so the main looper must run
        // before the fields are enabled.
        ShadowLooper.idleMainLooper();
        int[] fields = {R.id.ip_field1, R.id.ip_field2, R.id.ip_field3, R.id.ip_field4};
        // The empty fourth URL makes the first submit fail.
        String[] urls = {"http://10.0.0.1", "http://10.0.0.2", "http://10.0.0.3", ""};
        for (int i = 0; i < 4; i++)
        {
            assertTrue(selector.findViewById(fields[i]).isEnabled());
            ((EditText) selector.findViewById(fields[i])).setText(urls[i]);
        }

        selector.findViewById(R.id.domain_submit).performClick();
        // One blank field is enough to reject the whole submit; the activity must not start
        // finishing.
        assertEquals("Enter all four custom URLs", ShadowToast.getTextOfLatestToast());
        assertFalse(selector.isFinishing());

        ((EditText) selector.findViewById(R.id.ip_field4)).setText(" http://10.0.0.4/phonebook ");
        // The surrounding spaces in the fourth field are expected to be trimmed before it is
        // stored as the phonebook URL.
        selector.findViewById(R.id.domain_submit).performClick();
        assertTrue(selector.isFinishing());
        // The four fields map in order to the base, avatar, branding and phonebook URLs of the
        // application object.
        App app = App.getInstance();
        assertEquals(4, app.getEnvironment());
        assertEquals("http://10.0.0.1", app.getBaseUrl());
        assertEquals("http://10.0.0.2", app.getAvatarUrl());
        assertEquals("http://10.0.0.3", app.getBrandingUrl());
        assertEquals("http://10.0.0.4/phonebook", app.getPhonebookUrl());
    }
}
