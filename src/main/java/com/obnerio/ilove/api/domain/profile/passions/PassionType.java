/*
 * Classifies a passion as shared, owned or recommended, and parses a name into a type with OWNED
 * as the fallback.
 */
package com.obnerio.ilove.api.domain.profile.passions;

import com.obnerio.util.StringUtils;

public enum PassionType {

  SHARED, OWNED, RECOMMENDED;

  public boolean isShared() {
    return SHARED == this;
  }

  public boolean isOwned() {
    return OWNED == this;
  }

  public boolean isRecommended() {
    return RECOMMENDED == this;
  }

  public static PassionType get(final String name) {
    PassionType type;
    // Null, empty, or a name that matches no constant after StringUtils.toUpperCase all yield
    // OWNED instead of an exception.
    if (name == null || name.length() == 0) {
      type = OWNED;
    } else {
      try {
        type = PassionType.valueOf(StringUtils.toUpperCase(name));
      } catch (final IllegalArgumentException e) {
        type = OWNED;
      }
    }
    return type;
  }
}
