package com.seltavel.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * The IP fields are editable only while domain 4, the custom option, is selected. Position plus
 * one gives the 1-based domain number.
 */
class DomainSpinnerListener implements AdapterView.OnItemSelectedListener{

    final DomainSelector selector;
    DomainSpinnerListener(DomainSelector domainSelector){
        selector=domainSelector;

    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (position + 1 == 4){
            selector.ipField1.setEnabled(true);
            selector.ipField2.setEnabled(true);
            selector.ipField3.setEnabled(true);
            selector.ipField4.setEnabled(true);
        }else {
            selector.ipField1.setEnabled(false);
            selector.ipField2.setEnabled(false);
            selector.ipField3.setEnabled(false);
            selector.ipField4.setEnabled(false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

        selector.ipField1.setEnabled(false);
        selector.ipField2.setEnabled(false);
        selector.ipField3.setEnabled(false);
        selector.ipField4.setEnabled(false);
    }
}
