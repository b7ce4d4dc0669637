package com.obnerio.ilove.api.domain.virtualgift;

import java.io.Serializable;
import java.util.List;

/**
 * A wrapper around a list of gifts that can be serialized.
 */
public interface VirtualGifts extends Serializable {

  boolean isEmpty();

  List<VirtualGift> getVirtualGifts();
}
