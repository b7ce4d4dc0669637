/*
 * Signs a freshly registered member in through the AsyncApi from the application's injector. It
 * checks that the result reaches CurrentUser and the stored preferences, and that a wrong password
 * ends in the callback's error path with the anonymous user left in place. Each test waits with
 * StandIn.idleUntil, because the callbacks come through the main looper.
 */
package com.solletor.android.ilove.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.TargetGender;
import com.obnerio.ilove.api.exception.AuthenticationException;
import com.obnerio.ilove.api.login.LoggedUser;
import com.solletor.android.ilove.StandIn;
import com.solletor.android.ilove.api.AsyncApi;
import com.solletor.android.ilove.api.AsyncCallback;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.solletor.android.ilove.util.SharedPreferenceUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sign-in through the injector the application builds, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrentUserLoginTest {

	private Application app;
	private String username;

	@Before
	public void registerUser() throws Exception {
		app = RuntimeEnvironment.getApplication();
		username = StandIn.register("user", Gender.FEMALE, TargetGender.MALE);
	}

	@Test
	public void loginMakesTheUserCurrentAndStoresTheToken() throws Exception {
		final LoggedUser[] loggedUser = new LoggedUser[1];
		ApplicationUtils.getInstance(app, AsyncApi.class).login(username, "secret12",
				new AsyncCallback<LoggedUser>(app) {
					@Override
					public void onSuccess(LoggedUser data) {
						loggedUser[0] = data;
					}
				});
		StandIn.idleUntil(() -> loggedUser[0] != null);

		// The current user is fetched after the sign-in has finished, so it reflects the stored
		// session.
		final CurrentUser currentUser = ApplicationUtils.getInstance(app, CurrentUser.class);
		assertEquals(username, currentUser.getMyProfile().getUsername());
		// The token the server issued must be the one saved in shared preferences.
		assertEquals(loggedUser[0].getAuthToken().getToken(), SharedPreferenceUtils.getAuthToken(app).getToken());
	}

	@Test
	public void failedLoginReachesTheCallbackErrorPath() throws Exception {
		final AtomicBoolean finished = new AtomicBoolean();
		// The flag starts as true, so the assertion below shows that onFinally really reported
		// failure.
		final boolean[] success = { true };
		final AsyncCallback<LoggedUser> callback = new AsyncCallback<LoggedUser>(app) {
			@Override
			public void onFinally(boolean ok) {
				success[0] = ok;
				finished.set(true);
			}
		};
		ApplicationUtils.getInstance(app, AsyncApi.class).login(username, "wrong-password", callback);
		StandIn.idleUntil(finished::get);

		assertFalse(success[0]);
		// The callback keeps the thrown exception for its error path.
		assertTrue(callback.getException() instanceof AuthenticationException);
		// No session was stored, so the injector hands out an AnonymousCurrentUser.
		assertTrue(ApplicationUtils.getInstance(app, CurrentUser.class) instanceof AnonymousCurrentUser);
	}
}
