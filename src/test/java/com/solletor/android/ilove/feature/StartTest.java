package com.solletor.android.ilove.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.obnerio.ilove.api.Api;
import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.GeoLocation;
import com.obnerio.ilove.api.domain.TargetGender;
import com.obnerio.ilove.api.domain.UserRegistrationAttributesBuilder;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.StandIn;
import com.solletor.android.ilove.feature.matches.MatchesFragment;
import com.solletor.android.ilove.feature.signin.SignInActivity;
import com.solletor.android.ilove.feature.splash.SplashActivity;
import com.solletor.android.ilove.ui.userprofile.UserProfilesPaginatedGridView;
import com.solletor.android.ilove.util.ApplicationUtils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: from the launcher, sign in, and the matches screen shows the stand-in's profiles. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static void register(String username, Gender gender, TargetGender target) throws Exception {
		Calendar birthdate = Calendar.getInstance();
		birthdate.add(Calendar.YEAR, -30);
		ApplicationUtils.getInstance(RuntimeEnvironment.getApplication(), Api.class).register(
				UserRegistrationAttributesBuilder.newBuilder().username(username).email(username + "@example.com")
						.password("secret12").birthdate(birthdate).gender(gender).targetGender(target)
						.location(new GeoLocation(47.37, 8.54)).build());
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void signInShowsMatches() throws Exception {
		StandIn.start();
		String me = "start" + System.nanoTime();
		register(me, Gender.MALE, TargetGender.FEMALE);
		register("her" + System.nanoTime(), Gender.FEMALE, TargetGender.MALE);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.splash_activity_signin).performClick();
		SignInActivity signIn = next(splash, SignInActivity.class);
		((EditText) signIn.findViewById(R.id.signin_username)).setText(me);
		((EditText) signIn.findViewById(R.id.signin_password)).setText("secret12");
		signIn.findViewById(R.id.signin_button).performClick();
		StandIn.idleUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);

		MainActivity main = next(signIn, MainActivity.class);
		StandIn.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.side_navigation_main_content) instanceof MatchesFragment);
		UserProfilesPaginatedGridView grid = (UserProfilesPaginatedGridView) main.findViewById(R.id.list_of_profiles);
		StandIn.idleUntil(() -> grid.getRefreshableView().getCount() > 0);
		assertTrue(grid.getRefreshableView().getCount() > 0);
	}
}
