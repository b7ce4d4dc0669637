/*
 * An HttpException that carries the request's name–value parameters and appends them to its
 * toString output, one per line. Values are masked for any parameter whose name contains
 * "password". Subclasses pass a message and a parameter list through the constructor. toString
 * starts from HttpException's own text and then calls appendParameters, which reads the list
 * through getParameters.
 */
package com.obnerio.ilove.api.net.exception;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

public class BaseExceptionWithParameters extends HttpException {

    /**
     * find matches the text anywhere in a name, so "new_password" is masked too. The pattern has
     * no flags, so matching is case-sensitive.
     */
    private static final Pattern PARAMETER_FILTER = Pattern.compile("password");

    private List<NameValuePair> parameters;

    public BaseExceptionWithParameters(final String message,
            final List<NameValuePair> parameters) {
        super(message);
        this.parameters = parameters;
    }

    public List<NameValuePair> getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder(super.toString());
        appendParameters(stringBuilder);
        return stringBuilder.toString();
    }

    private void appendParameters(final StringBuilder stringBuilder) {
        // A null list appends nothing, so toString returns exactly what HttpException produces.
        if (getParameters() != null) {
            for (final NameValuePair nameValuePair : getParameters()) {
                // For example, a parameter named "user[password]" becomes
                // "\n\tName:user[password], Value:####" and its real value is never read.
                if (PARAMETER_FILTER.matcher(nameValuePair.getName()).find()) {
                    stringBuilder.append("\n\tName:")
                            .append(nameValuePair.getName())
                            .append(", Value:####");
                } else {
                    stringBuilder.append("\n\tName:")
                            .append(nameValuePair.getName()).append(", Value:")
                            .append(nameValuePair.getValue());
                }
            }
        }
    }
}
