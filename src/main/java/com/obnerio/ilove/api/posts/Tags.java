/*
 * Read access to a group of tags: the full list and a case-insensitive lookup by key.
 */
package com.obnerio.ilove.api.posts;

import java.io.Serializable;
import java.util.List;

/**
 * The tags of a post or of a tag lookup.
 */
public interface Tags extends Serializable {

    List<Tag> getTags();

    /**
     * The key includes the leading '#'; case is ignored. Returns null when no tag has it.
     */
    Tag findByKey(String key);
}
