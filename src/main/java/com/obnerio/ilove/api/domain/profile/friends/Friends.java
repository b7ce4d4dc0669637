/*
 * Serializable holder of a friend list that can report whether the list is empty.
 */
package com.obnerio.ilove.api.domain.profile.friends;

import java.io.Serializable;
import java.util.List;

public interface Friends extends Serializable {

  boolean isEmpty();

  List<Friend> getFriends();
}
