package com.seltavel.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Enables the four custom URL fields only while the custom entry is selected, and disables them
 * otherwise.
 */
class DomainSpinnerListener implements AdapterView.OnItemSelectedListener{

    final DomainSelector selector;
    DomainSpinnerListener(DomainSelector domainSelector){
        selector=domainSelector;

    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The position is compared 1-based, so only the fourth entry, index 3, counts: 3 + 1 == 4
        // enables the fields, while index 0 gives 1 and disables them.
        if (position + 1 == 4){
            selector.baseUrlField.setEnabled(true);
            selector.avatarUrlField.setEnabled(true);
            selector.brandingUrlField.setEnabled(true);
            selector.phonebookUrlField.setEnabled(true);
        }else {
            selector.baseUrlField.setEnabled(false);
            selector.avatarUrlField.setEnabled(false);
            selector.brandingUrlField.setEnabled(false);
            selector.phonebookUrlField.setEnabled(false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

        // With nothing selected, the fields stay read-only just as for a non-custom entry.
        selector.baseUrlField.setEnabled(false);
        selector.avatarUrlField.setEnabled(false);
        selector.brandingUrlField.setEnabled(false);
        selector.phonebookUrlField.setEnabled(false);
    }
}
