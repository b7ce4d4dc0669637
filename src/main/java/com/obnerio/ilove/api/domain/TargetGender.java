/*
 * Enumerates the genders a user targets, each carried as a one-letter code that toString returns
 * and get parses back case-insensitively.
 */
package com.obnerio.ilove.api.domain;

public enum TargetGender {
    MALE("m"),
    FEMALE("f"),
    BOTH("b");

    private final String targetGender;

    TargetGender(String targetGender) {
        this.targetGender = targetGender;
    }

    @Override
    public String toString() {
        return targetGender;
    }

    public boolean isFemale() {
        return this == FEMALE;
    }

    public boolean isMale() {
        return this == MALE;
    }

    public boolean isBoth() {
        return this == BOTH;
    }

    /**
     * A null or unknown code matches nothing and yields null, while "F" and "f" both give FEMALE.
     */
    public static TargetGender get(String targetGender) {
        for (TargetGender gender : TargetGender.values()) {
            if (gender.toString().equalsIgnoreCase(targetGender)) {
                return gender;
            }
        }
        return null;
    }
}
