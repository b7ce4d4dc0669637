/*
 * Received gift with a mutable count and a fixed id, description and image address. One
 * constructor wraps a raw URI in a new ImageUri, and the other keeps a given ImageUri. BY_COUNT
 * orders gifts so the most received come first.
 */
package com.obnerio.ilove.api.domain.virtualgift;

import com.obnerio.ilove.api.domain.ImageUri;

import java.net.URI;
import java.util.Comparator;

public class ReceivedVirtualGiftImpl implements ReceivedVirtualGift {

  private static final long serialVersionUID = 1L;

  public static final Comparator<ReceivedVirtualGift> BY_COUNT = new Comparator<ReceivedVirtualGift>() {

    @Override
    public int compare(
        final ReceivedVirtualGift aGift, final ReceivedVirtualGift anotherGift) {
      // The arguments are swapped to sort descending: counts 3 and 7 compare as 7 against 3,
      // giving a positive result, so the gift with 7 sorts first; counts must be non-null.
      return anotherGift.getCount().compareTo(aGift.getCount());
    }
  };

  private Integer count;

  private final Integer id;

  private final String description;

  private final ImageUri imageUri;

  public ReceivedVirtualGiftImpl(final Integer count, final Integer id,
      final String description, final URI imageUri) {
    this.count = count;
    this.id = id;
    this.imageUri = new ImageUri(imageUri);
    this.description = description;
  }

  public ReceivedVirtualGiftImpl(final Integer count, final Integer id,
      final String description, final ImageUri imageUri) {
    this.count = count;
    this.id = id;
    this.imageUri = imageUri;
    this.description = description;
  }

  @Override
  public Integer getCount() {
    return count;
  }

  @Override
  public void incrementCount() {
    // Unboxes, adds one and reboxes, so count must be non-null before the first call.
    this.count += 1;
  }

  @Override
  public Integer getId() {
    return id;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public ImageUri getImageUri() {
    return imageUri;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder(ReceivedVirtualGiftImpl.class.getName());

    sb.append(":{");
    sb.append("count=").append(getCount());
    sb.append(";id=").append(getId());
    sb.append(";description=").append(getDescription());
    sb.append(";imageUri=").append(getImageUri());
    sb.append("}");

    return sb.toString();
  }
}
