/*
 * Supplies the app's CurrentUser as a singleton. It returns an anonymous user while no logged user
 * is known, otherwise one CurrentUserImpl built lazily from the logged user and reused until set
 * replaces that user.
 */
package com.solletor.android.ilove.domain;

import android.content.Context;

import com.solletor.android.ilove.api.AsyncCallback;
import com.solletor.android.ilove.config.ExceptionNotifier;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.obnerio.ilove.api.login.LoggedUser;

import javax.annotation.Nullable;

@Singleton
public class CurrentUserProvider implements Provider<CurrentUser> {

	@Inject(optional = true)
	private Context context;
	@Inject(optional = true)
	private ExceptionNotifier exceptionNotifier;
	@Inject(optional = true)
	@Nullable
	private LoggedUser loggedUser;
	@Inject(optional = true)
	private CurrentLocation currentLocation;

	private AnonymousCurrentUser anonymousCurrentUser;
	private CurrentUser currentUser;

	public CurrentUserProvider() {
		// One anonymous instance is shared by every get call while logged out.
		this.anonymousCurrentUser = new AnonymousCurrentUser();
	}

	@Override
	public CurrentUser get() {
		if (loggedUser == null) {
			return anonymousCurrentUser;
		}
		if (currentUser == null) {
			currentUser = new CurrentUserImpl(context, loggedUser);
			// The location is skipped if the optional CurrentLocation binding was not
			// injected. The context must also be present for CurrentUserImpl.
			if (currentLocation != null && currentLocation.get() != null) {
				currentUser.setLocation(currentLocation.get(), new AsyncCallback<Boolean>(context));
			}
			if (exceptionNotifier != null) {
				exceptionNotifier.addCurrentUserMetaData(currentUser);
			}
		}
		return currentUser;
	}

	public void set(LoggedUser loggedUser) {
		// Clearing the cached user makes the next get build a new CurrentUserImpl, or return the
		// anonymous user when null is passed.
		currentUser = null;
		this.loggedUser = loggedUser;
	}

}
