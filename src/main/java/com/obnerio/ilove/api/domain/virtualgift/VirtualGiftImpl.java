/*
 * Immutable gift priced in credits; the constructor wraps the raw URI in an ImageUri once, and
 * BY_CREDITS_COMPARATOR sorts gifts cheapest first.
 */
package com.obnerio.ilove.api.domain.virtualgift;

import com.obnerio.ilove.api.domain.ImageUri;

import java.net.URI;
import java.util.Comparator;

public class VirtualGiftImpl implements VirtualGift {

  private static final long serialVersionUID = 1L;

  public static final Comparator<VirtualGift> BY_CREDITS_COMPARATOR = new Comparator<VirtualGift>() {

    @Override
    public int compare(final VirtualGift aGift, final VirtualGift anotherGift) {
      // Ascending by credits: 10 against 25 gives a negative result, so the 10-credit gift sorts
      // first; credits must be non-null.
      return aGift.getCredits().compareTo(anotherGift.getCredits());
    }
  };

  private final Integer id;

  private final ImageUri imageUri;

  private final Integer credits;

  private final String description;

  public VirtualGiftImpl(final Integer id, final URI imageUri,
      final Integer credits, final String description) {
    this.id = id;
    this.imageUri = new ImageUri(imageUri);
    this.credits = credits;
    this.description = description;
  }

  @Override
  public Integer getId() {
    return id;
  }

  @Override
  public ImageUri getImageUri() {
    return imageUri;
  }

  @Override
  public Integer getCredits() {
    return credits;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public String toString() {
    // Lists id, image, credits and description after the class name, with the image shown through
    // ImageUri's own toString.
    final StringBuilder sb = new StringBuilder(VirtualGiftImpl.class.getName());

    sb.append(":{");
    sb.append("id=").append(getId());
    sb.append(";imageUri=").append(getImageUri());
    sb.append(";credits=").append(getCredits());
    sb.append(";description=").append(getDescription());
    sb.append("}");

    return sb.toString();
  }
}
