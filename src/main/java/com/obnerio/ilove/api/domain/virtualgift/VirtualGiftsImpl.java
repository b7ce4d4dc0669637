/*
 * Wraps a caller-supplied gift list by reference, returning that same list from getVirtualGifts;
 * the list must be non-null for isEmpty to work.
 */
package com.obnerio.ilove.api.domain.virtualgift;

import java.util.List;

public class VirtualGiftsImpl implements VirtualGifts {

  private static final long serialVersionUID = 1L;

  private final List<VirtualGift> gifts;

  public VirtualGiftsImpl(final List<VirtualGift> gifts) {
    this.gifts = gifts;
  }

  @Override
  public boolean isEmpty() {
    return gifts.isEmpty();
  }

  @Override
  public List<VirtualGift> getVirtualGifts() {
    return gifts;
  }

}
