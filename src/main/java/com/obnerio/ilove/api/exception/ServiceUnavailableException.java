package com.obnerio.ilove.api.exception;

/**
 * Exception generic to the service itself. For example, connection
 * failed or a problem occurred in the database.
 */
public class ServiceUnavailableException extends RuntimeException {

}
