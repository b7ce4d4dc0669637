/*
 * Static, null-tolerant case conversions that always use English rules.
 */
package com.obnerio.util;

import java.util.Locale;

/**
 * Case conversion that does not depend on the device locale, so enum names and wire codes convert
 * the same everywhere (a Turkish locale would otherwise turn "i" into a dotless capital).
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Null gives null.
     */
    public static String toLowerCase(String value) {
        // "TITLE" lowers to "title" on every device, whatever its default locale.
        return value == null ? null : value.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Null gives null.
     */
    public static String toUpperCase(String value) {
        return value == null ? null : value.toUpperCase(Locale.ENGLISH);
    }
}
