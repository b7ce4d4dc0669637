/*
 * Read-only view of a tag: its numeric id, key, display title and whether it is a hashtag or a
 * passion.
 */
package com.obnerio.ilove.api.posts;

import java.io.Serializable;

/**
 * A hashtag or passion attached to posts; the key of a hashtag carries its leading '#'.
 */
public interface Tag extends Serializable {

    int getId();

    String getKey();

    String getTitle();

    TagType getTagType();
}
