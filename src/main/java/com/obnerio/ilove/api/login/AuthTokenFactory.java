/*
 * Static factory returning a new AuthTokenImpl that holds the given token and permalink.
 */
package com.obnerio.ilove.api.login;

public class AuthTokenFactory {
  
  public static AuthToken newAuthToken(String token, String permalink) {
    return new AuthTokenImpl(token, permalink);
  }
}
