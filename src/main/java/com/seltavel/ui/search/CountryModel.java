/*
 * Mutable holder for a country's name, numeric dialling prefix and code.
 */
package com.seltavel.ui.search;

public class CountryModel {

    private String countryName;
    private int countryPrefix;
    private String countryCode;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public int getCountryPrefix() {
        return countryPrefix;
    }

    public void setCountryPrefix(int countryPrefix) {
        this.countryPrefix = countryPrefix;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String toString() {
        // For a name "France" and prefix 33 this gives "France (+33)". Because the prefix is an
        // int, a leading zero would not appear.
        return this.getCountryName()+" (+" + this.getCountryPrefix() +")";
    }
}
