/*
 * Fluent builder for post-listing query parameters, stored as strings. A noCache flag is kept
 * outside the map, so it never appears in entrySet or toString. A fresh criteria has per_page 10
 * and noCache false, and startingAtPage() reads the page back, defaulting to 1.
 */
package com.obnerio.ilove.api.posts;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PostsCriteria implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private static final int DEFAULT_PER_PAGE = 10;

    private HashMap<String, String> criterias;
    /**
     * Lives outside the map, so it is not part of entrySet; callers read it through isNoCache.
     */
    private boolean noCache;

    private PostsCriteria() {
        this.criterias = new HashMap<String, String>();
        this.noCache = false;
        limitingNumberOfPostsPerPageTo(DEFAULT_PER_PAGE);
    }

    public static PostsCriteria newCriteria() {
        return new PostsCriteria();
    }

    public PostsCriteria startingAtPage(final int page) {
        put("page", String.valueOf(page));
        return this;
    }

    /**
     * Returns 1 when no page was set, because parseInt(null) throws NumberFormatException and the
     * exception is swallowed.
     */
    public int startingAtPage() {
        int page = 1;
        try {
            page = Integer.parseInt(criterias.get("page"));
        } catch (final NumberFormatException e) {
        }
        return page;
    }

    public PostsCriteria limitingNumberOfPostsPerPageTo(final int numberOfPosts) {
        put("per_page", String.valueOf(numberOfPosts));
        return this;
    }

    /**
     * Returns this so it chains like the map setters, as in
     * newCriteria().startingAtPage(2).and().noCache(true).
     */
    public PostsCriteria noCache(final boolean noCache) {
        this.noCache = noCache;
        return this;
    }

    public boolean isNoCache() {
        return noCache;
    }

    public PostsCriteria and() {
        return this;
    }

    /**
     * The view is read-only but backed by the live map, so later setter calls show through it.
     */
    public Set<Map.Entry<String, String>> entrySet() {
        return Collections.unmodifiableSet(criterias.entrySet());
    }

    /**
     * Copy: noCache is copied and the map is copied, so it is not shared with the original.
     */
    @Override
    public PostsCriteria clone() {
        PostsCriteria clone = null;
        try {
            clone = (PostsCriteria) super.clone();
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
