/*
 * Shows a spinner of server environments and four URL fields, with the choice and the submit
 * button handled by listeners built on this activity. selectDomain stores the custom URLs when
 * asked, switches App's environment and closes the screen.
 */
package com.seltavel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.bellera.contacts.PreferenceHelper;
import com.bellera.log.Logger;
import com.seltavel.App;
import com.seltavel.R;

/**
 * Picks the server environment in App's numbering (position + 1); the custom one, 4, takes its
 * base, avatar, branding and phonebook URLs from the four fields.
 */
public class DomainSelector extends Activity {

    Spinner spinner;
    EditText baseUrlField;
    EditText avatarUrlField;
    EditText brandingUrlField;
    EditText phonebookUrlField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.domain_selector);
        spinner = (Spinner) findViewById(R.id.domain_spinner);
        baseUrlField = (EditText) findViewById(R.id.ip_field1);
        avatarUrlField = (EditText) findViewById(R.id.ip_field2);
        brandingUrlField = (EditText) findViewById(R.id.ip_field3);
        phonebookUrlField = (EditText) findViewById(R.id.ip_field4);
        spinner.setOnItemSelectedListener(new DomainSpinnerListener(this));
        findViewById(R.id.domain_submit).setOnClickListener(new DomainSubmitClickListener(this));
    }

    /**
     * The custom URLs go to the preferences that App reads when it applies environment 4.
     */
    final void selectDomain(int domain, boolean custom) {
        Logger.logInfo("selectDomain: " + domain);
        // The URLs are written before setEnvironment, so App finds the new values when it applies
        // the custom environment.
        if (custom) {
            // Trimmed so stray spaces typed around a URL are not stored; an empty field is stored
            // as an empty string.
            PreferenceHelper.putString("sp_host_custom_base", baseUrlField.getText().toString().trim());
            PreferenceHelper.putString("sp_host_custom_avatar", avatarUrlField.getText().toString().trim());
            PreferenceHelper.putString("sp_host_custom_branding", brandingUrlField.getText().toString().trim());
            PreferenceHelper.putString("sp_host_custom_phonebook", phonebookUrlField.getText().toString().trim());
        }
        App.getInstance().setEnvironment(domain);
        // Closes only after the environment has been switched.
        finish();
    }
}
