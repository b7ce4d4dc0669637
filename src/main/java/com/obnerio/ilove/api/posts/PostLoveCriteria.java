/*
 * Fluent builder for love-listing query parameters, stored as strings and read back through
 * entrySet. A fresh criteria carries per_page 24. Each setter overwrites its key and returns this
 * for chaining, and and() only returns this.
 */
package com.obnerio.ilove.api.posts;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PostLoveCriteria implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private static final int DEFAULT_PER_PAGE = 24;

    public static final int PAGE_LOADER_OFFSET = 12;

    /**
     * Not final, so clone can replace it with the copy's own map.
     */
    private HashMap<String, String> criterias;

    private PostLoveCriteria() {
        this.criterias = new HashMap<String, String>();
        limitingNumberOfLovesPerPageTo(DEFAULT_PER_PAGE);
    }

    public static PostLoveCriteria newCriteria() {
        return new PostLoveCriteria();
    }

    /**
     * Overwrites any earlier page, so startingAtPage(2).startingAtPage(5) leaves "5".
     */
    public PostLoveCriteria startingAtPage(final int page) {
        put("page", String.valueOf(page));
        return this;
    }

    public PostLoveCriteria limitingNumberOfLovesPerPageTo(
            final int numberOfLoves) {
        put("per_page", String.valueOf(numberOfLoves));
        return this;
    }

    public PostLoveCriteria and() {
        return this;
    }

    /**
     * The view is read-only but backed by the live map, so later setter calls show through it.
     */
    public Set<Map.Entry<String, String>> entrySet() {
        return Collections.unmodifiableSet(criterias.entrySet());
    }

    /**
     * Copy with its own parameter map, so later calls on one do not change the other.
     */
    @Override
    public PostLoveCriteria clone() {
        PostLoveCriteria clone = null;
        try {
            // Object.clone copies only the map reference, so a fresh HashMap is needed here.
            clone = (PostLoveCriteria) super.clone();
            clone.criterias = new HashMap<String, String>(criterias);
        } catch (final CloneNotSupportedException e) {
        }
        return clone;
    }

    @Override
    public String toString() {
        return criterias.toString();
    }

    private void put(final String key, final String value) {
        criterias.put(key, value);
    }

}
