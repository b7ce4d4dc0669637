/*
 * Wraps a two-letter country code and is built only through get, which accepts a code only if
 * Java's Locale list of ISO countries contains it.
 */
package com.obnerio.ilove.api.domain;

import java.util.Locale;

/**
 * A country known by its two-letter ISO 3166 code.
 */
public final class Country {

    private final String isoCode;

    private Country(String isoCode) {
        this.isoCode = isoCode;
    }

    public String getIsoCode() {
        return isoCode;
    }

    /**
     * Case-insensitive, so "de" gives DE; null or a code that is not an ISO country yields null.
     */
    public static Country get(String isoCode) {
        if (isoCode != null) {
            for (String code : Locale.getISOCountries()) {
                if (code.equalsIgnoreCase(isoCode)) {
                    // Stores the list's own spelling, so "de" is kept as "DE"; each call makes a
                    // new instance and equals is not overridden, so compare countries by
                    // getIsoCode.
                    return new Country(code);
                }
            }
        }
        return null;
    }
}
