/*
 * Parses a tag's type from its name, with HASHTAG as the fallback.
 */
package com.obnerio.ilove.api.posts;

import com.obnerio.util.StringUtils;

public enum TagType {

    HASHTAG, PASSION;

    /**
     * Matching ignores case, so "passion" gives PASSION. Null, empty or unknown names give
     * HASHTAG.
     */
    public static TagType get(final String name) {
        TagType type = HASHTAG;
        if (name != null && name.length() != 0) {
            try {
                // valueOf throws IllegalArgumentException for an unknown upper-cased name, and the
                // catch keeps the HASHTAG default, so "topic" gives HASHTAG.
                type = valueOf(StringUtils.toUpperCase(name));
            } catch (final IllegalArgumentException e) {
                // keeps HASHTAG
            }
        }
        return type;
    }
}
