/*
 * Runs a multi-page sign-up wizard in a ViewPager, registers the account and then opens the main
 * screen. onCreate restores saved location state, picks a default location and builds the page
 * list, which is shorter when Facebook data already supplies gender, birthday, location or email.
 * Pages and activity talk over the event bus: page changes come from clicks or GoNextPageEvent,
 * and address events update the shared location fields. On the last page every page is validated
 * and merged into one builder, which doRegister submits, mapping server field errors back onto
 * tagged fields.
 */
package com.solletor.android.ilove.feature.signup;

import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.analytics.adjustio.AdjustIOUtils;
import com.solletor.android.ilove.api.AsyncApi;
import com.solletor.android.ilove.api.AsyncCallback;
import com.solletor.android.ilove.api.ProgressDialogCallback;
import com.solletor.android.ilove.app.ILoveFragmentActivity;
import com.solletor.android.ilove.config.ExceptionNotifier;
import com.solletor.android.ilove.domain.CurrentLocation;
import com.solletor.android.ilove.feature.MainActivity;
import com.solletor.android.ilove.feature.signup.facebook.FacebookData;
import com.solletor.android.ilove.feature.splash.SplashActivity;
import com.solletor.android.ilove.service.location.LocationUtils;
import com.solletor.android.ilove.ui.ClickableSelectorSpan;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.ui.sitecontent.SiteContentActivityHelper;
import com.solletor.android.ilove.util.AlertUtils;
import com.solletor.android.ilove.util.IntentUtils;
import com.solletor.android.ilove.util.SharedPreferenceUtils;
import com.solletor.android.ilove.util.StringUtils;
import com.solletor.android.ilove.util.ValidationUtils;
import com.solletor.android.util.PRNG;
import com.google.inject.Inject;
import com.obnerio.ilove.api.domain.GeoLocation;
import com.obnerio.ilove.api.domain.ImageNoStyleUri;
import com.obnerio.ilove.api.domain.UserAttributes;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.exception.AuthenticationException;
import com.obnerio.ilove.api.exception.UnprocessableEntityException;
import com.obnerio.ilove.api.login.LoggedUser;
import com.obnerio.ilove.api.net.exception.EntityError;
import com.obnerio.ilove.api.posts.Post;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Analytics(value = "SignUp")
public class SignUpFragmentActivity extends ILoveFragmentActivity {

	/**
	 * Package-visible so that SignUpFragmentActivity$$ViewInjector can assign these three views.
	 */
	@InjectView(R.id.pager)
	ViewPager pager;
	@InjectView(R.id.signup_pager_indicator)
	CirclePageIndicator pagerIndicator;
	@InjectView(R.id.signup_tac_pp)
	TextView termsAndConditionsPrivacyPolicyText;

	@Inject
	private AsyncApi asyncApi;
	@Inject
	private ExceptionNotifier exceptionNotifier;
	@Inject
	private CurrentLocation currentGpsLocation;

	// Facebook data
	private FacebookData fbData;
	
	private GeoLocation initialCurrentLocation; // Location known when the sign up started
	/**
	 * Kept apart from initialCurrentLocation being null, so a null first location is kept as it is
	 * and not captured again after a restore.
	 */
	private boolean initialCurrentLocationSet;
	/**
	 * Replaced through setLocation whenever an address event arrives, and used by merge when no
	 * page supplied a location.
	 */
	private GeoLocation currentLocation; // Updatable by user
	private Address currentAddress; // Updatable by user
	
	/**
	 * Holds the page fragments in the order initPager adds them; every page index in this class is
	 * a position in this adapter.
	 */
	private SignUpViewPagerAdapter pagerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up);
		
		// When this is null, initPager shows every page.
		fbData = (FacebookData) IntentUtils.getExtraFrom(getIntent());

		// Restoring before initDefaultValue keeps a saved location instead of replacing it with a
		// fresh GPS reading.
		if (savedInstanceState != null) {
			restoreInstanceState(savedInstanceState);
		}

		// initDefaultValue must run before initPager, which checks currentLocation to decide
		// whether the about-me page is needed.
		initActionBar();
		initDefaultValue();
		initPager();
		initLinks();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		// Up in the action bar leaves the wizard for the splash screen rather than stepping back a
		// page.
		switch (item.getItemId()) {
			case android.R.id.home:
				showSplashActivity();
				handled = true;
				break;
		}

		return handled ? handled :  super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		int currentPage = pager.getCurrentItem();
		
		// Steps back one page, e.g. from page 2 to page 1; only on page 0 does Back leave, going
		// to the splash screen instead of just finishing.
		if (currentPage - 1 >= 0) {
			pager.setCurrentItem(currentPage - 1, true);
		} else {
			showSplashActivity();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Keys must match restoreInstanceState; the address is stored as a Parcelable and the
		// GeoLocations as Serializables.
		outState.putSerializable("currentLocation", currentLocation);
		outState.putParcelable("currentAddress", currentAddress);
		outState.putSerializable("initialCurrentLocation", initialCurrentLocation);
		outState.putBoolean("initialCurrentLocationSet", initialCurrentLocationSet);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// restoreInstanceState also runs in onCreate; it only reassigns the four fields from the
		// bundle, so running it twice gives the same state.
		restoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rebuilt on every resume so the clickable spans are set afresh.
		initLinks();
		
		// Reverse-geocodes the current coordinates; a non-null address is posted as an address
		// event, which this activity's own subscriber turns back into currentAddress and
		// currentLocation.
		if (initialCurrentLocation != null && currentLocation != null) {
			asyncApi.locate(currentLocation.getLatitude(), currentLocation.getLongitude(), new AsyncCallback<Address>(self()) {
				public void onSuccess(Address result) {
					if (result != null) {
						fireAttributeChanged("address", result);
					}
				}
			});
		}
	}
	
	@Subscribe
	public void onAttributeChangedEvent(SignUpEvents.AttributeChangedEvent event) {
		// Only address changes matter here; other attribute names, such as gender, are left to the
		// pages.
		if (event.is("address")) {
			setLocation((Address) event.getValue());
		}
	}
	
	@Subscribe
	public void onGoNextPageEvent(SignUpEvents.GoNextPageEvent event) {
		doGoNextPage();
	}
	
	/**
	 * The View argument is unused; both click handlers do the same as a GoNextPageEvent.
	 */
	public void onNextPageClick(View v) {
		doGoNextPage();
	}

	@AnalyticsEvent(category = "Conversion", action = "Registration Initiated")
	public void onCreateAccountClick(View v) {
		doGoNextPage();
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();

		actionBar.setTitle(R.string.signup_create_profile);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void initDefaultValue() {
		// Retrieve and set a default location
		if (currentLocation == null) {
			// The injected GPS fix is used first, then the last known location from LocationUtils;
			// if both are null, currentLocation stays null.
			if (currentGpsLocation != null && currentGpsLocation.get() != null) {
				Location gpsLocation = currentGpsLocation.get();
				
				currentLocation = new GeoLocation(gpsLocation.getLatitude(), gpsLocation.getLongitude());
			} else {
				Location lastKnownLocation = LocationUtils.getLastKnownLocation(self());

				if (lastKnownLocation != null) {
					currentLocation = new GeoLocation(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
				}
			}
		}
		
		// Remember the user's initial position, only once
		if (!initialCurrentLocationSet) {
			initialCurrentLocation = currentLocation;
			initialCurrentLocationSet = true;
		}
	}
	
	/**
	 * Example: a Facebook sign-up with gender, an acceptable birthday, a known location and an
	 * email gets LookingFor, Username and PhotoUpload, three pages; without Facebook data there
	 * are always five.
	 */
	private void initPager() {
		pagerAdapter = new SignUpViewPagerAdapter(self());

		// Only get additional information from the user if Facebook fails to deliver
		if (fbData != null) {
			// Special cases for Facebook
			if (fbData.getGender() == null) {
				pagerAdapter.addFragment(SignUpIAmFragment.class);
			}
			
			pagerAdapter.addFragment(SignUpLookingForFragment.class);

			// If FB doesn't have a valid birthdate or if user's location cannot be retrieved
			if (fbData.getBirthday() == null || !ValidationUtils.isOlderEnough(fbData.getBirthday()) // Or birthdate is invalid
					|| ValidationUtils.isTooOld(fbData.getBirthday()) // or is too old
					|| currentLocation == null) { // or no locations
				// Ask user for its birthdate or city & country of origin
				pagerAdapter.addFragment(SignUpAboutMeFragment.class);
			}

			// If FB doesn't have a valid email
			if (fbData.getEmail() == null) {
				pagerAdapter.addFragment(SignUpLoginInfoFragment.class);
			} else {
				// Asks for a username instead of a mail+password
				pagerAdapter.addFragment(SignUpUsernameFragment.class);
			}
		} else {
			pagerAdapter.addFragment(SignUpIAmFragment.class);
			pagerAdapter.addFragment(SignUpLookingForFragment.class);
			pagerAdapter.addFragment(SignUpAboutMeFragment.class);
			pagerAdapter.addFragment(SignUpLoginInfoFragment.class);
		}

		// Photo upload is the last page on both paths, so reaching it and pressing next triggers
		// submission in doGoNextPage.
		pagerAdapter.addFragment(SignUpPhotoUploadFragment.class);
		
		pager.setAdapter(pagerAdapter);
		// Keeps every page's fragment created rather than only the neighbours, so the validation
		// loop and requestFocusOn, which visit every index, find live fragments.
		pager.setOffscreenPageLimit(pagerAdapter.getCount());
		
		pagerIndicator.setViewPager(pager);
	}

	private void initLinks() {
		// Text is prefix, space, terms link, space, ampersand string, space, privacy link; each
		// link span covers its whole resource string.
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(getString(R.string.signup_view_tac_pp));

		spanBuilder.append(' ');

		SpannableString span = new SpannableString(getString(R.string.signup_terms_and_conditions));
		span.setSpan(new ClickableSelectorSpan() {
			@Override
			public void doOnClick(View widget) {
				startActivity(SiteContentActivityHelper.newTermsAndConditionsIntent(self()));
			}
		}, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spanBuilder.append(span);
		spanBuilder.append(' ').append(getString(R.string.ampersand)).append(' ');

		SpannableString span1 = new SpannableString(getString(R.string.signup_privacy_policy));
		span1.setSpan(new ClickableSelectorSpan() {
			@Override
			public void doOnClick(View widget) {
				startActivity(SiteContentActivityHelper.newPrivacyPolicyIntent(self()));
			}
		}, 0, span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spanBuilder.append(span1);

		// LinkMovementMethod lets the TextView pass touches to the clickable spans; without it the
		// links would not respond.
		termsAndConditionsPrivacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
		termsAndConditionsPrivacyPolicyText.setText(spanBuilder);
	}

	private void doGoNextPage() {
		int currentPage = pager.getCurrentItem();

		final SignUpBaseFragment fragment = pagerAdapter.getFragment(pager, currentPage);

		// If current fragment is valid
		if (fragment.isValid()) {
			// If final page
			if (currentPage + 1 >= pagerAdapter.getCount()) {
				// Reached only from the last page, e.g. page 4 of 5; an invalid current page does
				// nothing here, leaving any message to that fragment's isValid.
				SignUpRegistrationAttributesBuilder builder = new SignUpRegistrationAttributesBuilder();

				boolean validationSuccessful = true;

				// Validate all fragments
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					SignUpBaseFragment tmpFragment = pagerAdapter.getFragment(pager, i);

					// Pages are checked from the first; the first invalid one is shown and the
					// loop stops, so later pages are neither checked nor merged and nothing is
					// sent.
					validationSuccessful = tmpFragment.isValid();

					if (validationSuccessful) {
						// Merge in the registration builder
						tmpFragment.merge(builder);
					} else {
						pager.setCurrentItem(i, true);
						break;
					}
				}

				// If all fragments returned valid data, proceed to submission
				if (validationSuccessful) {
					// Runs after the page merges, so the activity only fills in location and
					// password that no page supplied.
					merge(builder);

					doRegister(builder);
				}
			} else { // Navigate to next page
				int lastPage = pagerAdapter.getCount() - 1;

				// Moving onto the last page, e.g. from 3 to 4 of five pages, hides the keyboard.
				if (currentPage + 1 == lastPage) {
					ViewUtils.hideKeyboard(self(), self().getCurrentFocus());
				}

				pager.setCurrentItem(currentPage + 1, true);
			}
		}
	}

	private void merge(SignUpRegistrationAttributesBuilder builder) {
		if (!builder.hasLocation()) { // get/set a location value
			// currentLocation may still be null here if no location was ever found or set.
			builder.location(currentLocation);
		}

		if (!builder.hasPassword()) { // for Facebook registration, we need to set a default password
			builder.password(PRNG.generate());
		}
	}

	private void doRegister(SignUpRegistrationAttributesBuilder builder) {
		UserAttributes attributes = builder.build();

		// The progress dialog shows while the request runs; the callback methods below pick the
		// alerts and whether the dialog closes.
		asyncApi.register(attributes, new ProgressDialogCallback<LoggedUser>(this, R.string.signup_please_wait) {
			@Override
			@AnalyticsEvent(category = "Conversion", action = "Registration Confirmed")
			public void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			public void onSuccess(LoggedUser loggedUser) {
				onSuccessfullPostRegistration(builder, loggedUser);
			}

			@Override
			@AnalyticsEvent(category = "Conversion", action = "Registration Retry")
			public void onException(Exception e) {
				super.onException(e);
				
				// Authentication failures get a generic service-unavailable alert.
				if (e instanceof AuthenticationException) {
					alert(R.string.error_service_not_available, null);
				} else if (e instanceof UnprocessableEntityException) {
					UnprocessableEntityException unprocessable = (UnprocessableEntityException) e;
					View firstFaultyText = null;
					StringBuilder errorMessage = new StringBuilder();

					for (EntityError entityError: unprocessable.getEntityErrors()) {
						// Errors are looked up as attribute:message, e.g. email and taken give
						// email:taken, which maps to error_user_email_taken; the attribute alone
						// is the tag searched for in the pages.
						String entityErrorKey = String.format("%s:%s", entityError.getAttribute(), entityError.getMessage());
						EditText view = (EditText) findViewWithTag(entityError.getAttribute());
						
						Integer entityErrorCode = getErrorMap().get(entityErrorKey);

						// Errors with no tagged field go into one alert text, one line each;
						// unmapped keys show attribute, message and the default message with its
						// first caret removed.
						if (view == null) {
							if (errorMessage.length() > 0) {
								errorMessage.append("\n");
							}
							
							if (entityErrorCode == null) {
								errorMessage.append("***").append(entityError.getAttribute())
									.append(":").append(entityError.getMessage())
									.append(" - ").append(entityError.getDefaultMessage().replaceFirst("\\^", ""));
							} else {
								errorMessage.append(getString(entityErrorCode));
							}
						} else {
							// A field that is found gets the message inline: the mapped string if
							// known, else the server's default message.
							view.setError(entityErrorCode == null ? entityError.getDefaultMessage() : getString(entityErrorCode));
						}

						// Assigned until it is non-null, so this ends up as the field of the first
						// error that has one.
						if (firstFaultyText == null) {
							firstFaultyText = view;
						}
					}

					// Any error without a field shows the alert and skips focusing; only when
					// every error landed on a field does the wizard jump to the first one.
					if (errorMessage.length() > 0) {
						alert(errorMessage.toString(), null);
					} else {
						requestFocusOn(firstFaultyText);
					}
				}
			}

			@Override
			public void onFinally(boolean success) {
				// super.onFinally gets true for validation and authentication errors, false
				// otherwise.
				boolean close = getException() instanceof UnprocessableEntityException
						|| getException() instanceof AuthenticationException
				    ? true : false; 
				super.onFinally(close);
			}
		});
	}

	private void alert(String message, View onDismisFocus) {
		AlertUtils.alert(this,
				R.string.signup_create_profile,
				message,
				onDismisFocus);
	}
	
	private void alert(int messageId, View onDismisFocus) {
		AlertUtils.alert(this,
				R.string.signup_create_profile,
				messageId,
				onDismisFocus);
	}
	
	private void onSuccessfullPostRegistration(SignUpRegistrationAttributesBuilder builder, LoggedUser loggedUser) {
		updateCityAndCountryIfMissing(loggedUser);

		// City and country, the auth token and the registration report are all handled before any
		// navigation, so they happen on both photo paths.
		SharedPreferenceUtils.saveAuthToken(this, loggedUser.getAuthToken());

		notifySuccessfullRegistration();

		// The user didn't submit a photo
		if (builder.profilePhotoUri() == null) {
			// Retrieve Facebook photo
			saveFacebookProfilePicture(loggedUser, fbData);

			// Start People activity
			startPeopleActivity();
		} else { // Upload user photo (asynchronously)
			// The main screen then opens from the upload callback, once the upload finishes.
			uploadProfilePhoto(builder.profilePhotoUri(), builder.profilePhotoRotation(), loggedUser);
		}
	}

	private void setLocation(Address value) {
		currentAddress = value;
		// A null address clears the location too, so merge would then pass a null location unless
		// a page set one.
		currentLocation = (value == null ? null : new GeoLocation(value.getLatitude(), value.getLongitude()));
	}

	private void updateCityAndCountryIfMissing(LoggedUser loggedUser) {
		// Fills only empty city and country fields of the returned profile, from the address last
		// received through an address event or restored from state.
		if (currentAddress != null) {
			UserProfile profile = loggedUser.getProfile();

			if (StringUtils.isEmpty(profile.getCity())) {
				profile.setCity(currentAddress.getLocality());
			}

			if (StringUtils.isEmpty(profile.getCountryCode())) {
				profile.setCountryCode(currentAddress.getCountryCode());
			}
		}
	}

	private void saveFacebookProfilePicture(LoggedUser loggedUser, FacebookData fbData) {
		// Non-Facebook sign-ups have fbData null, so nothing changes.
		boolean valid = fbData != null && fbData.getProfilePhoto() != null;

		if (valid) {
			try {
				URI fbProfileURI = URI.create(fbData.getProfilePhoto().getUrl());
				loggedUser.getProfile().setProfilePicture(new ImageNoStyleUri(fbProfileURI));
			} catch (IllegalArgumentException e) {
				Log.w("iLOVE",
						String.format("Cannot create an URI from Facebook profile photo '%s'",
								fbData.getProfilePhoto()));
			}
		}
	}

	private void uploadProfilePhoto(Uri profilePhotoUri, float profilePhotoRotation, LoggedUser loggedUser) {
		asyncApi.postCreateImage(profilePhotoUri, profilePhotoRotation, null, true,
				new ProgressDialogCallback<Post>(this, R.string.photo_uploading) {
					public void onSuccess(Post photoPost) {
						loggedUser.getProfile().setProfilePicture(photoPost);
					}

					public void onFinally(boolean success) {
						super.onFinally(success);

						// Runs whether or not the upload succeeded, so a failed upload still leads
						// to the main screen.
						startPeopleActivity();
					};
				});
	}

	private void startPeopleActivity() {
		startActivity(new Intent(this, MainActivity.class));
		// finish closes the wizard, so Back from the main screen does not return to it.
		finish();
	}

	private Map<String, Integer> getErrorMap() {
		// A fresh map is built on each call, once per entity error in onException;
		// permalink:invalid reuses the username-invalid message.
		Map<String, Integer> errorMap = new HashMap<String, Integer>();

		errorMap.put("username:taken", R.string.error_user_username_taken);
		errorMap.put("username:invalid", R.string.error_user_username_invalid);
		errorMap.put("latlng:geo_missing", R.string.error_user_latlng_geo_missing);
		errorMap.put("date_of_birth:not_old_enough", R.string.error_user_date_of_birth_not_old_enough);
		errorMap.put("email:taken", R.string.error_user_email_taken);
		errorMap.put("permalink:invalid", R.string.error_user_username_invalid);
		errorMap.put("pin:invalid", R.string.error_user_pin_invalid);
		errorMap.put("fb_user_id:taken", R.string.error_user_facebook_taken);

		return errorMap;
	}

	private void notifySuccessfullRegistration() {
		AdjustIOUtils.notifyRegistrationCompleted(this);
	}

	protected void fireAttributeChanged(String name, Object value) {
		// Bus the event so fragments will get notified
		bus.post(new SignUpEvents.AttributeChangedEvent(name, value));
	}
	
	private View findViewWithTag(String tag) {
		// Searches every view under the pager, across all pages; the first match wins, and no
		// match gives null.
		List<View> views = ViewUtils.findViewsByTag(pager, tag);

		return views.isEmpty() ? null : views.get(0);
	}
	
	private void requestFocusOn(View view) {
		if (view != null) {
			// A null view does nothing; otherwise the page holding the view is shown, the view is
			// made visible if hidden, and it gets focus.
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				final SignUpBaseFragment fragment = pagerAdapter.getFragment(pager, i);

				if (fragment.contains(view)) {
					pager.setCurrentItem(i, true);

					if (!ViewUtils.isVisible(view)) {
						view.setVisibility(View.VISIBLE);
					}
					view.requestFocus();

					break;
				}
			}
		}
	}
	
	private void showSplashActivity() {
		// Like startPeopleActivity, this ends the wizard instead of leaving it below the new
		// screen.
		startActivity(new Intent(this, SplashActivity.class));
		finish();
	}
	
	private void restoreInstanceState(Bundle savedInstanceState) {
		// Missing keys read back as null, and as false for the flag, which lets initDefaultValue
		// capture the initial location again.
		currentLocation = (GeoLocation) savedInstanceState.getSerializable("currentLocation");
		currentAddress = savedInstanceState.getParcelable("currentAddress"); 
		initialCurrentLocation = (GeoLocation) savedInstanceState.getSerializable("initialCurrentLocation");
		initialCurrentLocationSet = savedInstanceState.getBoolean("initialCurrentLocationSet");
	}
	
}
