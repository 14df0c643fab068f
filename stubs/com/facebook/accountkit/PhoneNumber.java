// Stand-in for Facebook Account Kit (not served by any registry): a country calling code and a
// national number.
package com.facebook.accountkit;

public final class PhoneNumber {
    private final String countryCode;
    private final String number;

    public PhoneNumber(String countryCode, String number) {
        this.countryCode = countryCode;
        this.number = number;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String toString() {
        return "+" + countryCode + number;
    }
}
