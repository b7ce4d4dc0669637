/*
 * Kinds of message, with one test method per constant and get to parse a name.
 */
package com.obnerio.ilove.api.domain.communication;

import com.obnerio.util.StringUtils;

public enum MessageType {

    MESSAGE, VIRTUALGIFT, ICEBREAKER;

    public boolean isMessage() {
        return MESSAGE == this;
    }

    public boolean isVirtualGift() {
        return VIRTUALGIFT == this;
    }

    public boolean isIceBreaker() {
        return ICEBREAKER == this;
    }

    public static MessageType get(final String typeName) {
        MessageType type;

        // Never returns null: a null or empty name, or any name that matches no constant after
        // StringUtils.toUpperCase, falls back to MESSAGE. For example, "foo" makes valueOf throw
        // and the catch returns MESSAGE.
        if (typeName == null || typeName.length() == 0) {
            type = MESSAGE;
        } else {
            try {
                type = valueOf(StringUtils.toUpperCase(typeName));
            } catch (IllegalArgumentException iae) {
                type = MESSAGE;
            }
        }

        return type;
    }
}
