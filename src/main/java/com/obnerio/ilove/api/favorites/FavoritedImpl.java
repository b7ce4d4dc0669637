/*
 * Immutable serializable value holding one flag, fixed at construction, that reports whether a
 * favorite is mutual.
 */
package com.obnerio.ilove.api.favorites;

public class FavoritedImpl implements Favorited {

  private static final long serialVersionUID = 1L;
  
  private final boolean isMatched;
  
  public FavoritedImpl(boolean isMatched) {
    this.isMatched = isMatched;
  }

  @Override
  public boolean isMatched() {
    return isMatched;
  }
}
