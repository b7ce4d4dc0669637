/*
 * HttpException subtype with no fields and only the implicit default constructor.
 */
package com.obnerio.ilove.api.net.exception;

import org.apache.http.HttpException;

public class HttpServiceUnavailableException extends HttpException {

}
