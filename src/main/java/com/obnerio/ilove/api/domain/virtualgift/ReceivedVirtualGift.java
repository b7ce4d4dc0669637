/*
 * Serializable record of a received gift, with a count that callers raise one at a time through
 * incrementCount.
 */
package com.obnerio.ilove.api.domain.virtualgift;

import com.obnerio.ilove.api.domain.ImageUri;

import java.io.Serializable;

public interface ReceivedVirtualGift extends Serializable {

  Integer getCount();
  void incrementCount();

  Integer getId();

  String getDescription();

  ImageUri getImageUri();
}
