package com.seltavel.ui;

import android.view.View;
import android.widget.Toast;

import com.seltavel.App;
import com.seltavel.R;
import com.seltavel.util.PhoneUtils;

/**
 * Applies the chosen domain on submit. Positions are passed to selectDomain 1-based, with the flag
 * true only for the custom fourth entry.
 */
class DomainSubmitClickListener implements View.OnClickListener{

    final DomainSelector selector;
    DomainSubmitClickListener(DomainSelector domainSelector){
        selector=domainSelector;
    }
    @Override
    public void onClick(View v) {

        if (selector.spinner.getSelectedItemPosition() + 1 == 4) {
            String baseUrl = selector.baseUrlField.getText().toString();
            String avatarUrl = selector.avatarUrlField.getText().toString();
            String brandingUrl = selector.brandingUrlField.getText().toString();
            String phonebookUrl = selector.phonebookUrlField.getText().toString();
            // Each field is trimmed first, so a field holding only spaces counts as blank. One
            // blank field is enough to show the toast and apply nothing.
            boolean anyFieldBlank = PhoneUtils.isBlank(baseUrl.trim()) || PhoneUtils.isBlank(avatarUrl.trim()) || PhoneUtils.isBlank(brandingUrl.trim()) || PhoneUtils.isBlank(phonebookUrl.trim());
            if (anyFieldBlank) {
                Toast.makeText(App.getInstance().getApplicationContext(), App.getInstance().getString(R.string.enter_custom_ip), Toast.LENGTH_SHORT).show();
            } else {
                selector.selectDomain(selector.spinner.getSelectedItemPosition() + 1, true);
            }
        } else {
            // Any other entry is applied without reading the fields: index 1 becomes
            // selectDomain(2, false).
            selector.selectDomain(selector.spinner.getSelectedItemPosition() + 1, false);
        }
    }
}
