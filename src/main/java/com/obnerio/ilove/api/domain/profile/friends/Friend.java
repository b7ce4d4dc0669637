/*
 * Serializable view of a friend: user id, display name and an image address.
 */
package com.obnerio.ilove.api.domain.profile.friends;

import com.obnerio.ilove.api.domain.ImageUri;

import java.io.Serializable;

public interface Friend extends Serializable {

  String getFbUserId();

  String getName();

  ImageUri getImageUri();
}
