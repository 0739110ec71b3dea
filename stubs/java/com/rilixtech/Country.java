// Stand-in for CountryCodePicker's Country (com.rilixtech, not served by any registry): a country's name code, phone
// code and the digit count of its phone numbers.
package com.rilixtech;

public class Country {
    final String iso, phoneCode;
    final int digits;

    Country(String iso, String phoneCode, int digits) {
        this.iso = iso;
        this.phoneCode = phoneCode;
        this.digits = digits;
    }

    public String getIso() {
        return iso;
    }

    public String getPhoneCode() {
        return phoneCode;
    }
}
