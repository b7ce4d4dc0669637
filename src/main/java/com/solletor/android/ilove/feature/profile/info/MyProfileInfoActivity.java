/*
 * Displays a MyProfile as a header, a strip of received gifts, general info, interview answers and
 * a list of personal attributes, and opens an editor activity when a row is tapped. The profile
 * comes in as the launching intent's extra and is kept in one field that every init method reads.
 * Editors report back through OnPostResumeActivityResultEvent, whose handler stores the returned
 * profile and rebuilds the editable sections. Each stored change is also set as the activity
 * result with RESULT_OK, so the caller gets the newest copy when the screen closes. For photos, a
 * media image result is uploaded, and an upload-ready result reloads the profile from currentUser.
 */
package com.solletor.android.ilove.feature.profile.info;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.Constants;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.app.OnPostResumeActivityResultEvent;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.photos.PhotoAcquisitionHelper;
import com.solletor.android.ilove.feature.profile.info.edit.EditFreeTextActivity;
import com.solletor.android.ilove.feature.profile.info.edit.EditHeightActivity;
import com.solletor.android.ilove.feature.profile.info.edit.EditInterviewAnswerActivity;
import com.solletor.android.ilove.feature.profile.info.edit.EditMultiSelectActivity;
import com.solletor.android.ilove.feature.profile.info.edit.EditTargetGenderActivity;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.ui.userprofile.UserProfilePresenter;
import com.solletor.android.ilove.util.IntentUtils;
import com.google.inject.Inject;
import com.obnerio.ilove.api.domain.BodyType;
import com.obnerio.ilove.api.domain.DrinkingHabit;
import com.obnerio.ilove.api.domain.Education;
import com.obnerio.ilove.api.domain.Ethnicity;
import com.obnerio.ilove.api.domain.ExercisingHabit;
import com.obnerio.ilove.api.domain.EyeColor;
import com.obnerio.ilove.api.domain.HairColor;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.domain.Kids;
import com.obnerio.ilove.api.domain.KnownLanguage;
import com.obnerio.ilove.api.domain.LookingFor;
import com.obnerio.ilove.api.domain.MaritalStatus;
import com.obnerio.ilove.api.domain.MyProfile;
import com.obnerio.ilove.api.domain.Piercing;
import com.obnerio.ilove.api.domain.Religion;
import com.obnerio.ilove.api.domain.SmokingHabit;
import com.obnerio.ilove.api.domain.Tattoo;
import com.obnerio.ilove.api.domain.profile.OpenQuestionAnswer;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.lucasr.twowayview.TwoWayView;

@Analytics("MyProfile/Info")
public class MyProfileInfoActivity extends ILoveActivity implements View.OnClickListener {

	/**
	 * Set to true by notifyResult, and overwritten from an editor's "dirty" extra, which keeps the
	 * current value when the extra is absent. While it is true, each location or profile-updated
	 * result republishes the profile as the activity result.
	 */
	private boolean isDirty;
	
	/**
	 * The one copy of the profile that the init methods and click handlers read. When an editor or
	 * a reload returns a new profile it replaces this one, and views show it only after their init
	 * method runs again.
	 */
	private MyProfile profile;

	@Inject
	CurrentUser currentUser;

	@InjectView(R.id.profile_about)
	LinearLayout container;
	@InjectView(R.id.my_profile_about_user_name)
	TextView usernameView;
	@InjectView(R.id.my_profile_about_profile_image)
	ImageView profileImage;
	@InjectView(R.id.my_profile_about_profile_image_progress)
	ProgressBar profileImageProgress;
	@InjectView(R.id.my_profile_about_user_age)
	TextView userAgeView;

	@InjectView(R.id.profile_info_received_gifts_container)
	LinearLayout receivedGiftsContainer;
	@InjectView(R.id.profile_info_received_gifts_list)
	TwoWayView receivedGiftList;

	@InjectView(R.id.profile_interview_container)
	LinearLayout interviewContainer;

	/* ------------------------------------------------------------------------- */
	/* Lifecycle */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, because Android
		// rejects the request after that point.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_profile_info);
		// The init calls below all read this profile, so it has to be assigned before they run.
		this.profile = (MyProfile) IntentUtils.getExtraFrom(getIntent());
		
		initActionBar();
		// The header and gift strip are built only here; later results rebuild the other sections,
		// and a reload redraws just the profile image.
		initHeaderView();
		initReceivedVirtualGifts();
		initGeneralInfo();
		initInterview();
		initMoreAboutMe();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final boolean result;

		switch (item.getItemId()) {
			// Closing here hands the caller whatever result notifyResult or a dirty update last
			// set.
			case android.R.id.home:
				finish();
				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Subscribe
	public void onPostResumeActivityResult(OnPostResumeActivityResultEvent event) {
		switch (event.getRequestCode()) {
			// 206 is the interview answer editor. The matching row is updated in place, which
			// writes the answer into the profile, and that profile is returned without a re-read.
			case Constants.OPEN_QUESTION_ANSWER_REQUEST_CODE:
				updateOpenQuestionAnswer(event.getData());
				notifyResult(profile);
				break;
			// A picked image is only handed to the uploader here; the profile is reloaded later,
			// when the upload-ready code arrives.
			case Constants.MEDIA_IMAGE_REQUEST_CODE:
				PhotoAcquisitionHelper.upload(this, event.getData(), null, true);
				break;
			case Constants.UPLOAD_READY_REQUEST_CODE:
				reLoadProfile();
				break;
			case Constants.LOCATION_REQUEST_CODE:
			case Constants.PROFILE_UPDATED_REQUEST_CODE:
				// Editors launched with either code return the whole updated profile under
				// "profile". Only the three editable sections are rebuilt; the header and gifts
				// stay as they were.
				this.profile = (MyProfile) event.getData().getSerializableExtra("profile");
				initGeneralInfo();
				initInterview();
				initMoreAboutMe();
				
				// Example: an earlier edit set isDirty to true and this result has no "dirty"
				// extra, so it stays true and the new profile is published. An explicit false
				// stops this publish but leaves any earlier result in place.
				isDirty = event.getData().getBooleanExtra("dirty", isDirty);
				if (isDirty) {
					final Intent resultIntent = new Intent();
					resultIntent.putExtra("profile", profile);
					setResult(RESULT_OK, resultIntent);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.my_profile_user_profile_image_upload:
			case R.id.my_profile_about_profile_image:
				PhotoAcquisitionHelper.pick(this);
				break;
			default: {
				// Interview rows are MyProfileInfoRowView subclasses too, so they are matched by
				// type first and sent to the answer editor. The cast below assumes every other
				// view reaching this point is a row.
				if (v instanceof MyProfileInfoInterviewRowView) {
					final MyProfileInfoInterviewRowView interviewGroup = (MyProfileInfoInterviewRowView) v;
					startEditOpenQuestionForResult(interviewGroup.getLabel(), interviewGroup.getAnswer(),
							interviewGroup.getQuestionId());
					break;
				}

				final MyProfileInfoRowView group = (MyProfileInfoRowView) v;

				switch (v.getId()) {
					case R.id.profile_about_general_info_location_info: {
						final Intent intent = new Intent(this, MyLocationSelectorActivity.class);
						// The location picker gets the current city, country code and postcode,
						// prefilled in an Address built for the default locale.
						final Address address = new Address(Locale.getDefault());

						address.setLocality(profile.getCity());
						address.setCountryCode(profile.getCountryCode());
						address.setPostalCode(profile.getPostCode());
						// The coordinates are boxed and may be null, while setLatitude and
						// setLongitude take a primitive double. Unboxing a null would throw, so an
						// unset coordinate is simply left out of the Address.
						if (profile.getLatitude() != null) {
							address.setLatitude(profile.getLatitude());
						}
						if (profile.getLongitude() != null) {
							address.setLongitude(profile.getLongitude());
						}

						intent.putExtra("address", address);
						startActivityForResult(intent, Constants.LOCATION_REQUEST_CODE);
						break;
					}

					case R.id.profile_about_general_info_im_interested_in: {
						final Intent intent = new Intent(this, EditTargetGenderActivity.class);

						intent.putExtra("title", group.getLabel());
						// The target gender is sent as its string form; the editor's reply comes
						// back through the profile-updated code like the other attribute editors.
						intent.putExtra("currentTargetGender", profile.getTargetGender().toString());

						startActivityForResult(intent, Constants.PROFILE_UPDATED_REQUEST_CODE);
						break;
					}

					case R.id.profile_about_general_info_im_looking_for:

						// The multi-select editor gets parallel label and value arrays, the
						// currently chosen enum names, and the attribute key under which it stores
						// the selection.
						startMultiSelectForResult(LookingFor.class, group.getLabel(), R.array.looking_fors,
								R.array.looking_for_values, toArrayList(profile.getLookingForActivities()),
								"looking_for_activity_ids");
						break;

					case R.id.profile_about_more_about_me_relationship_status:
						// Single-value attributes use the same editor in single mode; the current
						// value may be null, which preselects nothing.
						startSingleSelectForResult(MaritalStatus.class, group.getLabel(), R.array.marital_statuses,
								R.array.marital_status_values, profile.getMaritalStatus(), "marital_status_id");
						break;

					case R.id.profile_about_more_about_me_children:
						startSingleSelectForResult(Kids.class, group.getLabel(), R.array.kids, R.array.kid_values,
								profile.getKids(), "kid_id");
						break;

					case R.id.profile_about_more_about_me_hair_color:
						startSingleSelectForResult(HairColor.class, group.getLabel(), R.array.hair_colors,
								R.array.hair_color_values, profile.getHairColor(), "hair_color_id");
						break;

					case R.id.profile_about_more_about_me_eye_color:
						startSingleSelectForResult(EyeColor.class, group.getLabel(), R.array.eye_colors,
								R.array.eye_color_values, profile.getEyeColor(), "eye_color_id");
						break;

					// Height has its own editor, seeded with the current height and answering with
					// the profile-updated code.
					case R.id.profile_about_more_about_me_height: {
						final Intent intent = new Intent(this, EditHeightActivity.class);

						intent.putExtra("title", group.getLabel());
						intent.putExtra("value", profile.getHeight());

						startActivityForResult(intent, Constants.PROFILE_UPDATED_REQUEST_CODE);
						break;
					}
					case R.id.profile_about_more_about_me_body_type:
						startSingleSelectForResult(BodyType.class, group.getLabel(), R.array.body_types,
								R.array.body_type_values, profile.getBodyType(), "body_type_id");
						break;

					case R.id.profile_about_more_about_me_piercings:
						startMultiSelectForResult(Piercing.class, group.getLabel(), R.array.piercings,
								R.array.piercing_values, toArrayList(profile.getPiercings()), "piercing_ids");
						break;

					case R.id.profile_about_more_about_me_tattoos:
						startMultiSelectForResult(Tattoo.class, group.getLabel(), R.array.tattoos,
								R.array.tattoo_values, toArrayList(profile.getTattoos()), "tattoo_ids");
						break;
					case R.id.profile_about_more_about_me_exercising_habits:
						startSingleSelectForResult(ExercisingHabit.class, group.getLabel(), R.array.exercising_habits,
								R.array.exercising_habits_values, profile.getExercisingHabit(), "exercising_habit_id");
						break;

					case R.id.profile_about_more_about_me_smoking:
						startSingleSelectForResult(SmokingHabit.class, group.getLabel(), R.array.smoking_habits,
								R.array.smoking_habit_values, profile.getSmokingHabit(), "smoking_preference_id");
						break;

					case R.id.profile_about_more_about_me_drinking_habits:
						startSingleSelectForResult(DrinkingHabit.class, group.getLabel(), R.array.driking_habits,
								R.array.drinking_habits_values, profile.getDrinkingHabit(), "drinking_habit_id");
						break;

					case R.id.profile_about_more_about_me_etchnicity:
						startSingleSelectForResult(Ethnicity.class, group.getLabel(), R.array.ethnicities,
								R.array.ethnicity_values, profile.getEthnicity(), "ethnicity_id");
						break;

					case R.id.profile_about_more_about_me_religion:
						startSingleSelectForResult(Religion.class, group.getLabel(), R.array.religions,
								R.array.religion_values, profile.getReligion(), "religious_view_id");
						break;

					case R.id.profile_about_more_about_me_spoken_languages:
						startMultiSelectForResult(KnownLanguage.class, group.getLabel(), R.array.known_languages,
								R.array.known_language_values, toArrayList(profile.getKnownLanguages()),
								"known_language_ids");
						break;

					case R.id.profile_about_more_about_me_education:
						startSingleSelectForResult(Education.class, group.getLabel(), R.array.educations,
								R.array.education_values, profile.getEducation(), "education_id");
						break;

					case R.id.profile_about_more_about_me_profession:
						// Profession is free text, so it goes to the text editor under the
						// "occupation_text" attribute.
						startFreeEditTextForResult(group.getLabel(), profile.getProfession(), "occupation_text");
						break;

					default:
						// A row that gets this listener but has no case here, such as the zodiac
						// row set up in initMoreAboutMe, ends up here and shows its view id in a
						// short toast.
						Toast.makeText(this, String.format("Click on %s", v.getId()), Toast.LENGTH_SHORT).show();
						break;
				}
				break;
			}
		}
	}

	/* ------------------------------------------------------------------------- */
	/* Private behavior */

	private void initActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.actionbar_about_me);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
	}

	private void initHeaderView() {
		FontUtils.overrideTextViewFont(container, FontUtils.RobotoFont.REGULAR);
		usernameView.setText(UserProfilePresenter.getProfileName(profile));
		initProfileImage();
		userAgeView.setText(UserProfilePresenter.getProfileAge(self(), profile));
	}

	private void initProfileImage() {
		// The image style is picked to suit the preferred width for this context before the
		// profile image or silhouette is set.
		UserProfilePresenter.setProfileImageSilhouette(profileImage, profileImageProgress, profile,
				ImageStyle.getBestImageStyleFor(ViewUtils.getPreferedWidth(self())));
	}

	protected void initReceivedVirtualGifts() {
		final ReceivedGiftsAdapter receivedGiftsAdapter = new ReceivedGiftsAdapter(self(), true,
				profile.getReceivedVirtualGifts());
		receivedGiftList.setAdapter(receivedGiftsAdapter);
		// The whole gift section is hidden when the adapter has no gifts and shown otherwise.
		ViewUtils.setVisibleOrGone(receivedGiftsContainer, !receivedGiftsAdapter.isEmpty());
	}

	private void initGeneralInfo() {
		setValue(R.id.profile_about_general_info_location_info,
				UserProfilePresenter.getProfileLocation(profile));
		setValue(R.id.profile_about_general_info_im_interested_in,
				UserProfilePresenter.getLookingForGender(self(), profile));
		setValue(R.id.profile_about_general_info_im_looking_for,
				UserProfilePresenter.getProfileLookingForActivities(self(), profile.getLookingForActivities()));
	}

	private void initInterview() {
		// Clearing first lets a later result rebuild the list without stacking duplicate rows.
		// Each new row sends its clicks to onClick.
		interviewContainer.removeAllViews();

		for (OpenQuestionAnswer answer : profile.getOpenQuestionAnswers()) {
			final MyProfileInfoInterviewRowView view = new MyProfileInfoInterviewRowView(self(), answer);
			view.setOnClickListener(this);

			interviewContainer.addView(view);
		}
	}

	private void initMoreAboutMe() {
		// setValue also registers this activity as each row's click listener, so every row set
		// here, editable or not, sends its clicks to onClick.
		setValue(R.id.profile_about_more_about_me_relationship_status,
				UserProfilePresenter.getMaritalStatusResId(profile.getMaritalStatus()));
		setValue(R.id.profile_about_more_about_me_children,
				UserProfilePresenter.getKidsResId(profile.getKids()));
		setValue(R.id.profile_about_more_about_me_zodiac, UserProfilePresenter.getZodiacSignResId(profile.getZodiacSign()));
		setValue(R.id.profile_about_more_about_me_hair_color, UserProfilePresenter.getHairColorResId(profile.getHairColor()));
		setValue(R.id.profile_about_more_about_me_eye_color, UserProfilePresenter.getEyeColorResId(profile.getEyeColor()));
		setValue(R.id.profile_about_more_about_me_height, UserProfilePresenter.formatHeight(self(), profile.getHeight()));
		setValue(R.id.profile_about_more_about_me_body_type, UserProfilePresenter
				.getBodyTypeResId(profile.getBodyType()));
		setValue(R.id.profile_about_more_about_me_piercings, UserProfilePresenter
				.getProfilePiercings(self(), profile.getPiercings()));
		setValue(R.id.profile_about_more_about_me_tattoos, UserProfilePresenter
				.getProfileTattoos(self(), profile.getTattoos()));
		setValue(R.id.profile_about_more_about_me_exercising_habits, UserProfilePresenter
				.getProfileExercisingHabitResId(profile.getExercisingHabit()));
		setValue(R.id.profile_about_more_about_me_smoking, UserProfilePresenter
				.getSmokingHabitResId(profile.getSmokingHabit()));
		setValue(R.id.profile_about_more_about_me_drinking_habits, UserProfilePresenter
				.getProfileDrinkingHabitResId(profile.getDrinkingHabit()));
		setValue(R.id.profile_about_more_about_me_etchnicity, UserProfilePresenter
				.getProfileEthnicityResId(profile.getEthnicity()));
		setValue(R.id.profile_about_more_about_me_religion, UserProfilePresenter
				.getReligionResId(profile.getReligion()));
		setValue(R.id.profile_about_more_about_me_spoken_languages, UserProfilePresenter
				.getProfileKnownLanguages(self(), profile.getKnownLanguages()));
		setValue(R.id.profile_about_more_about_me_education, UserProfilePresenter
				.getProfileEducationResId(profile.getEducation()));
		setValue(R.id.profile_about_more_about_me_profession, profile.getProfession());
	}

	private void setValue(int viewId, CharSequence text) {
		// The row is looked up inside container, so each id passed must belong to a
		// MyProfileInfoRowView under it, or the cast fails.
		final MyProfileInfoRowView view = (MyProfileInfoRowView) ViewUtils.findViewById(container, viewId);
		view.setOnClickListener(this);
		view.setText(text);
	}

	private void setValue(int viewId, Integer textResId) {
		final MyProfileInfoRowView view = (MyProfileInfoRowView) ViewUtils.findViewById(container, viewId);
		view.setOnClickListener(this);

		// Calling setText(int) with a null Integer would throw on unboxing, so a missing resource
		// id clears the row's text instead.
		if (textResId == null) {
			view.setText(null);
		} else {
			view.setText(textResId);
		}
	}

	/**
	 * The editor's reply comes back under the profile-updated code, where the returned profile
	 * replaces the current one.
	 */
	private void startFreeEditTextForResult(CharSequence title, String value, String attribute) {
		final Intent intent = new Intent(this, EditFreeTextActivity.class);

		intent.putExtra("title", title);
		intent.putExtra("value", value);
		intent.putExtra("attribute", attribute);

		startActivityForResult(intent, Constants.PROFILE_UPDATED_REQUEST_CODE);
	}

	/**
	 * This editor uses its own request code, so its reply updates the matching row in place
	 * instead of replacing the whole profile.
	 */
	private void startEditOpenQuestionForResult(CharSequence title, String value, Integer questionId) {
		final Intent intent = new Intent(this, EditInterviewAnswerActivity.class);

		intent.putExtra("title", title);
		intent.putExtra("value", value);
		intent.putExtra("questionId", questionId);

		startActivityForResult(intent, Constants.OPEN_QUESTION_ANSWER_REQUEST_CODE);
	}

	private void startMultiSelectForResult(Class<? extends Enum> type, CharSequence title, int textsArrayResId,
										   int valuesArrayResId, ArrayList<String> selectedValues, String attribute) {
		final Intent intent = new Intent(this, EditMultiSelectActivity.class);

		intent.putExtra("title", title);
		intent.putExtra("type", type);
		intent.putExtra("arrayTextResId", textsArrayResId);
		intent.putExtra("arrayValueResId", valuesArrayResId);
		intent.putStringArrayListExtra("selectedValues", selectedValues);
		intent.putExtra("attribute", attribute);
		intent.putExtra("multiSelect", true);

		startActivityForResult(intent, Constants.PROFILE_UPDATED_REQUEST_CODE);
	}

	private void startSingleSelectForResult(Class<? extends Enum> type, CharSequence title, int textsArrayResId,
											int valuesArrayResId, Object selectedValue, String attribute) {
		final Intent intent = new Intent(this, EditMultiSelectActivity.class);

		intent.putExtra("title", title);
		intent.putExtra("type", type);
		intent.putExtra("arrayTextResId", textsArrayResId);
		intent.putExtra("arrayValueResId", valuesArrayResId);

		final ArrayList<String> selectedValues = new ArrayList<String>();
		if (selectedValue != null) {
			selectedValues.add(selectedValue.toString());
		}

		intent.putStringArrayListExtra("selectedValues", selectedValues);
		intent.putExtra("attribute", attribute);
		intent.putExtra("multiSelect", false);

		startActivityForResult(intent, Constants.PROFILE_UPDATED_REQUEST_CODE);
	}

	/**
	 * Keeps list order and turns each enum constant into its name(). An empty list gives an empty
	 * list, and a null list would throw when iterated.
	 */
	private ArrayList<String> toArrayList(List<? extends Enum> values) {
		final ArrayList<String> result = new ArrayList<String>();
		for (Enum value : values) {
			result.add(value.name());
		}
		return result;
	}

	/* ------------------------------------------------------------------------- */
	/* External calls */

	private void reLoadProfile() {
		// On success the fresh profile replaces the field and becomes the activity result through
		// notifyResult, but only the profile image is redrawn. super.onSuccess runs first so the
		// base callback still does its own handling.
		currentUser.myProfile(true, new ProgressIndeterminateCallback<MyProfile>(self()) {
			@Override
			public void onSuccess(MyProfile result) {
				super.onSuccess(result);
				notifyResult(result);
				initProfileImage();
			}
		});
	}

	/* ------------------------------------------------------------------------- */
	/* Transverse */

	private void updateOpenQuestionAnswer(Intent data) {
		// A missing questionId extra falls back to 1. Rows are scanned in order, only the first
		// match is updated, and nothing changes if no row matches. The cast holds because
		// initInterview puts only interview rows in this container.
		final int questionId = data.getIntExtra("questionId", 1);
		final String answer = data.getStringExtra("answer");

		for (int i = 0; i < interviewContainer.getChildCount(); i++) {
			final MyProfileInfoInterviewRowView view = (MyProfileInfoInterviewRowView) interviewContainer.getChildAt(i);

			if (view.getQuestionId() == questionId) {
				view.setText(answer);
				break;
			}
		}
	}
	
	/**
	 * Stores the profile, marks it dirty, and sets RESULT_OK with the profile under "profile".
	 * Each call overwrites the previous result, so the caller receives only the latest profile.
	 */
	private void notifyResult(MyProfile profile) {
		this.profile = profile;
		this.isDirty = true;
		final Intent resultIntent = new Intent();
		resultIntent.putExtra("profile", profile);
		setResult(RESULT_OK, resultIntent);
	}
}
