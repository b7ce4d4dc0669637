/*
 * HttpException that carries the EntityErrors for a rejected entity, exposed through
 * getEntityErrors. It calls no message constructor, so getMessage returns null.
 */
package com.obnerio.ilove.api.net.exception;

import org.apache.http.HttpException;

public class HttpUnprocessableEntityException extends HttpException {

    private final EntityErrors entityErrors;

    public HttpUnprocessableEntityException(
            final EntityErrors entityErrors) {
        this.entityErrors = entityErrors;
    }

    public EntityErrors getEntityErrors() {
        return entityErrors;
    }
}
