/*
 * Forbidden exception that forwards its message and parameters to BaseExceptionWithParameters. It
 * also keeps a JSON body, returned by getBody. The body is stored as given and does not appear in
 * toString.
 */
package com.obnerio.ilove.api.net.exception;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class HttpForbiddenException extends BaseExceptionWithParameters {

    private final JSONObject body;

    public HttpForbiddenException(final String message, final JSONObject body,
            final List<NameValuePair> parameters) {
        super(message, parameters);
        this.body = body;
    }

    public JSONObject getBody() {
        return body;
    }
}
