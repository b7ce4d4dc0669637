/*
 * Checked exception whose cause-taking constructor reuses that cause's message, so the cause must
 * be non-null.
 */
package com.obnerio.ilove.api.exception;

public class AuthenticationException extends Exception {

  public AuthenticationException() {
    super();
  }
  
  public AuthenticationException(Throwable cause) {
    super(cause.getMessage(), cause);
  }
}
