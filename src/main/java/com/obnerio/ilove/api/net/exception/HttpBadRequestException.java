/*
 * Bad-request exception that only forwards its message and parameters to
 * BaseExceptionWithParameters, so its toString lists them with password values masked.
 */
package com.obnerio.ilove.api.net.exception;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpBadRequestException extends BaseExceptionWithParameters {

    public HttpBadRequestException(final String message,
            final List<NameValuePair> parameters) {
        super(message, parameters);
    }
}
