/*
 * Wraps a caller-supplied friend list without copying it, so changes the caller makes to that list
 * show through isEmpty and getFriends.
 */
package com.obnerio.ilove.api.domain.profile.friends;

import java.util.List;

public class FriendsImpl implements Friends {

  private static final long serialVersionUID = 1L;

  private final List<Friend> friends;

  public FriendsImpl(final List<Friend> friends) {
    this.friends = friends;
  }

  @Override
  public boolean isEmpty() {
    // The constructor's list must be non-null, since it is dereferenced here.
    return friends.isEmpty();
  }

  @Override
  public List<Friend> getFriends() {
    return friends;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder(FriendsImpl.class.getName());

    sb.append(":{");
    // Each element is printed through its own class's toString.
    sb.append("friends=").append(getFriends());
    sb.append("}");

    return sb.toString();
  }
}
