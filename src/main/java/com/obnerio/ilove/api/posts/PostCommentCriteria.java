/*
 * Fluent builder for comment-listing query parameters, kept as string key/value pairs and read
 * back through entrySet. Every new criteria starts with per_page set to 10. Each setter overwrites
 * its key and returns this, and and() only returns this so chains read naturally.
 */
package com.obnerio.ilove.api.posts;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PostCommentCriteria implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private static final int DEFAULT_PER_PAGE = 10;

    /**
     * Values are stored as strings, so page 3 is held as "3". The field is not final so that clone
     * can swap in a copy.
     */
    private HashMap<String, String> criterias;

    /**
     * Private: instances come only from newCriteria, which ensures the default per_page is set.
     */
    private PostCommentCriteria() {
        this.criterias = new HashMap<String, String>();
        limitingNumberOfCommentsPerPageTo(DEFAULT_PER_PAGE);
    }

    public static PostCommentCriteria newCriteria() {
        return new PostCommentCriteria();
    }

    public PostCommentCriteria startingAtPage(final int page) {
        put("page", String.valueOf(page));
        return this;
    }

    /**
     * Returns 1 when no page was set. In that case get yields null, Integer.parseInt(null) throws
     * NumberFormatException, and the exception is swallowed.
     */
    public int startingAtPage() {
        int page = 1;
        try {
            page = Integer.parseInt(criterias.get("page"));
        } catch (final NumberFormatException e) {
        }
        return page;
    }

    public PostCommentCriteria limitingNumberOfCommentsPerPageTo(
            final int numberOfComents) {
        put("per_page", String.valueOf(numberOfComents));
        return this;
    }

    public PostCommentCriteria and() {
        return this;
    }

    /**
     * The view is read-only but backed by the live map, so later setter calls show through it.
     */
    public Set<Map.Entry<String, String>> entrySet() {
        return Collections.unmodifiableSet(criterias.entrySet());
    }

    /**
     * Copy with its own map, so later calls on one do not change the other.
     */
    @Override
    public PostCommentCriteria clone() {
        PostCommentCriteria clone = null;
        try {
            // Object.clone copies the map reference only, so the map is replaced on the next line.
            // The class implements Cloneable, so the catch is not expected to run.
            clone = (PostCommentCriteria) super.clone();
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
