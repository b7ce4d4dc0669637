/*
 * Parses a photo's moderation state from a name, with REJECTED as the default, and offers checks
 * for the pending and approved states.
 */
package com.obnerio.ilove.api.domain;

import com.obnerio.util.StringUtils;

/**
 * Moderation state of an uploaded photo.
 */
public enum ModerationState {

    PENDING, APPROVED, REJECTED;

    public boolean isPending() {
        return PENDING == this;
    }

    public boolean isApproved() {
        return APPROVED == this;
    }

    /**
     * Matching ignores case, so "pending" gives PENDING. Null, empty or unrecognised names give
     * REJECTED, so a photo in an unknown state is never shown as approved.
     */
    public static ModerationState get(final String name) {
        ModerationState state;
        // Handled before upper-casing, so StringUtils never receives a null or empty name.
        if (name == null || name.length() == 0) {
            state = REJECTED;
        } else {
            try {
                // valueOf throws IllegalArgumentException when no constant has the upper-cased
                // name, and the catch turns that into REJECTED.
                state = valueOf(StringUtils.toUpperCase(name));
            } catch (IllegalArgumentException e) {
                state = REJECTED;
            }
        }
        return state;
    }
}
