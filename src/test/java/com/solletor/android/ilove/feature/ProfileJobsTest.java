/*
 * Drives the signed-in app under Robolectric through the own-profile screens: the drawer entry and
 * profile fragment, the passion match card game, the info screen with its per-field editors,
 * location by search and GPS, and the profile photo upload. Members are created with
 * StandIn.register and opened with StandIn.startSignedIn. The Api instance held by
 * ApplicationUtils is used both to prepare data (photos, positions, likes) and to read back what
 * the screens saved. Each editor is started from the info screen, and its result is handed back by
 * save, which pauses and resumes the info activity so that it redraws its rows. StandIn.idleUntil
 * waits wherever the app's work finishes later.
 */
package com.solletor.android.ilove.feature;

import static com.solletor.android.ilove.StandIn.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obnerio.ilove.api.Api;
import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.KnownLanguage;
import com.obnerio.ilove.api.domain.MaritalStatus;
import com.obnerio.ilove.api.domain.MyProfile;
import com.obnerio.ilove.api.domain.TargetGender;
import com.obnerio.ilove.api.domain.UserAttributes;
import com.obnerio.ilove.api.domain.UserAttributesBuilder;
import com.obnerio.ilove.api.domain.inappnotifications.InAppNotificationCriteria;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchProfileImpl;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchResults;
import com.obnerio.ilove.api.login.AuthToken;
import com.obnerio.ilove.api.search.SearchCriteria;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.StandIn;
import com.solletor.android.ilove.feature.passionmatch.PassionMatchFragment;
import com.solletor.android.ilove.feature.photos.PhotoUploadActivity;
import com.solletor.android.ilove.feature.profile.MyProfileFragment;
import com.solletor.android.ilove.feature.profile.ProfileActivity;
import com.solletor.android.ilove.feature.profile.info.MyLocationSelectorActivity;
import com.solletor.android.ilove.feature.profile.info.MyProfileInfoActivity;
import com.solletor.android.ilove.feature.profile.info.MyProfileInfoInterviewRowView;
import com.solletor.android.ilove.feature.profile.info.edit.EditFreeTextActivity;
import com.solletor.android.ilove.feature.profile.info.edit.EditHeightActivity;
import com.solletor.android.ilove.feature.profile.info.edit.EditInterviewAnswerActivity;
import com.solletor.android.ilove.feature.profile.info.edit.EditMultiSelectActivity;
import com.solletor.android.ilove.feature.profile.info.edit.EditTargetGenderActivity;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.util.ApplicationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The own profile: passion match, viewing and editing it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	@Test
	public void myProfileShowsProfilePostsAndCounters() throws Exception {
		String me = StandIn.register("mine", Gender.FEMALE, TargetGender.MALE);
		// Gives the member one photo and a position, so the photo counter below is expected to
		// read "1".
		photo(me, "47.37,8.54");
		MainActivity main = StandIn.startSignedIn(me);
		// the drawer's own-profile subtitle shows, orange while the own profile is the screen shown
		TextView subtitle = (TextView) main.findViewById(R.id.people_side_navigation_my_profile_sub_title);
		// Before the own profile is opened, the subtitle carries the own-profile label in dark
		// gray.
		assertEquals(main.getString(R.string.layout_nav_my_profile), StandIn.drawerText(main, R.id.people_side_navigation_my_profile_sub_title));
		assertEquals(main.getResources().getColor(R.color.ilove_gray_darker), subtitle.getCurrentTextColor());
		click(main.findViewById(R.id.people_side_navigation_my_profile));
		// The fragment switch completes later, so the test waits for MyProfileFragment in the main
		// content before checking that the subtitle turned orange.
		StandIn.idleUntil(() -> fragment(main) instanceof MyProfileFragment);
		assertEquals(main.getResources().getColor(R.color.ilove_orange), subtitle.getCurrentTextColor());
		StandIn.idleUntil(() -> ((TextView) main.findViewById(R.id.profile_user_name)).getText().toString().equals(me));
		assertEquals("1", ((TextView) main.findViewById(R.id.my_profile_activity_header_photos)).getText().toString());
		ListView posts = (ListView) main.findViewById(R.id.my_profile_user_posts);
		// The adapter's count includes header and footer views, so at least one post row has
		// arrived only when the count exceeds both together.
		StandIn.idleUntil(() -> posts.getAdapter().getCount() > posts.getHeaderViewsCount() + posts.getFooterViewsCount());
	}

	@Test
	public void passionMatchPlaysAndShowsAMatch() throws Exception {
		String me = StandIn.register("player", Gender.MALE, TargetGender.FEMALE);
		String other = StandIn.register("other", Gender.FEMALE, TargetGender.MALE);
		String her = StandIn.register("liker", Gender.FEMALE, TargetGender.MALE);
		// All three far from everybody else, so these two are the nearest cards, in this order.
		AuthToken myToken = photo(me, "-33.9,18.4");
		photo(other, "-33.9,18.4");
		AuthToken herToken = photo(her, "-33.9,18.4");
		PassionMatchResults likes = new PassionMatchResults();
		// Her likes hold my profile id and name, so my later yes on her card completes a mutual
		// like.
		likes.addLikes(new PassionMatchProfileImpl(api().myProfile(myToken).getId(), me, me, 30, Gender.MALE, null, null, null, null, null, false, 0, 0, 0));
		api().passionMatchSendResults(herToken, SearchCriteria.newCriteria(), likes, false, null);

		MainActivity main = StandIn.startSignedIn(me);
		click(main.findViewById(R.id.people_side_navigation_passion_match));
		TextView title = (TextView) main.findViewById(R.id.passion_match_card_title);
		StandIn.idleUntil(() -> title.getText().toString().startsWith(other));
		// A no moves straight to the next card, which has to be hers, without waiting.
		click(main.findViewById(R.id.passion_match_fragment_no));
		assertTrue(title.getText().toString().startsWith(her));

		// Flipping reveals the back with its photos header; the back is tapped once more before
		// the yes.
		click(main.findViewById(R.id.passion_match_fragment_flip));
		StandIn.idleUntil(() -> main.findViewById(R.id.passion_match_card_photos_header).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.passion_match_fragment_card_back).getVisibility());
		click(main.findViewById(R.id.passion_match_fragment_card_back));

		click(main.findViewById(R.id.passion_match_fragment_yes));
		// The yes raises the match overlay as the newest dialog.
		Dialog match = ShadowDialog.getLatestDialog();
		TextView description = (TextView) match.findViewById(R.id.passion_match_matches_description);
		// The description has to name her and have its {permalink} token filled in.
		assertTrue(description.getText().toString().contains(her) && !description.getText().toString().contains("{permalink}"));
		// dark texts on the light overlay
		assertTrue(Color.luminance(description.getCurrentTextColor()) < 0.5f);
		// A luminance below 0.5 counts as a dark text colour.
		assertTrue(Color.luminance(((TextView) match.findViewById(R.id.passion_match_matches_or)).getCurrentTextColor()) < 0.5f);
		assertEquals(View.VISIBLE, match.findViewById(R.id.passion_match_matches_send_message_button).getVisibility());
		click(match.findViewById(R.id.passion_match_matches_check_profile_button));
		// The check-profile button starts ProfileActivity from the main screen.
		assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The answers reached the service: she is told of the match, and neither card comes again.
		StandIn.idleUntil(() -> api().inAppNotifications(herToken, InAppNotificationCriteria.newCriteria()).toString().contains(me));
		// After both answers neither card is offered again; the title is either hidden because no
		// card is left, or shows someone else.
		String cards = api().passionMatchProfiles(myToken, SearchCriteria.newCriteria()).getProfiles().toString();
		assertTrue(!cards.contains(other) && !cards.contains(her));
		assertTrue(title.getVisibility() == View.GONE || !title.getText().toString().startsWith(her));
	}

	@Test
	public void editMyProfile() throws Exception {
		String me = StandIn.register("editor", Gender.MALE, TargetGender.FEMALE);
		MainActivity main = StandIn.startSignedIn(me);
		ActivityController<MyProfileInfoActivity> info = myProfileInfo(main);
		// The token from CurrentUser is used to read back from the service what each editor saved.
		AuthToken token = ApplicationUtils.getInstance(info.get(), CurrentUser.class).getAuthToken();

		EditFreeTextActivity text = edit(info, R.id.profile_about_more_about_me_profession, EditFreeTextActivity.class);
		((EditText) text.findViewById(R.id.my_profile_info_free_edittext_value)).setText("Pilot");
		// save taps the button, waits for the editor to finish and feeds its result to the info
		// screen.
		save(info, text, R.id.my_profile_info_free_edittext_save);
		assertEquals("Pilot", value(info, R.id.profile_about_more_about_me_profession));

		EditHeightActivity height = edit(info, R.id.profile_about_more_about_me_height, EditHeightActivity.class);
		((SeekBar) height.findViewById(R.id.my_profile_info_edit_height_value)).setProgress(180 - 121);
		save(info, height, R.id.my_profile_info_edit_height_save);
		assertEquals(180, (int) api().myProfile(token).getHeight());
		assertTrue(value(info, R.id.profile_about_more_about_me_height).contains("180"));

		// A single choice is saved as soon as it is picked; several choices with the button.
		EditMultiSelectActivity single = edit(info, R.id.profile_about_more_about_me_relationship_status, EditMultiSelectActivity.class);
		// Position 1 is expected to be IN_A_RELATIONSHIP; button 0 because a single choice
		// finishes the editor on its own.
		single.getListView().performItemClick(null, 1, 1);
		save(info, single, 0);
		EditMultiSelectActivity multi = edit(info, R.id.profile_about_more_about_me_spoken_languages, EditMultiSelectActivity.class);
		// Positions 0 and 4 are expected to be saved as ARABIC and ENGLISH, in that order.
		multi.getListView().performItemClick(null, 0, 0);
		multi.getListView().performItemClick(null, 4, 4);
		save(info, multi, R.id.my_profile_info_multi_select_list_save);
		MyProfile saved = api().myProfile(token);
		assertEquals(MaritalStatus.IN_A_RELATIONSHIP, saved.getMaritalStatus());
		assertEquals(Arrays.asList(KnownLanguage.ARABIC, KnownLanguage.ENGLISH), saved.getKnownLanguages());
		assertEquals(info.get().getString(R.string.users_marital_status_in_a_relationship), value(info, R.id.profile_about_more_about_me_relationship_status));
		assertTrue(value(info, R.id.profile_about_more_about_me_spoken_languages).contains(info.get().getString(R.string.users_known_language_english)));

		EditTargetGenderActivity target = edit(info, R.id.profile_about_general_info_im_interested_in, EditTargetGenderActivity.class);
		// Position 1 of the target gender list is expected to make the target both genders.
		target.getListView().performItemClick(null, 1, 1);
		save(info, target, R.id.my_profile_info_multi_select_list_save);
		assertTrue(api().myProfile(token).getTargetGender().isBoth());

		ViewGroup interview = (ViewGroup) info.get().findViewById(R.id.profile_interview_container);
		// The first row of the interview container is the first open question.
		MyProfileInfoInterviewRowView question = (MyProfileInfoInterviewRowView) interview.getChildAt(0);
		click(question.findViewById(R.id.profile_info_row));
		// Tapping the row starts the answer editor, which StandIn.next returns.
		EditInterviewAnswerActivity answer = StandIn.next(info.get(), EditInterviewAnswerActivity.class);
		((EditText) answer.findViewById(R.id.my_profile_info_interview_value)).setText("Sailing");
		save(info, answer, R.id.my_profile_info_interview_save);
		assertEquals("Sailing", ((TextView) question.findViewById(R.id.profile_info_row_value)).getText().toString());
		assertEquals("Sailing", api().myProfile(token).getOpenQuestionAnswers().get(0).getAnswer());

		// the own profile, given the info screen's result, shows the answer when the info screen opens again
		info.get().finish();
		// Hands the info screen's result to main; main's CurrentUser takes in the new profile
		// later, hence the wait.
		StandIn.returnResult(info.get(), main);
		CurrentUser currentUser = ApplicationUtils.getInstance(main, CurrentUser.class);
		StandIn.idleUntil(() -> "Sailing".equals(currentUser.getMyProfile().getOpenQuestionAnswers().get(0).getAnswer()));
		// A freshly opened info screen is built from main's new intent, so it shows what main now
		// holds.
		ViewGroup reopened = (ViewGroup) myProfileInfo(main).get().findViewById(R.id.profile_interview_container);
		assertEquals("Sailing", ((TextView) reopened.getChildAt(0).findViewById(R.id.profile_info_row_value)).getText().toString());
	}

	@Test
	public void locationBySearchAndByGps() throws Exception {
		ActivityController<MyProfileInfoActivity> info = myProfileInfo(StandIn.startSignedIn(StandIn.register("mover", Gender.FEMALE, TargetGender.MALE)));
		AuthToken token = ApplicationUtils.getInstance(info.get(), CurrentUser.class).getAuthToken();

		MyLocationSelectorActivity search = edit(info, R.id.profile_about_general_info_location_info, MyLocationSelectorActivity.class);
		AutoCompleteTextView name = (AutoCompleteTextView) search.findViewById(R.id.location_selector_location_autocomplete);
		// A partial name is typed, and the test waits until exactly one suggestion remains.
		name.setText("Berl");
		StandIn.idleUntil(() -> name.getAdapter().getCount() == 1);
		// performValidation commits the typed name; the home item then finishes the selector, so
		// save gets no button (0).
		name.performValidation();
		shadowOf(search).clickMenuItem(android.R.id.home);
		save(info, search, 0);
		assertEquals("Berlin", api().myProfile(token).getCity());
		assertTrue(value(info, R.id.profile_about_general_info_location_info).contains("Berlin"));

		// The GPS fix is simulated before the selector opens, so the GPS button can resolve it to
		// a city.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.21);
		fix.setLongitude(16.37);
		shadowOf((LocationManager) info.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		MyLocationSelectorActivity gps = edit(info, R.id.profile_about_general_info_location_info, MyLocationSelectorActivity.class);
		click(gps.findViewById(R.id.location_selector_location_gps));
		TextView found = (TextView) gps.findViewById(R.id.location_selector_location);
		// Resolving the fix to a place name happens later, hence the wait for "Vienna" in the
		// label.
		StandIn.idleUntil(() -> found.getText().toString().contains("Vienna"));
		shadowOf(gps).clickMenuItem(android.R.id.home);
		save(info, gps, 0);
		assertEquals("Vienna", api().myProfile(token).getCity());
		assertTrue(value(info, R.id.profile_about_general_info_location_info).contains("Vienna"));
	}

	@Test
	public void profilePhotoFromTheInfoScreen() throws Exception {
		ActivityController<MyProfileInfoActivity> info = myProfileInfo(StandIn.startSignedIn(StandIn.register("poser", Gender.FEMALE, TargetGender.MALE)));
		AuthToken token = ApplicationUtils.getInstance(info.get(), CurrentUser.class).getAuthToken();
		// A real 40x30 PNG is written to the cache so that the picked URI points to a readable
		// image.
		File picked = new File(info.get().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		click(info.get().findViewById(R.id.my_profile_about_profile_image));
		// Tapping the profile image starts a chooser; its result is then faked with the file's
		// URI, as if the image had been picked.
		Intent chooser = shadowOf(info.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(info.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// Pause and resume let the info screen act on the result and start PhotoUploadActivity.
		info.pause().resume();
		PhotoUploadActivity upload = StandIn.next(info.get(), PhotoUploadActivity.class);
		save(info, upload, R.id.photo_edit_save);
		// After the upload, the info screen sets its own result carrying the updated profile under
		// "profile".
		StandIn.idleUntil(() -> shadowOf(info.get()).getResultIntent() != null);
		assertTrue(((MyProfile) shadowOf(info.get()).getResultIntent().getSerializableExtra("profile")).hasProfilePicture());
		assertTrue(api().myProfile(token).hasProfilePicture());
	}

	@Test
	public void passionMatchNeedsAProfilePhoto() throws Exception {
		MainActivity main = StandIn.startSignedIn(StandIn.register("nophoto", Gender.MALE, TargetGender.FEMALE));
		click(main.findViewById(R.id.people_side_navigation_passion_match));
		// Without a photo, the card area shows the import empty view, and no card title appears.
		StandIn.idleUntil(() -> main.findViewById(R.id.passion_match_card_empty_view_import) != null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.passion_match_card_empty_view_import).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.passion_match_card_title).getVisibility());
	}

	/** An emptied choice list is still sent, as one empty value, so the service clears it; a key put again replaces its value. */
	@Test
	public void attributesAsTheServiceReadsThem() {
		List<NameValuePair> sent = new ArrayList<NameValuePair>();
		// The second put on occupation_text replaces "Pilot", and the empty tattoo list still adds
		// one pair, so one pair per key makes two.
		new UserAttributesBuilder().put("occupation_text", "Pilot").put("occupation_text", "Cook").build()
				.put("tattoo_ids", new ArrayList<String>()).appendTo(sent);
		assertEquals(2, sent.size());
		assertTrue(sent.toString().contains("user[occupation_text]=Cook"));
		assertTrue(sent.toString().contains("user[tattoo_ids][]="));
	}

	/** The own profile's info screen, opened from its header. */
	private static ActivityController<MyProfileInfoActivity> myProfileInfo(MainActivity main) throws Exception {
		// The profile fragment loads later, so the test waits for the header's info button before
		// tapping it.
		click(main.findViewById(R.id.people_side_navigation_my_profile));
		StandIn.idleUntil(() -> main.findViewById(R.id.my_profile_activity_header_info) != null);
		click(main.findViewById(R.id.my_profile_activity_header_info));
		// The shadow only records the started intent; Robolectric then builds the info activity
		// from it.
		Intent intent = StandIn.parcelled(shadowOf(main).getNextStartedActivity());
		return Robolectric.buildActivity(MyProfileInfoActivity.class, intent).setup();
	}

	private static <T extends Activity> T edit(ActivityController<MyProfileInfoActivity> info, int row, Class<T> editor) {
		// Each row holds an inner profile_info_row view, which is the view that reacts to a tap.
		click(info.get().findViewById(row).findViewById(R.id.profile_info_row));
		// Returns the activity the tap started, as the expected editor class.
		return StandIn.next(info.get(), editor);
	}

	/** Taps the editor's save button (0: none), waits for it to finish and hands its result back. */
	private static void save(ActivityController<MyProfileInfoActivity> info, Activity editor, int button) throws Exception {
		// Button 0 means the editor finishes by itself (a single choice, or the home item).
		if (button != 0) {
			click(editor.findViewById(button));
		}
		StandIn.idleUntil(editor::isFinishing);
		// The editor's own intent is the request the info screen sees its result under; resuming
		// afterwards lets it redraw.
		shadowOf(info.get()).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		info.pause().resume();
	}

	private static String value(ActivityController<MyProfileInfoActivity> info, int row) {
		// Reads the text a row shows as its current value.
		return ((TextView) info.get().findViewById(row).findViewById(R.id.profile_info_row_value)).getText().toString();
	}

	private static Object fragment(MainActivity main) {
		// Whatever fragment currently fills the main content area.
		return main.getSupportFragmentManager().findFragmentById(R.id.side_navigation_main_content);
	}

	private static Api api() {
		// The one Api instance registered with the application, shared by the app and the tests.
		return ApplicationUtils.getInstance(RuntimeEnvironment.getApplication(), Api.class);
	}

	/** Signs the member in through the client library, uploads her first photo (her profile photo) and moves her. */
	private static AuthToken photo(String username, String latlng) throws Exception {
		// Every registered member signs in with the same test password.
		AuthToken token = api().login(username, "secret12").getAuthToken();
		api().postCreateImage(token, new byte[] {1, 2, 3}, "me", true);
		// latlng_assignment takes the position as a "latitude,longitude" string.
		api().updateUserLocation(token, new UserAttributes().put("latlng_assignment", latlng));
		return token;
	}
}
