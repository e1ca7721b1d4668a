/*
 * Shows CountryLoader's countries in a single-choice list. It checks and scrolls to the entry
 * whose code matches the incoming country_code extra. A tap puts that entry's code back in the
 * same extra, sets RESULT_OK and closes the screen.
 */
package com.seltavel.ui.search;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists every country as "Name (+NN)" with the current one checked; a pick returns its code to
 * SearchFragment in the "country_code" extra.
 */
public class CountryListScreen extends ListActivity {

    /**
     * Kept so a clicked position maps back to its country; the adapter holds this same list in the
     * same order.
     */
    private ArrayList<CountryModel> mCountries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCountries = CountryLoader.getAllCountries();
        setListAdapter(new ArrayAdapter<CountryModel>(this,
                android.R.layout.simple_list_item_single_choice, mCountries));
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // equalsIgnoreCase is false for a null argument. With no extra, or with a code not in the
        // list, nothing is checked and the list opens at the top.
        String current = getIntent().getStringExtra("country_code");
        for (int i = 0; i < mCountries.size(); i++) {
            if (mCountries.get(i).getCountryCode().equalsIgnoreCase(current)) {
                getListView().setItemChecked(i, true);
                getListView().setSelection(i);
                break;
            }
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent data = new Intent();
        // The code is matched case-insensitively above but returned exactly as CountryModel holds
        // it.
        data.putExtra("country_code", mCountries.get(position).getCountryCode());
        setResult(RESULT_OK, data);
        finish();
    }
}
