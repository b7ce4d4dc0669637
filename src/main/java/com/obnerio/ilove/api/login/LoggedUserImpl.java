/*
 * Serializable holder pairing an auth token with a profile, both fixed at construction;
 * serializing it also needs the supplied MyProfile object to be serializable, since it is a
 * non-transient field.
 */
package com.obnerio.ilove.api.login;

import com.obnerio.ilove.api.domain.MyProfile;

public class LoggedUserImpl implements LoggedUser {

  private static final long serialVersionUID = 1L;
  
  private final AuthToken authToken;
  
  private final MyProfile profile;

  public LoggedUserImpl(AuthToken authToken, MyProfile profile) {
    this.authToken = authToken;
    this.profile = profile;
  }

  @Override
  public AuthToken getAuthToken() {
    return authToken;
  }

  @Override
  public MyProfile getProfile() {
    return profile;
  }
}
