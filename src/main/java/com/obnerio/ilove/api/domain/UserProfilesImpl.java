/*
 * Pairs a list of profiles with its Pagination. Whether the result counts as empty is decided by
 * the pagination, not by the list.
 */
package com.obnerio.ilove.api.domain;

import com.obnerio.ilove.api.Pagination;
import com.obnerio.ilove.api.PaginationImpl;

import java.util.List;

public class UserProfilesImpl implements UserProfiles {

	private static final long serialVersionUID = 1L;

	private final Pagination pagination;
	/**
	 * Stored by reference, so later changes to the caller's list show through getUserProfiles.
	 */
	private final List<UserProfile> userProfiles;

	/**
	 * Wraps the whole list as page 1 with PaginationImpl, so callers that have no paging data
	 * still get a pagination object.
	 */
	public UserProfilesImpl(List<UserProfile> userProfiles) {
		this(new PaginationImpl(1, userProfiles), userProfiles);
	}

	public UserProfilesImpl(Pagination pagination, List<UserProfile> userProfiles) {
		this.pagination = pagination;
		this.userProfiles = userProfiles;
	}

	/**
	 * Asks the pagination rather than checking the list's size.
	 */
	@Override
	public boolean isEmpty() {
		return this.getPagination().isEmpty();
	}

	@Override
	public Pagination getPagination() {
		return this.pagination;
	}

	@Override
	public List<UserProfile> getUserProfiles() {
		return this.userProfiles;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(UserProfilesImpl.class.getName());
		sb.append(":{pagination=").append(getPagination());
		sb.append(";profiles=").append(getUserProfiles()).append("}");
		return sb.toString();
	}

}
