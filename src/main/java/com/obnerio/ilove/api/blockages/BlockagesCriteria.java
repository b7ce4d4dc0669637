/*
 * Builds the query parameters for a blocked-profiles listing as string map entries, filled through
 * chained calls that start at newCriteria.
 */
package com.obnerio.ilove.api.blockages;

import java.util.HashMap;

/**
 * Criteria to get blocked profiles.
 */
public class BlockagesCriteria extends HashMap<String, String> {

  private static final long serialVersionUID = 1L;

  /**
   * Private so every criteria starts from newCriteria.
   */
  private BlockagesCriteria() {}

  public static BlockagesCriteria newCriteria() {
    return new BlockagesCriteria();
  }

  public BlockagesCriteria startingAtPage(int page) {
    // Replaces any page set earlier and stores the int as its decimal text, so 3 becomes "3".
    put("page", String.valueOf(page));
    return this;
  }
}
