/*
 * Immutable friend built from a user id and a name; its image address is not stored but derived
 * from the user id on demand.
 */
package com.obnerio.ilove.api.domain.profile.friends;

import com.obnerio.ilove.api.domain.ImageFacebookUri;
import com.obnerio.ilove.api.domain.ImageUri;

public class FriendImpl implements Friend {

  private static final long serialVersionUID = 1L;

  private final String fbUserId;

  private final String name;

  public FriendImpl(final String fbUserId, final String name) {
    this.fbUserId = fbUserId;
    this.name = name;
  }

  @Override
  public String getFbUserId() {
    return fbUserId;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public ImageUri getImageUri() {
    // Builds a new ImageFacebookUri from fbUserId on every call, so two calls return distinct
    // objects.
    return new ImageFacebookUri(getFbUserId());
  }

}
