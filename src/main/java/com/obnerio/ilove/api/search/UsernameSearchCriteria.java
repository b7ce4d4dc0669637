/*
 * A plain string map of search fields keyed by field name, with no behaviour of its own.
 */
package com.obnerio.ilove.api.search;

import java.util.HashMap;

/**
 * Criteria of a search by username. Each entry is sent as "searches[key]=value".
 */
public class UsernameSearchCriteria extends HashMap<String, String> {

  private static final long serialVersionUID = 1L;
}
