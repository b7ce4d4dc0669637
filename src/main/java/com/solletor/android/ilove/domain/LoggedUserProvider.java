/*
 * Builds the current logged-in user for Guice on demand. get reads the auth token from shared
 * preferences and the profile from local storage, and combines them only when both exist.
 */
package com.solletor.android.ilove.domain;

import android.content.Context;

import com.solletor.android.ilove.service.persistence.PersistentLocalStorage;
import com.solletor.android.ilove.service.persistence.PersistentLocalStorageUtil;
import com.solletor.android.ilove.util.SharedPreferenceUtils;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.obnerio.ilove.api.domain.MyProfile;
import com.obnerio.ilove.api.login.AuthToken;
import com.obnerio.ilove.api.login.LoggedUser;
import com.obnerio.ilove.api.login.LoggedUserImpl;

public class LoggedUserProvider implements Provider<LoggedUser> {

	/**
	 * Optional injection leaves this null when no binding exists; get passes it on as is.
	 */
	@Inject(optional = true)
	private Context context;

	@Inject(optional = true)
	private PersistentLocalStorage localStorage;

	@Override
	public LoggedUser get() {
		final AuthToken authToken = SharedPreferenceUtils.getAuthToken(context);
		if (null != authToken) {
			final MyProfile profile = PersistentLocalStorageUtil.getMyProfile(localStorage);
			if (null != profile) {
				return new LoggedUserImpl(authToken, profile);
			}
		}

		// Null means there is no logged-in user, so callers must handle it.
		return null;
	}

}
