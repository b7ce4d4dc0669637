/*
 * Enumerates payout plans, either a one-off purchase or a recurring signup period, and parses text
 * into one.
 */
package com.obnerio.ilove.api.domain.freemium;

import com.obnerio.util.StringUtils;

public enum PayoutType {
    SINGLE_PURCHASE, SIGNUP_WEEKLY, SIGNUP_1_MONTH, SIGNUP_3_MONTHS, SIGNUP_YEARLY;

    public boolean isSinglePurchase() {
        return this == SINGLE_PURCHASE;
    }

    public static PayoutType get(String s) {
        // Null, empty or unrecognised text maps to SINGLE_PURCHASE, so isSinglePurchase is true
        // for any such input.
        PayoutType result = SINGLE_PURCHASE;
        if (s != null && s.length() != 0) {
            try {
                result = PayoutType.valueOf(StringUtils.toUpperCase(s));
            } catch (IllegalArgumentException e) {
                // do nothing
            }
        }
        return result;
    }
}
