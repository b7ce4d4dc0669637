/*
 * Enumerates credit action kinds and parses text into one, with EARN as the fallback.
 */
package com.obnerio.ilove.api.domain.freemium;

import com.obnerio.util.StringUtils;

public enum ActionType {
    EARN, BUY, SPENT;

    public static ActionType get(String s) {
        // Null, empty or unmatched text yields EARN, because the IllegalArgumentException from
        // valueOf is swallowed.
        ActionType result = EARN;
        if (s != null && s.length() != 0) {
            try {
                result = ActionType.valueOf(StringUtils.toUpperCase(s));
            } catch (IllegalArgumentException e) {
                // do nothing
            }
        }
        return result;
    }
}
