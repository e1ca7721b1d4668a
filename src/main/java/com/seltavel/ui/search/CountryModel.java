package com.seltavel.ui.search;

/**
 * Country entry shown in pickers as its name and dialling prefix.
 */
public class CountryModel {

    private String CountryName;
    private int CountryPrefix;
    private String CountryCode;

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public int getCountryPrefix() {
        return CountryPrefix;
    }

    public void setCountryPrefix(int countryPrefix) {
        CountryPrefix = countryPrefix;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    @Override
    public String toString() {
        // A country named India with prefix 91 shows as "India (+91)".
        return this.getCountryName()+" (+" + this.getCountryPrefix() +")";
    }
}
