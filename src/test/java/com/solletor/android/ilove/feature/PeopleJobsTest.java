package com.solletor.android.ilove.feature;

import static com.solletor.android.ilove.StandIn.click;
import static com.solletor.android.ilove.StandIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.obnerio.ilove.api.Api;
import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.GeoLocation;
import com.obnerio.ilove.api.domain.TargetGender;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.login.AuthToken;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.StandIn;
import com.solletor.android.ilove.feature.matches.criteria.DistanceSeekBar;
import com.solletor.android.ilove.feature.matches.criteria.SearchCriteriaActivity;
import com.solletor.android.ilove.feature.signin.SignInActivity;
import com.solletor.android.ilove.feature.splash.SplashActivity;
import com.solletor.android.ilove.ui.userprofile.UserProfilesListBaseFragment;
import com.solletor.android.ilove.ui.userprofile.UserProfilesPaginatedGridView;
import com.solletor.android.ilove.util.ApplicationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** People: matches and search, other profiles, favourites, blocks, visitors. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

	/** A spot of its own for each test (somewhere in the southern Pacific), so others' members stay out of its searches. */
	private final GeoLocation spot = new GeoLocation(-50 + Math.random() * 10, -130 + Math.random() * 10);

	@Test
	public void matchesFollowCriteriaAndUsername() throws Exception {
		String me = StandIn.register("m", Gender.MALE, TargetGender.FEMALE);
		String her = member("f", Gender.FEMALE, TargetGender.MALE);
		String him = member("g", Gender.MALE, TargetGender.MALE);
		MainActivity main = signIn(me);
		StandIn.idleUntil(() -> !shown(main).isEmpty());
		assertTrue(genders(main).stream().allMatch(Gender.FEMALE::equals));

		criteria(main, R.id.matches_criteria_target_gender_female, 30);
		StandIn.idleUntil(() -> shown(main).equals(Arrays.asList(her)));
		criteria(main, R.id.matches_criteria_target_gender_male, 30);
		StandIn.idleUntil(() -> shown(main).equals(Arrays.asList(him)));
		criteria(main, R.id.matches_criteria_target_gender_both, 31);
		StandIn.idleUntil(() -> shown(main).isEmpty());

		menu(main, R.id.matches_menu_search);
		((EditText) main.findViewById(R.id.matches_username_search_text)).setText(her);
		click(main.findViewById(R.id.matches_username_search_button));
		StandIn.idleUntil(() -> shown(main).equals(Arrays.asList(her)));
	}

	@Test
	public void matchesPageOnByUsername() throws Exception {
		String me = StandIn.register("m", Gender.MALE, TargetGender.FEMALE);
		String prefix = "pg" + System.nanoTime() % 100000 + "x";
		for (int i = 0; i < 21; i++) {
			StandIn.register(prefix, Gender.FEMALE, TargetGender.MALE);
		}
		MainActivity main = signIn(me);
		menu(main, R.id.matches_menu_search);
		((EditText) main.findViewById(R.id.matches_username_search_text)).setText(prefix);
		click(main.findViewById(R.id.matches_username_search_button));
		StandIn.idleUntil(() -> shown(main).size() == 20);
		((UserProfilesPaginatedGridView) main.findViewById(R.id.list_of_profiles)).getRefreshableView().setSelection(19);
		StandIn.idleUntil(() -> shown(main).size() == 21);
	}

	// ---------------------------------------------------------------------------------------- steps

	/** From the launcher through the sign-in screen to the main screen (StandIn.startSignedIn stores no session, so the launcher stays). */
	private static MainActivity signIn(String username) throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		click(splash.findViewById(R.id.splash_activity_signin));
		SignInActivity signIn = next(splash, SignInActivity.class);
		((EditText) signIn.findViewById(R.id.signin_username)).setText(username);
		((EditText) signIn.findViewById(R.id.signin_password)).setText("secret12");
		click(signIn.findViewById(R.id.signin_button));
		StandIn.idleUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);
		return next(signIn, MainActivity.class);
	}

	private static Api api() {
		return ApplicationUtils.getInstance(RuntimeEnvironment.getApplication(), Api.class);
	}

	private static AuthToken token(String username) throws Exception {
		return api().login(username, "secret12").getAuthToken();
	}

	/** A member moved to this test's spot. */
	private String member(String name, Gender gender, TargetGender target) throws Exception {
		String username = StandIn.register(name, gender, target);
		api().location(token(username), spot);
		return username;
	}

	private static UserProfilesListBaseFragment grid(MainActivity main) {
		return (UserProfilesListBaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.side_navigation_main_content);
	}

	private static List<String> shown(MainActivity main) {
		List<String> names = new ArrayList<String>();
		for (UserProfile profile : grid(main).getAdapter().getProfiles()) {
			names.add(profile.getUsername());
		}
		return names;
	}

	private static List<Gender> genders(MainActivity main) {
		List<Gender> genders = new ArrayList<Gender>();
		for (UserProfile profile : grid(main).getAdapter().getProfiles()) {
			genders.add(profile.getGender());
		}
		return genders;
	}

	/** A tap on an action of the action bar. */
	private static void menu(Activity activity, int id) {
		click(activity.getWindow().getDecorView().findViewById(id));
	}

	/** Searches around this test's spot within 25 km for the given gender, from the given age up. */
	private void criteria(MainActivity main, int genderId, int minimumAge) throws Exception {
		menu(main, R.id.matches_menu_criteria);
		SearchCriteriaActivity criteria = next(main, SearchCriteriaActivity.class);
		((RadioGroup) criteria.findViewById(R.id.matches_criteria_target_gender)).check(genderId);
		((Spinner) criteria.findViewById(R.id.matches_criteria_age_min)).setSelection(minimumAge - 18);
		((Spinner) criteria.findViewById(R.id.matches_criteria_age_max)).setSelection(40 - 18);
		((DistanceSeekBar) criteria.findViewById(R.id.matches_criteria_distance)).setDistance(25);
		click(criteria.findViewById(R.id.matches_criteria_location_row));
		Address address = new Address(Locale.US);
		address.setLatitude(spot.getLatitude());
		address.setLongitude(spot.getLongitude());
		Intent picked = shadowOf(criteria).getNextStartedActivity();
		shadowOf(criteria).receiveResult(picked, Activity.RESULT_OK, new Intent().putExtra("address", address));
		click(criteria.findViewById(R.id.matches_criteria_save));
		returnResult(criteria, main);
	}

	/** A finished screen's result goes back to the one that started it, which resumes. */
	private static void returnResult(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(to), "controller");
		controller.pause();
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
