/*
 * Serializable gift offered for a price in credits, with an id, a description and an image
 * address.
 */
package com.obnerio.ilove.api.domain.virtualgift;

import com.obnerio.ilove.api.domain.ImageUri;

import java.io.Serializable;

public interface VirtualGift extends Serializable {

  Integer getId();

  ImageUri getImageUri();

  Integer getCredits();

  String getDescription();
}
