/*
 * Shows one member's profile details: a header, received virtual gifts, general preferences,
 * interview answers and a list of personal attributes. The profile either arrives as an intent
 * extra and is shown at once in onCreate, or it is fetched by permalink through currentUser in
 * onResume, and a successful fetch fills the same views through initProfileInfo. The profile and
 * permalink fields are shared by the init steps, the analytics value and the gift flow. When a
 * sent-gift result comes back, the gift is added to the adapter and RESULT_OK is set. The setText
 * overloads either fill a value view or, when the value is missing, hide the value together with
 * its label row.
 */
package com.solletor.android.ilove.feature.profile.info;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.Constants;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.analytics.AnalyticsViewData;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.app.OnPostResumeActivityResultEvent;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.virtualgift.VirtualGiftActions;
import com.solletor.android.ilove.ui.EmptyView;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.ui.userprofile.UserProfilePresenter;
import com.solletor.android.ilove.util.IntentUtils;
import com.solletor.android.ilove.util.StringUtils;
import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.domain.UserProfileDetail;
import com.obnerio.ilove.api.domain.profile.OpenQuestionAnswer;
import com.obnerio.ilove.api.domain.virtualgift.VirtualGift;
import com.obnerio.ilove.api.exception.ProfileBlockedException;
import com.obnerio.ilove.api.exception.ProfileNotFoundException;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

import org.lucasr.twowayview.TwoWayView;

@Analytics("Profile/Info")
public class ProfileInfoActivity extends ILoveActivity implements AnalyticsViewData {

	@Inject
	CurrentUser currentUser;

	@InjectView(R.id.profile_about)
	LinearLayout container;

	@InjectView(R.id.profile_about_profile_image)
	ImageView profileImage;

	@InjectView(R.id.profile_about_profile_image_progress)
	ProgressBar profileImageProgress;

	@InjectView(R.id.profile_about_favorite_flag)
	ImageView favoriteFlag;

	@InjectView(R.id.profile_user_name)
	TextView userNameView;

	@InjectView(R.id.profile_about_user_tag)
	TextView userTagView;

	@InjectView(R.id.profile_about_user_last_seen)
	TextView lastSeenView;

	@InjectView(R.id.profile_info_received_gifts_container)
	LinearLayout receivedGiftsContainer;

	@InjectView(R.id.profile_info_received_gifts_list_empty)
	EmptyView receivedGiftEmpty;

	@InjectView(R.id.profile_info_received_gifts_list)
	TwoWayView receivedGiftList;

	@InjectView(R.id.profile_info_received_gifts_send)
	Button receivedGiftSendButton;

	@InjectView(R.id.profile_about_interview)
	TextView interviewTitle;

	@InjectView(R.id.profile_interview_container)
	LinearLayout interviewContainer;

	/**
	 * Comes from the "permalink" extra, or from the profile when one is passed. It is the key for
	 * loadProfile and the first choice for analytics view data.
	 */
	private String permalink;

	/**
	 * Null until it is passed in the intent or loaded successfully. onResume checks it to decide
	 * whether to fetch.
	 */
	private UserProfileDetail profile;

	@Override
	public String getViewData() {
		// A non-empty permalink wins, then the profile's own permalink, then null. For example, a
		// permalink of "" with no profile yields null.
		return StringUtils.isNotEmpty(permalink) ? permalink : profile == null ? null : profile.getPermalink();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.profile_info);

		// Stays null when the extra is absent.
		permalink = getIntent().hasExtra("permalink") ? getIntent().getStringExtra("permalink") : null;
		profile = (UserProfileDetail) IntentUtils.getExtraFrom(getIntent());

		if (profile != null) {
			// When a profile is passed in, its own permalink replaces any value from the extra.
			permalink = profile.getPermalink();
			initProfileInfo();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume while no profile has been stored, so a failed fetch is tried again
		// on the next resume. A successful fetch stops further loading.
		if (this.profile == null) {
			loadProfile();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;

		switch (item.getItemId()) {
			// The home/up item simply finishes this activity.
			case android.R.id.home:
				finish();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Subscribe
	public void onPostResumeActivityResult(OnPostResumeActivityResultEvent event) {
		// Only the virtual-gift request code is handled; other result events are ignored.
		switch (event.getRequestCode()) {
			case Constants.VIRTUAL_GIFT_SEND_REQUEST_CODE:
				VirtualGift newVirtualGift = (VirtualGift)event.getData().getSerializableExtra("virtualGiftSent");

				// receivedGiftsAdapter exists only after initReceivedVirtualGifts has run for a
				// shown profile.
				receivedGiftsAdapter.add(newVirtualGift);
				// Tells the calling screen that a gift was sent from here.
				setResult(RESULT_OK);
				break;
		}
	}

	@AnalyticsEvent(category = "Profile Info", action = "Send Virtual Gift")
	@OnClick(R.id.profile_info_received_gifts_send)
	public void onClickSendVirtualGift(View view) {
		VirtualGiftActions.pick(this, profile);
	}

	/**
	 * Created anew by initReceivedVirtualGifts each time a profile is shown, and later extended by
	 * gift results.
	 */
	protected ReceivedGiftsAdapter receivedGiftsAdapter;

	/**
	 * Every step reads profile, so this runs only after it is set: from onCreate for an extra, or
	 * from a successful fetch.
	 */
	private void initProfileInfo() {
		initActionBar();
		initHeaderView();
		initReceivedVirtualGifts();
		initGeneralInfo();
		initInterview();
		initMoreAboutMe();
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();

		actionBar.setTitle(UserProfilePresenter.getProfileName(profile));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
	}

	private void initHeaderView() {
		UserProfilePresenter.setProfileImageSilhouette(profileImage, profileImageProgress, profile, ImageStyle.USER_PROFILE);
		UserProfilePresenter.setFavoriteFlag(favoriteFlag, profile);
		UserProfilePresenter.setProfileName(userNameView, profile);
		userTagView.setText(UserProfilePresenter.getProfileAgeLocationAndDistance(profile));
		UserProfilePresenter.setOnlineStatusVisible(lastSeenView, profile);
	}

	protected void initReceivedVirtualGifts() {
		receivedGiftEmpty.setGender(profile.getGender());
		// With the empty view attached, the list shows it whenever the adapter holds no gifts.
		receivedGiftList.setEmptyView(receivedGiftEmpty);
		// The assignment inside the call keeps the adapter so sent gifts can be added to it later.
		receivedGiftList.setAdapter(receivedGiftsAdapter = new ReceivedGiftsAdapter(self(), false, profile.getReceivedVirtualGifts()));

		// Gender.isMale picks the "him" label; every other gender gets the "her" label.
		receivedGiftSendButton.setText(Gender.isMale(profile.getGender()) ? R.string.profile_received_gifts_send_him : R.string.profile_received_gifts_send_her);
	}

	private void initGeneralInfo() {
		// This two-argument overload never hides a row, so an empty result just leaves the view
		// blank.
		setText(R.id.profile_about_general_info_im_interested_in_value, UserProfilePresenter.getLookingForGender(self(), profile));

		setText(
			R.id.profile_about_general_info_im_looking_for,
			R.id.profile_about_general_info_im_looking_for_value,
			UserProfilePresenter.getProfileLookingForActivities(self(), profile.getLookingForActivities())
		);
	}

	private void initInterview() {
		// Each call starts from an empty container, so showing the profile again does not
		// duplicate rows.
		interviewContainer.removeAllViews();

		boolean showInterview = false;
		List<OpenQuestionAnswer> answers = profile.getOpenQuestionAnswers();

		// Only answers with non-empty text get a row. For example, three answers with one filled
		// in produce one row, and both container and title stay visible; with none filled in, both
		// are hidden.
		for(OpenQuestionAnswer answer : answers) {
			if (StringUtils.isNotEmpty(answer.getAnswer())) {
				showInterview = true;
				interviewContainer.addView(new ProfileInfoInterviewRowView(self(), answer));
			}
		}

		ViewUtils.setVisibleOrGone(interviewContainer, showInterview);
		ViewUtils.setVisibleOrGone(interviewTitle, showInterview);
	}

	private void initMoreAboutMe() {
		setText(
			R.id.profile_about_more_about_me_relationship_status,
			R.id.profile_about_more_about_me_relationship_status_value,
			UserProfilePresenter.getMaritalStatusResId(profile.getMaritalStatus())
		);

		setText(
			R.id.profile_about_more_about_me_children,
			R.id.profile_about_more_about_me_children_value,
			UserProfilePresenter.getKidsResId(profile.getKids())
		);

		// Zodiac uses the two-argument Integer overload, so a null id clears the text but keeps
		// its row visible.
		setText(
			R.id.profile_about_more_about_me_zodiac_value,
			UserProfilePresenter.getZodiacSignResId(profile.getZodiacSign())
		);

		setText(
			R.id.profile_about_more_about_me_hair_color,
			R.id.profile_about_more_about_me_hair_color_value,
			UserProfilePresenter.getHairColorResId(profile.getHairColor())
		);

		setText(
			R.id.profile_about_more_about_me_eye_color,
			R.id.profile_about_more_about_me_eye_color_value,
			UserProfilePresenter.getEyeColorResId(profile.getEyeColor())
		);

		setText(
			R.id.profile_about_more_about_me_height,
			R.id.profile_about_more_about_me_height_value,
			UserProfilePresenter.formatHeight(self(), profile.getHeight())
		);

		setText(
			R.id.profile_about_more_about_me_body_type,
			R.id.profile_about_more_about_me_body_type_value,
			UserProfilePresenter.getBodyTypeResId(profile.getBodyType())
		);

		setText(
			R.id.profile_about_more_about_me_piercings,
			R.id.profile_about_more_about_me_piercings_value,
			UserProfilePresenter.getProfilePiercings(self(), profile.getPiercings())
		);

		setText(
			R.id.profile_about_more_about_me_tattoos,
			R.id.profile_about_more_about_me_tattoos_value,
			UserProfilePresenter.getProfileTattoos(self(), profile.getTattoos())
		);

		setText(
			R.id.profile_about_more_about_me_exercising_habits,
			R.id.profile_about_more_about_me_exercising_habits_value,
			UserProfilePresenter.getProfileExercisingHabitResId(profile.getExercisingHabit())
		);

		setText(
			R.id.profile_about_more_about_me_smoking,
			R.id.profile_about_more_about_me_smoking_value,
			UserProfilePresenter.getSmokingHabitResId(profile.getSmokingHabit())
		);

		setText(
			R.id.profile_about_more_about_me_drinking_habits,
			R.id.profile_about_more_about_me_drinking_habits_value,
			UserProfilePresenter.getProfileDrinkingHabitResId(profile.getDrinkingHabit())
		);

		setText(
			R.id.profile_about_more_about_me_etchnicity,
			R.id.profile_about_more_about_me_etchnicity_value,
			UserProfilePresenter.getProfileEthnicityResId(profile.getEthnicity())
		);

		setText(
			R.id.profile_about_more_about_me_religion,
			R.id.profile_about_more_about_me_religion_value,
			UserProfilePresenter.getReligionResId(profile.getReligion())
		);

		setText(
			R.id.profile_about_more_about_me_spoken_languages,
			R.id.profile_about_more_about_me_spoken_languages_value,
			UserProfilePresenter.getProfileKnownLanguages(self(), profile.getKnownLanguages())
		);

		setText(
			R.id.profile_about_more_about_me_education,
			R.id.profile_about_more_about_me_education_value,
			UserProfilePresenter.getProfileEducationResId(profile.getEducation())
		);

		// Profession is raw text, so the String overload hides the row when it is empty.
		setText(
			R.id.profile_about_more_about_me_profession,
			R.id.profile_about_more_about_me_profession_value,
			profile.getProfession()
		);
	}

	private void loadProfile() {
		currentUser.detailsOf(permalink, new ProgressIndeterminateCallback<UserProfileDetail>(self()) {
			@Override
			public void onException(Exception failure) {
				super.onException(failure);
			}

			@Override
			public void onSuccess(UserProfileDetail result) {
				// The result is stored before initProfileInfo runs, because every init step reads
				// this field.
				ProfileInfoActivity.this.profile = result;
				ProfileInfoActivity.this.initProfileInfo();
			}

			@Override
			public void onFinally(boolean success) {
				// The flag handed to the superclass is true only when the stored failure is a
				// ProfileBlockedException or ProfileNotFoundException, regardless of the success
				// value.
				super.onFinally(getException() instanceof ProfileBlockedException || getException() instanceof ProfileNotFoundException);
			}
		});
	}

	/**
	 * A null id clears the text and leaves the view shown.
	 */
	private void setText(int viewId, Integer textId) {
		TextView textView = ViewUtils.findViewById(container, viewId);

		if (textId == null) {
			textView.setText(null);
		} else {
			textView.setText(textId);
		}
	}

	/**
	 * A null id hides both the value view and its label row. Otherwise the resource text is shown,
	 * for example a marital status id fills the relationship value.
	 */
	private void setText(int rowViewId, int viewId, Integer textId) {
		TextView textView = ViewUtils.findViewById(container, viewId);

		if (textId == null) {
			textView.setVisibility(View.GONE);
			ViewUtils.findViewById(container, rowViewId).setVisibility(View.GONE);
		} else {
			textView.setText(textId);
		}
	}

	/**
	 * Sets the text as given and never hides anything.
	 */
	private void setText(int viewId, String text) {
		TextView textView = ViewUtils.findViewById(container, viewId);
		textView.setText(text);
	}

	/**
	 * Whatever StringUtils.isEmpty treats as empty hides both the value and its row, as with the
	 * Integer overload's null case.
	 */
	private void setText(int rowViewId, int viewId, String text) {
		TextView textView = ViewUtils.findViewById(container, viewId);

		if (StringUtils.isEmpty(text)) {
			textView.setVisibility(View.GONE);
			ViewUtils.findViewById(container, rowViewId).setVisibility(View.GONE);
		} else {
			textView.setText(text);
		}
	}

}
