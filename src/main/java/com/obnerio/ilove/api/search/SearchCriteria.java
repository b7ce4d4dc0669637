/*
 * Builds profile-search parameters as a map of strings: each chained setter turns its value into
 * text through set, which drops the key for null, and the getters parse that text back into typed
 * values. Only string forms the getters can read should go in, such as a Gender's code and a
 * GeoLocation's comma form.
 */
package com.obnerio.ilove.api.search;

import com.obnerio.ilove.api.domain.Country;
import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.GeoLocation;
import com.obnerio.ilove.api.domain.TargetGender;

import java.util.HashMap;

/**
 * Criteria of a profile search. Each entry is sent as "searches[key]=value"; setting a criterion
 * to null removes it.
 */
public class SearchCriteria extends HashMap<String, String> {

  private static final long serialVersionUID = 1L;

  /**
   * Distance that covers the whole earth (km), i.e. "worldwide".
   */
  public static final int EARTH_DISTANCE = 20000;

  /**
   * Private so every criteria starts from newCriteria.
   */
  private SearchCriteria() {}

  public static SearchCriteria newCriteria() {
    return new SearchCriteria();
  }

  /**
   * Stores the gender's one-letter code, "m" or "f", which getGender turns back into a constant
   * through Gender.get.
   */
  public SearchCriteria forGender(Gender gender) {
    set("gender", gender);
    return this;
  }

  public SearchCriteria forTargetGender(TargetGender targetGender) {
    set("target_gender", targetGender);
    return this;
  }

  /**
   * A null age removes the bound instead of storing the text "null", so getMinimumAge then returns
   * null.
   */
  public SearchCriteria withMinimumAgeOf(Integer age) {
    set("age_min", age);
    return this;
  }

  public SearchCriteria withMaximumAgeOf(Integer age) {
    set("age_max", age);
    return this;
  }

  /**
   * Sent as "latitude,longitude".
   */
  public SearchCriteria usingGeoLocation(GeoLocation location) {
    set("latlng", location);
    return this;
  }

  /**
   * Sent as the ISO country code.
   */
  public SearchCriteria usingCountry(Country country) {
    set("country_code", country == null ? null : country.getIsoCode());
    return this;
  }

  /**
   * Radius around the location, in km; EARTH_DISTANCE means anywhere.
   */
  public SearchCriteria lookingAroundTheDistanceOf(Integer distance) {
    set("distance", distance);
    return this;
  }

  /**
   * Sent as "1" or "0".
   */
  public SearchCriteria searchingForOnlineUsers(boolean online) {
    set("online", online ? "1" : "0");
    return this;
  }

  /**
   * The int is boxed and never null, so a page is always stored; startingAtPage(2) stores "2".
   */
  public SearchCriteria startingAtPage(int page) {
    set("page", page);
    return this;
  }

  /**
   * Whether the server keeps these criteria as the user's saved search; sent as "1" or "0".
   */
  public SearchCriteria saveSearchCriteriaOnServer(boolean save) {
    set("save", save ? "1" : "0");
    return this;
  }

  /**
   * Returns this unchanged, only so chained calls read as a sentence.
   */
  public SearchCriteria and() {
    return this;
  }

  public Gender getGender() {
    return Gender.get(get("gender"));
  }

  public TargetGender getTargetGender() {
    return TargetGender.get(get("target_gender"));
  }

  /**
   * Integer.valueOf throws NumberFormatException if a put on the inherited map stored non-numeric
   * text under this key.
   */
  public Integer getMinimumAge() {
    return toInteger(get("age_min"));
  }

  public Integer getMaximumAge() {
    return toInteger(get("age_max"));
  }

  public Integer getDistance() {
    return toInteger(get("distance"));
  }

  /**
   * True only while a location is set, that is, until usingGeoLocation(null) removes it.
   */
  public boolean hasLocation() {
    return containsKey("latlng");
  }

  /**
   * Null when no location is set.
   */
  public GeoLocation getLocation() {
    GeoLocation location = null;
    String latlng = get("latlng");
    if (latlng != null) {
      // Splits the comma form written by GeoLocation.toString, so "52.52,13.405" becomes 52.52 and
      // 13.405.
      String[] parts = latlng.split(",");
      location = new GeoLocation(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
    }
    return location;
  }

  /**
   * The single write path for the setters: null removes the entry and anything else is stored as
   * its toString, so the Integer 30 becomes "30" and a GeoLocation becomes its comma form.
   */
  private void set(String key, Object value) {
    if (value == null) {
      remove(key);
    } else {
      put(key, value.toString());
    }
  }

  /**
   * Null in gives null out, so an unset criterion reads as null instead of failing.
   */
  private static Integer toInteger(String value) {
    return value == null ? null : Integer.valueOf(value);
  }
}
