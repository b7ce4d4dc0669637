/*
 * Checked exception keeping the permalink it was built with, which doubles as its message, plus
 * the underlying cause.
 */
package com.obnerio.ilove.api.exception;

public class ProfileNotFoundException extends Exception {

  private final String permalink;
  
  public ProfileNotFoundException(String permalink, Throwable cause) {
    super(permalink, cause);
    this.permalink = permalink;
  }

  public String getPermalink() {
    return permalink;
  }
  
}
