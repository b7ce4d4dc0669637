/*
 * Passion whose identity is its integer id: equality and hashing use only the id, so two passions
 * with the same id but different names or types count as equal. The type is the one mutable field,
 * and the image address is rebuilt from the like id on every call.
 */
package com.obnerio.ilove.api.domain.profile.passions;

import com.obnerio.ilove.api.domain.ImageFacebookUri;
import com.obnerio.ilove.api.domain.ImageUri;

public class PassionImpl implements Passion {
  private static final long serialVersionUID = 1L;

  private final Integer id;

  private final String name;

  private final String fbLikeId;

  private final String category;

  /**
   * Non-final so setType can reclassify the passion after creation, for example from OWNED to
   * SHARED.
   */
  private PassionType type;

  public PassionImpl(final Integer id, final String name,
      final String fbLikeId, final String category, final PassionType type) {

    this.id = id;
    this.name = name;
    this.fbLikeId = fbLikeId;
    this.category = category;
    this.type = type;
  }

  @Override
  public Integer getId() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getFbLikeId() {
    return fbLikeId;
  }

  @Override
  public PassionType getType() {
    return type;
  }

  @Override
  public void setType(final PassionType type) {
    this.type = type;
  }

  @Override
  public String getCategory() {
    return category;
  }

  @Override
  public ImageUri getImageUri() {
    return new ImageFacebookUri(getFbLikeId());
  }

  @Override
  public boolean equals(final Object obj) {
    // Accepts any Passion implementation, not only PassionImpl, and compares ids through getId, so
    // this object's id must be non-null.
    if (!(obj instanceof Passion)) {
      return false;
    }
    final Passion rhs = (Passion) obj;
    return getId().equals(rhs.getId());
  }

  @Override
  public int hashCode() {
    // Matches equals because it depends only on id; an id of 5 gives 222.
    return id + 217;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder(PassionImpl.class.getName());
    sb.append(":{");
    sb.append("id=").append(getId());
    sb.append(";name=").append(getName());
    sb.append(";fbLikeId=").append(getFbLikeId());
    sb.append(";category=").append(getCategory());
    sb.append(";type=").append(getType());
    sb.append("}");

    return sb.toString();
  }
}
