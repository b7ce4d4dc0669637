/*
 * Decides whether a failure counts as non-critical and unwraps exceptions for type checks.
 * isNonCriticalException first looks for an exact class match in a fixed list, then checks for an
 * SSL-related IOException, then repeats both checks on the cause of a RuntimeException that wraps
 * one. getCause and isServiceUnavailableException look only one wrapping level deep.
 */
package com.solletor.android.ilove.util;

import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyException;
import com.obnerio.ilove.api.exception.AuthenticationException;
import com.obnerio.ilove.api.exception.ProfileBlockedException;
import com.obnerio.ilove.api.exception.ProfileNotFoundException;
import com.obnerio.ilove.api.exception.ServiceUnavailableException;
import com.obnerio.ilove.api.exception.UnprocessableEntityException;
import com.obnerio.ilove.api.net.exception.HttpInternalServerException;
import com.obnerio.ilove.api.net.exception.HttpNotFoundException;
import com.obnerio.ilove.api.net.exception.HttpServiceUnavailableException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLProtocolException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Classifies exceptions, mostly service and network faults, that are considered non-critical.
 */
public class ExceptionUtils {

    /**
     * Matched by exact class, so a subclass of a listed type does not count unless it passes one
     * of the later checks. Both the API's and Apache's AuthenticationException are listed.
     */
    private static final Class[] NON_CRITICAL_EXCEPTIONS = new Class[] {
            AuthenticationException.class,
            org.apache.http.auth.AuthenticationException.class,
            BrowseSecretlyException.class,
            ConnectionPoolTimeoutException.class,
            ConnectTimeoutException.class,
            HttpHostConnectException.class,
            HttpInternalServerException.class,
            HttpNotFoundException.class,
            HttpServiceUnavailableException.class,
            NoHttpResponseException.class,
            ProfileBlockedException.class,
            ProfileNotFoundException.class,
            ServiceUnavailableException.class,
            SocketException.class,
            SocketTimeoutException.class,
            SSLException.class,
            SSLProtocolException.class,
            UnknownHostException.class,
            UnprocessableEntityException.class
    };

    public static boolean isNonCriticalException(Throwable t) {
        boolean isNonCritical = false;
        // By class comparison
        for (Class element : NON_CRITICAL_EXCEPTIONS) {
            if (t.getClass() == element) {
                isNonCritical = true;
                return isNonCritical;
            }
        }
        // Exception checks, including causes wrapped in runtime exceptions
        isNonCritical = (isNetworkNonCriticalException(t)
                || (t instanceof RuntimeException && t.getCause() != null && isNonCriticalException(t.getCause()))
        );
        return isNonCritical;
    }

    public static boolean isNetworkNonCriticalException(Throwable t) {
        boolean nonCritical = false;
        // Any IOException whose message contains "SSL" counts, e.g. one reading "SSL handshake
        // aborted"; the match is case-sensitive.
        if (t instanceof IOException && t.getMessage() != null) {
            if (t.getMessage().contains("SSL")) {
                nonCritical = true;
            }
        }
        return nonCritical;
    }

    public static boolean isServiceUnavailableException(Throwable throwable) {
        throwable = getCause(throwable);
        // Uses instanceof after unwrapping, so subclasses of either type also count here, unlike
        // with the class list above.
        return throwable instanceof HttpServiceUnavailableException
                || throwable instanceof ServiceUnavailableException;
    }

    public static Throwable getCause(Throwable t) {
        return (t instanceof RuntimeException && t.getCause() != null) ?
                t.getCause() : t;
    }

}
