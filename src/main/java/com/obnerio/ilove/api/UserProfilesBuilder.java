/*
 * Collects UserProfile objects through chained withProfiles calls and wraps them in a
 * UserProfilesImpl on build; empty returns a result with no profiles without needing a builder.
 */
package com.obnerio.ilove.api;

import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.UserProfiles;
import com.obnerio.ilove.api.domain.UserProfilesImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserProfilesBuilder {
	
	private List<UserProfile> userProfiles = new ArrayList<UserProfile>();
	
	/**
	 * Private, so builders come only from newBuilder.
	 */
	private UserProfilesBuilder() {
		super();
	}
	
	public UserProfiles build() {
		return new UserProfilesImpl(userProfiles);
	}
	
	public static UserProfilesBuilder newBuilder() {
		return new UserProfilesBuilder();
	}
	
	public static UserProfiles empty() {
		return new UserProfilesImpl(new ArrayList<UserProfile>());
	}
	
	public UserProfilesBuilder withProfiles(final UserProfile... userProfiles) {
		// Appends in argument order and keeps duplicates; a null varargs array throws
		// NullPointerException.
		Collections.addAll(this.userProfiles, userProfiles);
		
		return this;
	}

}
