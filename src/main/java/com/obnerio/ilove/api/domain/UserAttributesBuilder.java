/*
 * Gathers key-value attributes into a single UserAttributes instance and hands that same instance
 * out from build.
 */
package com.obnerio.ilove.api.domain;

/**
 * Collects user attributes to send; put returns the builder so calls can be chained.
 */
public class UserAttributesBuilder {

    /**
     * Protected, so subclasses work on this same instance.
     */
    protected final UserAttributes attributes = new UserAttributes();

    public UserAttributesBuilder put(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    public boolean containsKey(String key) {
        return attributes.containsKey(key);
    }

    /**
     * Returns the collected attributes themselves, not a copy, so later puts still show in them.
     */
    public UserAttributes build() {
        return attributes;
    }
}
