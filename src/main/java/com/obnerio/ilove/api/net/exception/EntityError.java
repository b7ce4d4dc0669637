/*
 * Immutable, serializable record of one validation error: the attribute it concerns, a message and
 * a default message, all set once in the constructor. EntityErrors builds these from JSON and
 * compares only attribute and message when dropping duplicates.
 */
package com.obnerio.ilove.api.net.exception;

import java.io.Serializable;

public class EntityError implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String attribute;
    private final String message;
    private final String defaultMessage;

    public EntityError(final String attribute, final String message,
            final String defaultMessage) {
        this.attribute = attribute;
        this.message = message;
        this.defaultMessage = defaultMessage;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getMessage() {
        return message;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }
}
