/*
 * Not-acceptable exception that only hands its message and parameters to
 * BaseExceptionWithParameters, inheriting the masked parameter listing.
 */
package com.obnerio.ilove.api.net.exception;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpNotAcceptableException extends BaseExceptionWithParameters {

    public HttpNotAcceptableException(final String message,
            final List<NameValuePair> parameters) {
        super(message, parameters);
    }
}
