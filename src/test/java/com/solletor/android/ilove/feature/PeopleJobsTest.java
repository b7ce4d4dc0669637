/*
 * Robolectric tests for the people screens: the matches grid with its search criteria and username
 * search, profiles opened from the grid, favourites, blocks and visitors. Each test moves its
 * members to a random spot of its own and searches only within 25 km of it, so members made by
 * other tests don't show in its grids. Tests act through the screens and then check the result
 * with the Api directly. The helpers below chain the repeated steps, from placing a member at the
 * spot and setting criteria to reading the usernames the grid's adapter holds. Because loads
 * answer asynchronously, every check that needs data waits through StandIn.idleUntil.
 */
package com.solletor.android.ilove.feature;

import static com.solletor.android.ilove.StandIn.click;
import static com.solletor.android.ilove.StandIn.next;
import static com.solletor.android.ilove.StandIn.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.obnerio.ilove.api.Api;
import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.GeoLocation;
import com.obnerio.ilove.api.domain.TargetGender;
import com.obnerio.ilove.api.blockages.BlockagesCriteria;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.UserProfiles;
import com.obnerio.ilove.api.domain.UserProfilesImpl;
import com.obnerio.ilove.api.exception.ProfileBlockedException;
import com.obnerio.ilove.api.favorites.FavoritesCriteria;
import com.obnerio.ilove.api.login.AuthToken;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.StandIn;
import com.solletor.android.ilove.api.AsyncCallback;
import com.solletor.android.ilove.feature.blockages.BlockagesActivity;
import com.solletor.android.ilove.feature.favorites.FavoritesFragment;
import com.solletor.android.ilove.feature.matches.MatchesPageLoader;
import com.solletor.android.ilove.feature.matches.criteria.DistanceSeekBar;
import com.solletor.android.ilove.feature.matches.criteria.SearchCriteriaActivity;
import com.solletor.android.ilove.feature.profile.ProfileActivity;
import com.solletor.android.ilove.feature.settings.SettingsActivity;
import com.solletor.android.ilove.feature.settings.blockages.BlockedProfilesActivity;
import com.solletor.android.ilove.feature.visitors.VisitorsFragment;
import com.solletor.android.ilove.ui.PullableListView;
import com.solletor.android.ilove.ui.userprofile.UserProfilesListBaseFragment;
import com.solletor.android.ilove.ui.userprofile.UserProfilesPaginatedGridView;
import com.solletor.android.ilove.util.ApplicationUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/** People: matches and search, other profiles, favourites, blocks, visitors. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

	/** A spot of its own for each test (somewhere in the southern Pacific), so others' members stay out of its searches. */
	private final GeoLocation spot = new GeoLocation(-50 + Math.random() * 10, -130 + Math.random() * 10);

	@Test
	public void matchesFollowCriteriaAndUsername() throws Exception {
		String me = StandIn.register("m", Gender.MALE, TargetGender.FEMALE);
		// Only her and him are moved to this test's spot; the 25 km searches below are centred on
		// it.
		String her = member("f", Gender.FEMALE, TargetGender.MALE);
		String him = member("g", Gender.MALE, TargetGender.MALE);
		MainActivity main = StandIn.startSignedIn(me);
		StandIn.idleUntil(() -> !shown(main).isEmpty());
		// The first load follows the criteria taken from my own profile, which is looking for
		// women.
		assertTrue(grid(main).getAdapter().getProfiles().stream().allMatch(profile -> profile.getGender() == Gender.FEMALE));
		// a cell's country follows its city on the same line
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		View cell = ((UserProfilesPaginatedGridView) main.findViewById(R.id.list_of_profiles)).getRefreshableView().getChildAt(0);
		int[] city = new int[2], country = new int[2];
		cell.findViewById(R.id.profile_location).getLocationInWindow(city);
		cell.findViewById(R.id.profile_location_country).getLocationInWindow(country);
		// Same vertical position, and the country starts exactly where the city's width ends: a
		// city at x 10 with width 60 puts the country at x 70.
		assertEquals(city[1], country[1]);
		assertEquals(city[0] + cell.findViewById(R.id.profile_location).getWidth(), country[0]);

		// Women from 30 up near the spot: only her.
		criteria(main, R.id.matches_criteria_target_gender_female, 30);
		StandIn.idleUntil(() -> shown(main).equals(Arrays.asList(her)));
		criteria(main, R.id.matches_criteria_target_gender_male, 30);
		StandIn.idleUntil(() -> shown(main).equals(Arrays.asList(him)));
		// Both genders from age 31 finds neither of them, so the age limit alone empties the grid.
		criteria(main, R.id.matches_criteria_target_gender_both, 31);
		StandIn.idleUntil(() -> shown(main).isEmpty());

		menu(main, R.id.matches_menu_search);
		((EditText) main.findViewById(R.id.matches_username_search_text)).setText(her);
		click(main.findViewById(R.id.matches_username_search_button));
		StandIn.idleUntil(() -> shown(main).equals(Arrays.asList(her)));
		menu(main, R.id.matches_menu_search);
		// A second tap on the search action leaves the grid empty.
		StandIn.idleUntil(() -> shown(main).isEmpty());

		// the loader has moved past its only page by the time its caller hears of it
		MatchesPageLoader loader = new MatchesPageLoader(her);
		// A one-slot array lets the anonymous callback hand its reading back to the test; null
		// means no answer yet.
		Boolean[] more = new Boolean[1];
		loader.loadPage(main, new AsyncCallback<UserProfiles>(main) {
			@Override
			public void onSuccess(UserProfiles profiles) {
				// Read inside onSuccess: the loader's own wrapper has already stored the
				// response's flag, so false here shows the update comes before the caller's
				// callback.
				more[0] = loader.hasMoreData();
			}
		});
		StandIn.idleUntil(() -> more[0] != null);
		assertEquals(false, more[0]);
	}

	@Test
	public void matchesPageOnByUsername() throws Exception {
		String me = StandIn.register("m", Gender.MALE, TargetGender.FEMALE);
		// A prefix of its own, such as pg12345x, so the username search finds only the 21 members
		// registered here.
		String prefix = "pg" + System.nanoTime() % 100000 + "x";
		// 21 members, one more than the 20 the first page holds.
		for (int i = 0; i < 21; i++) {
			StandIn.register(prefix, Gender.MALE, TargetGender.MALE);
		}
		MainActivity main = StandIn.startSignedIn(me);
		// The first criteria load must be in before the search by username starts.
		StandIn.idleUntil(() -> grid(main).getAdapter().isLoaded());
		menu(main, R.id.matches_menu_search);
		((EditText) main.findViewById(R.id.matches_username_search_text)).setText(prefix);
		click(main.findViewById(R.id.matches_username_search_button));
		// The first page holds 20 of the 21, starting with one of this test's members.
		StandIn.idleUntil(() -> shown(main).size() == 20 && shown(main).get(0).startsWith(prefix));
		// Opens the last cell of the first page in the profile pager.
		ProfileActivity last = open(main, 19);
		StandIn.idleUntil(() -> last.findViewById(R.id.profile_chevron_right).getVisibility() == View.VISIBLE);
		click(last.findViewById(R.id.profile_chevron_right));
		// The pager pages on by itself: its chevron goes to the 21st member, whom the grid hasn't
		// loaded, so that profile's title is not among the shown usernames.
		assertTrue(!shown(main).contains(last.getSupportActionBar().getTitle().toString()));

		((UserProfilesPaginatedGridView) main.findViewById(R.id.list_of_profiles)).getRefreshableView().setSelection(19);
		StandIn.idleUntil(() -> shown(main).size() == 21);
		// the page footer's spinner goes once the last page is in
		assertEquals(View.GONE, ((View) ReflectionHelpers.getField(main.findViewById(R.id.list_of_profiles), "pageLoaderFooterView")).getVisibility());
	}

	@Test
	public void criteriaDefaultFromOwnProfileAndAreKeptTheRightWayRound() throws Exception {
		MainActivity main = StandIn.startSignedIn(StandIn.register("w", Gender.FEMALE, TargetGender.MALE));
		menu(main, R.id.matches_menu_criteria);
		SearchCriteriaActivity criteria = next(main, SearchCriteriaActivity.class);
		// A woman looking for men gets male as the default target gender.
		assertEquals(R.id.matches_criteria_target_gender_male, ((RadioGroup) criteria.findViewById(R.id.matches_criteria_target_gender)).getCheckedRadioButtonId());
		// texts brackets each text, so this matches the age row and the worldwide distance as
		// adjacent texts.
		assertTrue(texts(criteria).contains("[25][to][40][Distance][Worldwide]"));
		assertTrue(texts(criteria).contains("[47.37, 8.54]"));
		((Spinner) criteria.findViewById(R.id.matches_criteria_age_min)).setSelection(50 - 18);
		click(criteria.findViewById(R.id.matches_criteria_save));
		returnResult(criteria, main);

		menu(main, R.id.matches_menu_criteria);
		// Reopened, the criteria read 40 to 50: the crossed minimum and maximum were stored
		// swapped.
		assertTrue(texts(next(main, SearchCriteriaActivity.class)).contains("[40][to][50]"));
	}

	@Test
	public void profileFromGridShowsPostsReportsVisitAndPagesOn() throws Exception {
		String me = StandIn.register("m", Gender.MALE, TargetGender.FEMALE);
		String her = member("f", Gender.FEMALE, TargetGender.MALE);
		String next = member("f", Gender.FEMALE, TargetGender.MALE);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// An 8x8 bitmap compressed as JPEG gives the post a real image.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		api().postCreateImage(token(her), jpeg.toByteArray(), "hello from the lake", false);
		MainActivity main = StandIn.startSignedIn(me);
		criteria(main, R.id.matches_criteria_target_gender_female, 30);
		// Both women, her first and then next, in that order.
		StandIn.idleUntil(() -> shown(main).equals(Arrays.asList(her, next)));

		ProfileActivity profile = open(main, 0);
		StandIn.idleUntil(() -> texts(profile).contains("[hello from the lake]"));
		assertTrue(texts(profile).contains("[" + her + "]"));
		// The header counts her one photo post.
		assertEquals("1", ((TextView) profile.findViewById(R.id.profile_activity_header_photos)).getText().toString());
		// Lets 3 seconds of looper time run on the open profile before polling her visitors for
		// me.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		StandIn.idleUntil(() -> usernames(api().visitors(token(her))).contains(me));

		click(profile.findViewById(R.id.profile_chevron_right));
		// The pager's right chevron moves from the first cell's member to the second.
		assertEquals(next, profile.getSupportActionBar().getTitle());
	}

	@Test
	public void favouriteAndUnfavouriteFromProfile() throws Exception {
		String me = StandIn.register("m", Gender.MALE, TargetGender.FEMALE);
		String her = member("f", Gender.FEMALE, TargetGender.MALE);
		MainActivity main = StandIn.startSignedIn(me);
		criteria(main, R.id.matches_criteria_target_gender_female, 30);
		StandIn.idleUntil(() -> shown(main).equals(Arrays.asList(her)));

		ProfileActivity profile = open(main, 0);
		// Waits for the active drawable, then checks that the service lists her as my only
		// favourite.
		toggleFavourite(profile, R.drawable.bottom_bar_favorites_active);
		assertEquals(Arrays.asList(her), usernames(api().favorites(token(me), FavoritesCriteria.newCriteria())));
		returnResult(profile, main);

		click(main.findViewById(R.id.people_side_navigation_favorites));
		// Opens favourites from the drawer; the content must be FavoritesFragment, showing her.
		StandIn.idleUntil(() -> grid(main) instanceof FavoritesFragment && shown(main).equals(Arrays.asList(her)));
		profile = open(main, 0);
		toggleFavourite(profile, R.drawable.bottom_bar_favorites_inactive);
		assertEquals(Arrays.asList(), usernames(api().favorites(token(me), FavoritesCriteria.newCriteria())));
		returnResult(profile, main);
		// Checked right after the result comes back, with no wait: unfavouriting from the
		// favourites list removes her from the grid at once.
		assertEquals(Arrays.asList(), shown(main));
	}

	@Test
	public void blockWithAndWithoutReportThenUnblockInSettings() throws Exception {
		String me = StandIn.register("m", Gender.MALE, TargetGender.FEMALE);
		String her = member("f", Gender.FEMALE, TargetGender.MALE);
		String next = member("f", Gender.FEMALE, TargetGender.MALE);
		MainActivity main = StandIn.startSignedIn(me);
		criteria(main, R.id.matches_criteria_target_gender_female, 30);
		StandIn.idleUntil(() -> shown(main).equals(Arrays.asList(her, next)));

		ProfileActivity profile = open(main, 0);
		block(profile, "Spam, please look");
		// Blocking her with a report moves the pager on to the next member.
		assertEquals(next, profile.getSupportActionBar().getTitle());
		block(profile, null);
		returnResult(profile, main);
		// The second block has no report; back in the grid, both are gone.
		assertEquals(Arrays.asList(), shown(main));
		String myPermalink = api().login(me, "secret12").getProfile().getPermalink();
		// She can no longer fetch my profile: the Api throws ProfileBlockedException, and a normal
		// return fails the test.
		try {
			api().profileOf(token(her), myPermalink);
			fail("A blocked member still sees the profile");
		} catch (ProfileBlockedException expected) {
		}

		click(main.findViewById(R.id.people_side_navigation_settings));
		SettingsActivity settings = next(main, SettingsActivity.class);
		ListView preferences = settings.getListView();
		// Finds the blocked-profiles preference by its key rather than by its position.
		for (int i = 0; i < preferences.getAdapter().getCount(); i++) {
			if ("settings_blocked_profiles".equals(((Preference) preferences.getAdapter().getItem(i)).getKey())) {
				preferences.performItemClick(null, i, i);
			}
		}
		BlockedProfilesActivity blocked = next(settings, BlockedProfilesActivity.class);
		StandIn.idleUntil(() -> texts(blocked).contains("[" + her + "]") && texts(blocked).contains("[" + next + "]"));
		click(rowOf(blocked, her).findViewById(R.id.settings_blockedprofiles_user_unblock_action));
		StandIn.idleUntil(() -> !texts(blocked).contains("[" + her + "]"));
		// Succeeds now that she is unblocked; next stays blocked, as the blockages list shows.
		api().profileOf(token(her), myPermalink);
		assertEquals(Arrays.asList(next), usernames(api().blockages(token(me), BlockagesCriteria.newCriteria())));
	}

	@Test
	public void visitorsListThoseWhoViewedMe() throws Exception {
		String me = StandIn.register("m", Gender.MALE, TargetGender.FEMALE);
		String visitor = StandIn.register("v", Gender.FEMALE, TargetGender.MALE);
		// The visit is recorded through the Api before my app starts, so its first load already
		// knows of it.
		api().notifyProfileVisit(token(visitor), api().login(me, "secret12").getProfile().getPermalink());
		MainActivity main = StandIn.startSignedIn(me);
		// the drawer counts the visitor until the list is read
		StandIn.idleUntil(() -> StandIn.drawerText(main, R.id.people_side_navigation_visitors_bluepill).equals("1"));
		click(main.findViewById(R.id.people_side_navigation_visitors));
		StandIn.idleUntil(() -> grid(main) instanceof VisitorsFragment && shown(main).equals(Arrays.asList(visitor)));
		// Opening the visitors list clears the bluepill.
		assertEquals("", StandIn.drawerText(main, R.id.people_side_navigation_visitors_bluepill));
	}

	// ---------------------------------------------------------------------------------------- steps

	private static Api api() {
		return ApplicationUtils.getInstance(RuntimeEnvironment.getApplication(), Api.class);
	}

	private static AuthToken token(String username) throws Exception {
		return api().login(username, "secret12").getAuthToken();
	}

	/** A member moved to this test's spot. */
	private String member(String name, Gender gender, TargetGender target) throws Exception {
		String username = StandIn.register(name, gender, target);
		// Sets the member's location to this test's spot, inside the 25 km the criteria search.
		api().location(token(username), spot);
		return username;
	}

	private static UserProfilesListBaseFragment grid(MainActivity main) {
		return (UserProfilesListBaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.side_navigation_main_content);
	}

	private static List<String> shown(MainActivity main) {
		// Wraps the adapter's profiles in UserProfilesImpl only so that usernames can read them.
		return usernames(new UserProfilesImpl(grid(main).getAdapter().getProfiles()));
	}

	/** Taps a profile of the grid and follows to the profile pager. */
	private static ProfileActivity open(MainActivity main, int position) {
		UserProfilesPaginatedGridView grid = (UserProfilesPaginatedGridView) main.findViewById(R.id.list_of_profiles);
		grid.getRefreshableView().performItemClick(null, position, position);
		return next(main, ProfileActivity.class);
	}

	/** Taps the favourite button, waits until it shows the given state and leaves the profile. */
	private static void toggleFavourite(ProfileActivity profile, int drawable) throws Exception {
		ImageView button = (ImageView) profile.findViewById(R.id.profile_favorite_button_bar);
		click(button);
		// Compares the resource the button's drawable was created from, as Robolectric's shadow
		// records it.
		StandIn.idleUntil(() -> shadowOf(button.getDrawable()).getCreatedFromResId() == drawable);
		profile.onBackPressed();
	}

	/** Blocks the profile shown, reporting it with a reason and the message when one is given. */
	private static void block(ProfileActivity profile, String message) throws Exception {
		String shown = profile.getSupportActionBar().getTitle().toString();
		click(profile.findViewById(R.id.profile_activity_summary_overflow_menu));
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the popup's listener with its first menu item, which opens BlockagesActivity.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
		BlockagesActivity blockages = next(profile, BlockagesActivity.class);
		// Only with a message: ticks the report box, picks the reason at index 1 and fills in the
		// message.
		if (message != null) {
			((CheckBox) blockages.findViewById(R.id.blockages_report)).setChecked(true);
			((Spinner) blockages.findViewById(R.id.blockages_report_reason)).setSelection(1);
			((EditText) blockages.findViewById(R.id.blockages_report_message)).setText(message);
		}
		click(blockages.findViewById(R.id.blockages_block_button));
		// The blockages screen finishing is the sign that the block went through; its result is
		// then handed back to the profile.
		StandIn.idleUntil(() -> blockages.isFinishing());
		returnResult(blockages, profile);
	}

	/** The row of the blocked list that shows the member. */
	private static View rowOf(BlockedProfilesActivity blocked, String username) {
		ListView rows = ((PullableListView) blocked.findViewById(R.id.settings_blocked_profiles_list)).getRefreshableView();
		// Searches only the laid-out children, so the row must be on screen.
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.settings_blockedprofiles_username);
			// contentEquals compares the String with whatever CharSequence the TextView holds.
			if (name != null && username.contentEquals(name.getText())) {
				return rows.getChildAt(i);
			}
		}
		// Fails the test with the missing username.
		throw new AssertionError(username + " not listed");
	}

	private static List<String> usernames(UserProfiles profiles) {
		List<String> names = new ArrayList<String>();
		for (UserProfile profile : profiles.getUserProfiles()) {
			names.add(profile.getUsername());
		}
		return names;
	}

	/** The texts shown on the screen, each in brackets. */
	private static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		// A hidden view is skipped together with all its children.
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView) {
				// Brackets mark where each text starts and ends, so a check like [25][to][40]
				// matches whole adjacent texts.
				out.append('[').append(((TextView) view).getText()).append(']');
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** A tap on an action of the action bar. */
	private static void menu(Activity activity, int id) {
		// Looks the action up in the whole window, which holds the action bar's items.
		click(activity.getWindow().getDecorView().findViewById(id));
	}

	/** Searches around this test's spot within 25 km for the given gender, from the given age up. */
	private void criteria(MainActivity main, int genderId, int minimumAge) throws Exception {
		// Waits for the grid's current load to finish before changing criteria.
		StandIn.idleUntil(() -> grid(main).getAdapter().isLoaded());
		menu(main, R.id.matches_menu_criteria);
		SearchCriteriaActivity criteria = next(main, SearchCriteriaActivity.class);
		((RadioGroup) criteria.findViewById(R.id.matches_criteria_target_gender)).check(genderId);
		((Spinner) criteria.findViewById(R.id.matches_criteria_age_min)).setSelection(minimumAge - 18);
		((Spinner) criteria.findViewById(R.id.matches_criteria_age_max)).setSelection(40 - 18);
		((DistanceSeekBar) criteria.findViewById(R.id.matches_criteria_distance)).setDistance(25);
		// The location row starts a picker; the test answers that request directly with an Address
		// at this test's spot, sent as the extra address.
		click(criteria.findViewById(R.id.matches_criteria_location_row));
		Address address = new Address(Locale.US);
		address.setLatitude(spot.getLatitude());
		address.setLongitude(spot.getLongitude());
		Intent picked = shadowOf(criteria).getNextStartedActivity();
		shadowOf(criteria).receiveResult(picked, Activity.RESULT_OK, new Intent().putExtra("address", address));
		click(criteria.findViewById(R.id.matches_criteria_save));
		// Hands the saved criteria back to MainActivity, which then searches with them.
		returnResult(criteria, main);
	}
}
