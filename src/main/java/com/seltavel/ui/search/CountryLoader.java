/*
 * Builds CountryModel entries from libphonenumber. A region code gives its calling code and its
 * country name in the default locale, and getAllCountries does this for every supported region and
 * sorts by name, ignoring case.
 */
package com.seltavel.ui.search;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Builds country entries from libphonenumber's regions, named in the device language.
 */
public class CountryLoader {

    /**
     * Returns null for a code libphonenumber does not know, since it has no calling code.
     */
    public static CountryModel getCountryNameAndPrefix(String code) {
        int prefix = PhoneNumberUtil.getInstance().getCountryCodeForRegion(code);
        // getCountryCodeForRegion answers 0 for a region it does not support, so 0 means there is
        // no entry to build.
        if (prefix == 0) {
            return null;
        }
        CountryModel country = new CountryModel();
        // A Locale with an empty language and only the region yields the country's display name in
        // the default locale.
        country.setCountryName(new Locale("", code).getDisplayCountry());
        country.setCountryPrefix(prefix);
        country.setCountryCode(code);
        return country;
    }

    public static ArrayList<CountryModel> getAllCountries() {
        ArrayList<CountryModel> countries = new ArrayList<CountryModel>();
        for (String code : PhoneNumberUtil.getInstance().getSupportedRegions()) {
            countries.add(getCountryNameAndPrefix(code));
        }
        Collections.sort(countries, new Comparator<CountryModel>() {
            @Override
            public int compare(CountryModel first, CountryModel second) {
                // The comparison ignores case, so names that differ only in letter case sort next
                // to each other.
                return first.getCountryName().compareToIgnoreCase(second.getCountryName());
            }
        });
        return countries;
    }
}
