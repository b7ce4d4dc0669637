package com.obnerio.ilove.api.domain.communication;

import com.obnerio.util.StringUtils;

/**
 * The string form of get is lenient. Unknown values never raise an error and fall back to NONE.
 */
public enum MessageConstraintsAction {

    /**
     * No action is required either to send or to reply to a message.
     */
    NONE,
    /**
     * The member must have an active subscription.
     */
    SUBSCRIPTION,
    /**
     * The member must posses a specific number of credits.
     */
    CREDITS,
    /**
     * The member must initiate a free public conversation (i.e.: message all if sending to a selected user, select a
     * member and proceed if getting a reply).
     */
    FREE_CONVERSATION;

    public boolean isCredits() {
        return CREDITS == this;
    }

    /**
     * Null, empty or unrecognised names all give NONE. Matching ignores case through upper-casing,
     * so "credits" gives CREDITS.
     */
    public static MessageConstraintsAction get(final String typeName) {
        MessageConstraintsAction type;

        if (typeName == null || typeName.length() == 0) {
            type = NONE;
        } else {
            try {
                type = valueOf(StringUtils.toUpperCase(typeName));
            } catch (IllegalArgumentException iae) {
                type = NONE;
            }
        }

        return type;
    }
}
