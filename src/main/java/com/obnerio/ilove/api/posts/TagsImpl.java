/*
 * Holds a page of tags along with its pagination; the list is kept by reference, so later changes
 * made by its owner show through.
 */
package com.obnerio.ilove.api.posts;

import com.obnerio.ilove.api.Pagination;

import java.util.Collections;
import java.util.List;

/**
 * Wraps the list without copying.
 */
public class TagsImpl implements Tags {

    private static final long serialVersionUID = 1L;

    private final Pagination pagination;
    private final List<Tag> tags;

    public TagsImpl(final Pagination pagination, final List<Tag> tags) {
        this.pagination = pagination;
        this.tags = tags;
    }

    public Pagination getPagination() {
        return pagination;
    }

    @Override
    public List<Tag> getTags() {
        // A read-only view: callers cannot add or remove tags, though the view still reflects
        // changes to the underlying list.
        return Collections.unmodifiableList(tags);
    }

    @Override
    public Tag findByKey(final String key) {
        for (final Tag tag : tags) {
            // Tags without a key are skipped, and a null key argument never matches, so it yields
            // null.
            if (tag.getKey() != null && tag.getKey().equalsIgnoreCase(key)) {
                return tag;
            }
        }
        return null;
    }
}
