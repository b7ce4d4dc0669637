package com.obnerio.ilove.api.login;

import com.obnerio.ilove.api.domain.MyProfile;

import java.io.Serializable;

/**
 * Holds the auth token and the profile of the
 * logged 'me' user.
 */
public interface LoggedUser extends Serializable {
  
  /**
   * Token used to authenticate the api calls made for this user.
   */
  AuthToken getAuthToken();
  
  MyProfile getProfile();
}
