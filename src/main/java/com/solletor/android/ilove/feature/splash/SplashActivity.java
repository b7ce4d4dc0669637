/*
 * Entry screen that routes the user. onCreate starts the location service and turns an e-mail link
 * into the matching confirmation screen. Each onResume then picks the subscription splash, the
 * main screen for a stored LoggedUser, or the sign in / sign up choice over the zooming
 * background. Every hand-over is startActivity followed by finish, and isFinishing keeps onResume
 * from routing a second time.
 */
package com.solletor.android.ilove.feature.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.InjectView;
import butterknife.OnClick;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.domain.CurrentUserProvider;
import com.solletor.android.ilove.feature.MainActivity;
import com.solletor.android.ilove.feature.settings.email.ChangeEmailConfirmActivity;
import com.solletor.android.ilove.feature.signin.ForgotPasswordConfirmActivity;
import com.solletor.android.ilove.feature.signin.SignInActivity;
import com.solletor.android.ilove.feature.signup.SignUpFragmentActivity;
import com.solletor.android.ilove.service.location.LocationUpdateIntentService;
import com.solletor.android.ilove.sub.SubSplashActivity;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.google.inject.Inject;
import com.obnerio.ilove.api.login.LoggedUser;

/**
 * Launcher: a stored session goes straight on to MainActivity; otherwise the user chooses between
 * sign in and sign up. Every screen it hands over to comes back by starting a new splash, so the
 * splash finishes itself whenever it leaves.
 */
@Analytics("Splash")
public class SplashActivity extends ILoveActivity {

	/**
	 * Query parameters of the links sent by e-mail (password reset: permalink and token; e-mail
	 * change confirmation: token only), e.g. ilove://reset_password?permalink=..&amp;token=..
	 */
	private static final String LINK_PERMALINK = "permalink";
	private static final String LINK_TOKEN = "token";

	@InjectView(R.id.splash_activity_background)
	SplashBackgroundView backgroundView;

	@Inject
	private CurrentUserProvider currentUserProvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		getSupportActionBar().hide();
		// The location is sought at each start, so the signed-in user (and a sign-up) has it.
		startService(new Intent(self(), LocationUpdateIntentService.class));

		// When the link carries a token, the activity finishes inside this call, and the onResume
		// that follows sees isFinishing and starts nothing more.
		handleLink(getIntent().getData());
	}

	/**
	 * The decision runs on every resume, so coming back from the subscription splash goes on
	 * with the normal start.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Set after a handled link; routing again would open a second screen on top of the first.
		if (isFinishing()) {
			return;
		}
		// Non-Play builds show the subscription splash once per process, before anything else.
		if (ApplicationUtils.isNonPlayStore(self()) && !SubSplashActivity.hasSeenSubSplashActivity) {
			// The splash is not finished here, so it resumes when the subscription splash closes,
			// and this decision runs again.
			startActivity(new Intent(self(), SubSplashActivity.class));
		} else if (ApplicationUtils.getInstance(self(), LoggedUser.class) != null) {
			showActivity(MainActivity.class);
		} else {
			// Nobody is signed in: the provider may still hold the user of a session that was just
			// signed out.
			currentUserProvider.set(null);
			backgroundView.startAnimation();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with startAnimation in onResume, so the endless zoom does not keep running while
		// the screen is hidden.
		backgroundView.cancelAnimation();
	}

	@OnClick(R.id.splash_activity_signin)
	public void onSignInClick(View view) {
		showActivity(SignInActivity.class);
	}

	@OnClick(R.id.splash_activity_signup)
	public void onSignUpClick(View view) {
		showActivity(SignUpFragmentActivity.class);
	}

	/**
	 * A link with a permalink and a token resets the password; a link with a token alone confirms
	 * a changed e-mail address. Both screens take the values as extras of the same names.
	 */
	private void handleLink(Uri link) {
		// With no data, or no token, nothing happens and the normal start follows in onResume. For
		// example, token=t&permalink=p opens the password reset with both extras, and token=t
		// alone opens the e-mail confirmation.
		String token = link == null ? null : link.getQueryParameter(LINK_TOKEN);
		if (token != null) {
			String permalink = link.getQueryParameter(LINK_PERMALINK);
			Intent intent = new Intent(self(), permalink != null ? ForgotPasswordConfirmActivity.class : ChangeEmailConfirmActivity.class);
			intent.putExtra(LINK_TOKEN, token);
			if (permalink != null) {
				intent.putExtra(LINK_PERMALINK, permalink);
			}
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Finishing keeps the splash out of the back stack, so Back on the next screen does not return
	 * to it.
	 */
	private void showActivity(Class activityClass) {
		startActivity(new Intent(self(), activityClass));
		finish();
	}
}
