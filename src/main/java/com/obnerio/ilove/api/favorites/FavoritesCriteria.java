/*
 * Fluent builder of string request parameters; newCriteria seeds page 1 with 36 users per page,
 * and each setter overwrites its key and returns the same map.
 */
package com.obnerio.ilove.api.favorites;

import java.util.HashMap;

/**
 * Criteria to get favorites.
 */
public class FavoritesCriteria extends HashMap<String, String> {

  private FavoritesCriteria() {}

  public static FavoritesCriteria newCriteria() {
    return new FavoritesCriteria()
      .startingAtPage(1)
      .limitingNumberOfUsersPerPageTo(36);
  }

  public FavoritesCriteria startingAtPage(int page) {
    put("page", String.valueOf(page));
    return this;
  }

  public FavoritesCriteria limitingNumberOfUsersPerPageTo(int perPage) {
    put("per_page", String.valueOf(perPage));
    return this;
  }

  /**
   * Changes nothing and returns this, so chains read naturally.
   */
  public FavoritesCriteria and() {
    return this;
  }
}
