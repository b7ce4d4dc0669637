/*
 * Robolectric tests of the launcher's SplashActivity. One builds it and checks that its sign-in
 * and sign-up controls are visible, printing the visible texts for reading. The other registers
 * two accounts through StandIn and signs one in through SignInActivity. It follows each started
 * screen with next and waits with idleUntil until MainActivity's matches grid holds at least one
 * profile. Each wait comes before the test reads what the step before it produces.
 */
package com.solletor.android.ilove.feature;

import static com.solletor.android.ilove.StandIn.click;
import static com.solletor.android.ilove.StandIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.TargetGender;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.StandIn;
import com.solletor.android.ilove.feature.matches.MatchesFragment;
import com.solletor.android.ilove.feature.signin.SignInActivity;
import com.solletor.android.ilove.feature.splash.SplashActivity;
import com.solletor.android.ilove.ui.userprofile.UserProfilesPaginatedGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher's first screen, and signing in from it to the matches screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstScreenOffersSignInAndSignUp() {
		StandIn.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		StringBuilder screen = new StringBuilder();
		// The walk starts at the decor view, so texts of the whole window are printed, not only
		// the layout's. No assertion depends on this output.
		texts(splash.getWindow().getDecorView(), screen);
		System.out.println("First screen: " + screen);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_activity_signin).getVisibility());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_activity_signup).getVisibility());
	}

	@Test
	public void signInShowsMatches() throws Exception {
		// The two accounts each match the other's target gender, so the signed-in user has a
		// possible match. The returned string serves as the sign-in username.
		String me = StandIn.register("start", Gender.MALE, TargetGender.FEMALE);
		StandIn.register("her", Gender.FEMALE, TargetGender.MALE);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		click(splash.findViewById(R.id.splash_activity_signin));
		SignInActivity signIn = next(splash, SignInActivity.class);
		((EditText) signIn.findViewById(R.id.signin_username)).setText(me);
		((EditText) signIn.findViewById(R.id.signin_password)).setText("secret12");
		click(signIn.findViewById(R.id.signin_button));
		// The waits on the signIn activity's next started activity come before next is asked for
		// MainActivity, so it is not looked for too early.
		StandIn.idleUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);

		MainActivity main = next(signIn, MainActivity.class);
		// The grid is looked up only once MatchesFragment fills the side-navigation content
		// container.
		StandIn.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.side_navigation_main_content) instanceof MatchesFragment);
		UserProfilesPaginatedGridView grid = (UserProfilesPaginatedGridView) main.findViewById(R.id.list_of_profiles);
		StandIn.idleUntil(() -> grid.getRefreshableView().getCount() > 0);
		assertTrue(grid.getRefreshableView().getCount() > 0);
	}

	/**
	 * Depth-first, in child order, this appends each visible view's non-empty text as "[text] ". A
	 * hidden view is skipped with its whole subtree. EditText and Button extend TextView, so their
	 * texts count too.
	 */
	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
