/*
 * Immutable holder of one content entry, made of a lookup key, a title and the text itself, all
 * set once in the constructor and returned as given without null checks.
 */
package com.obnerio.ilove.api.domain;

public class SiteContentImpl implements SiteContent {
    private static final long serialVersionUID = 1L;

    private final String key;
    private final String title;
    private final String content;

    public SiteContentImpl(String key, String title, String content) {
        this.key = key;
        this.title = title;
        this.content = content;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
