package com.obnerio.ilove.api.favorites;

import java.io.Serializable;

/**
 * Represents a favorite
 */
public interface Favorited extends Serializable {
  
  /**
   * @return true if both user and favorited have favorited each other
   */
  boolean isMatched();
  
}
