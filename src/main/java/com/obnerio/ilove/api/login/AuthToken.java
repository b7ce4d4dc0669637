package com.obnerio.ilove.api.login;

import java.io.Serializable;

/**
 * Token to authenticate the user to the api.
 */
public interface AuthToken extends Serializable {
  
  /**
   * The token string sent to the api for the session.
   */
  String getToken();
  
  String getPermalink();
  
}
