/*
 * Serializable passion with a fixed id, name, like id and category; only its type can be
 * reassigned, and it exposes an image address.
 */
package com.obnerio.ilove.api.domain.profile.passions;

import com.obnerio.ilove.api.domain.ImageUri;

import java.io.Serializable;

public interface Passion extends Serializable {

  Integer getId();

  String getName();

  String getFbLikeId();

  PassionType getType();

  String getCategory();

  void setType(PassionType type);

  ImageUri getImageUri();
}
