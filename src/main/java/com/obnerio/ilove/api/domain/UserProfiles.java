/*
 * Serializable, read-only view of one page of user profiles together with its pagination.
 */
package com.obnerio.ilove.api.domain;

import com.obnerio.ilove.api.Pagination;

import java.io.Serializable;
import java.util.List;

public interface UserProfiles extends Serializable {

	boolean isEmpty();

	Pagination getPagination();

	List<UserProfile> getUserProfiles();

}
