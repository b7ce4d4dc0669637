/*
 * Serializable value pairing a token string with a permalink; both are final, set once in the
 * constructor and returned unchanged by the getters.
 */
package com.obnerio.ilove.api.login;

public class AuthTokenImpl implements AuthToken {
  
  private static final long serialVersionUID = 1L;

  private final String token;
  
  private final String permalink;

  public AuthTokenImpl(String token, String permalink) {
    this.token = token;
    this.permalink = permalink;
  }

  @Override
  public String getToken() {
    return token;
  }

  @Override
  public String getPermalink() {
    return permalink;
  }
  
}
