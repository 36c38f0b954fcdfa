/*
 * Stand-in for CountryCodePicker 1.x (com.rilixtech), which the registry does not serve. Only the
 * members the app calls. Numbers are read and checked with libphonenumber, as in the real picker;
 * a tap opens a plain list of countries.
 */
package com.rilixtech;

/** A country: its ISO code (such as "in"), calling code (such as "91") and name. */
public class Country {
    private final String iso;
    private final String phoneCode;
    private final String name;

    public Country(String iso, String phoneCode, String name) {
        this.iso = iso;
        this.phoneCode = phoneCode;
        this.name = name;
    }

    public String getIso() {
        return iso;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getName() {
        return name;
    }
}
