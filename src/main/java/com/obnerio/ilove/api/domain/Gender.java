/*
 * Converts between the constants and their one-letter server codes: toString gives the code, get
 * turns a code back into a constant, and the is-methods test identity.
 */
package com.obnerio.ilove.api.domain;

/**
 * Gender of a user with the one-letter code that toString returns and the server sends.
 */
public enum Gender {
    MALE("m"),
    FEMALE("f");

    private final String gender;

    Gender(String gender) {
        this.gender = gender;
    }

    @Override
    public String toString() {
        return gender;
    }

    public boolean isFemale() {
        return this == FEMALE;
    }

    public boolean isMale() {
        return this == MALE;
    }

    /**
     * Null-safe: a null gender is not male.
     */
    public static boolean isMale(Gender gender) {
        // Lets callers test a gender that may be missing without writing their own null check.
        return gender != null && gender.isMale();
    }

    /**
     * Case-insensitive lookup by code, so "M" and "m" both give MALE; null or an unknown code
     * yields null.
     */
    public static Gender get(String gender) {
        // Compares against the code from toString, not the constant name, so "f" gives FEMALE but
        // "FEMALE" gives null.
        for (Gender value : Gender.values()) {
            if (value.toString().equalsIgnoreCase(gender)) {
                return value;
            }
        }
        return null;
    }
}
