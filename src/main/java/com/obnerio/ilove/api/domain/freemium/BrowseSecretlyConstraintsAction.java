/*
 * Names whether a browse-secretly suggestion applies, and parses text into that choice.
 */
package com.obnerio.ilove.api.domain.freemium;

import com.obnerio.util.StringUtils;

public enum BrowseSecretlyConstraintsAction {
    NONE, SUGGEST_BROWSE_SECRETLY;

    public boolean isSuggestBrowseSecretly() {
        return SUGGEST_BROWSE_SECRETLY == this;
    }

    public static BrowseSecretlyConstraintsAction get(String s) {
        // NONE is kept for null, empty or unknown input; "foo", for example, gives NONE because
        // valueOf throws and the catch leaves tmp unchanged.
        BrowseSecretlyConstraintsAction tmp = NONE;
        if (s != null && s.length() != 0) {
            try {
                tmp = valueOf(StringUtils.toUpperCase(s));
            } catch (IllegalArgumentException e) {
                // do nothing
            }
        }
        return tmp;
    }
}
