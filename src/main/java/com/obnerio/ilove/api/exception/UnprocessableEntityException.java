package com.obnerio.ilove.api.exception;

import com.obnerio.ilove.api.net.exception.EntityErrors;

/**
 * Represents application specific errors that are not related directly
 * to http status, but rather to feedback to the API user.
 */
public class UnprocessableEntityException extends Exception {
  
  private final EntityErrors entityErrors;
  
  /**
   * Carries the server's field errors alongside the low-level cause, so callers can show feedback
   * without parsing the cause.
   */
  public UnprocessableEntityException(EntityErrors entityErrors, Throwable cause) {
    super(cause);
    this.entityErrors = entityErrors;
  }
  
  public EntityErrors getEntityErrors() {
    return entityErrors;
  }
}
