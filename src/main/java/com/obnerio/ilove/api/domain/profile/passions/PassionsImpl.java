/*
 * Wraps a caller-supplied passion list by reference; getPassions returns that same list, so edits
 * made through it change this object.
 */
package com.obnerio.ilove.api.domain.profile.passions;

import java.util.List;

public class PassionsImpl implements Passions {
  private static final long serialVersionUID = 1L;

  private final List<Passion> passions;

  public PassionsImpl(final List<Passion> passions) {
    this.passions = passions;
  }

  @Override
  public boolean isEmpty() {
    // The list passed to the constructor must be non-null, because this call dereferences it.
    return passions.isEmpty();
  }

  @Override
  public List<Passion> getPassions() {
    return passions;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder(PassionsImpl.class.getName());

    sb.append(":{");
    sb.append("passions=").append(getPassions());
    sb.append("}");

    return sb.toString();
  }
}
