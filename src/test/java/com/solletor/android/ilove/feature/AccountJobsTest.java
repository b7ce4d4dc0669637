/*
 * Drives the app's account screens the way a member would, with Robolectric activities working
 * against the shared StandInServer. Each job starts from the splash or sign-in screen, types into
 * fields, taps, waits with StandIn.idleUntil for the background call, and follows started screens
 * with next(). Results are checked first on screen (field errors, alerts, drawer text) and then
 * against the server through the client Api. The device services the app reads are set or run by
 * hand in the private helpers below: the location fix, the geocoder, the Facebook helper, the
 * image picker and the push service.
 */
package com.solletor.android.ilove.feature;

import static com.solletor.android.ilove.StandIn.click;
import static com.solletor.android.ilove.StandIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.obnerio.ilove.api.Api;
import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.MyProfile;
import com.obnerio.ilove.api.domain.TargetGender;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.StandIn;
import com.solletor.android.ilove.api.AsyncCallback;
import com.solletor.android.ilove.app.ILoveAlertDialog;
import com.solletor.android.ilove.feature.settings.SettingsActivity;
import com.solletor.android.ilove.feature.signin.ForgotPasswordConfirmActivity;
import com.solletor.android.ilove.feature.signin.ForgotPasswordRequestActivity;
import com.solletor.android.ilove.feature.signin.SignInActivity;
import com.solletor.android.ilove.feature.signup.SignUpFragmentActivity;
import com.solletor.android.ilove.feature.signup.facebook.FacebookData;
import com.solletor.android.ilove.feature.signup.facebook.FacebookHelper;
import com.solletor.android.ilove.feature.splash.SplashActivity;
import com.solletor.android.ilove.service.gcm.GoogleCloudMessagingIntentService;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.solletor.android.ilove.util.SharedPreferenceUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Account jobs: start signed in, sign in, Facebook, sign up, password reset, sign out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Test
	public void storedSessionOpensMainOnNextStart() throws Exception {
		String me = StandIn.register("stay", Gender.MALE, TargetGender.FEMALE);
		// Signing in through the sign-in screen stores the session that the next launch finds.
		signIn(me);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// With a session stored, the splash screen does not stay: it finishes at once and starts
		// the main screen.
		assertTrue(splash.isFinishing());
		MainActivity main = next(splash, MainActivity.class);
		assertEquals(me, ((TextView) main.findViewById(R.id.people_side_navigation_my_profile_title)).getText().toString());
	}

	@Test
	public void wrongPasswordAlertsThenEmailSignsIn() throws Exception {
		String me = StandIn.register("mail", Gender.FEMALE, TargetGender.MALE);
		SignInActivity signIn = openSignIn();
		// The login field takes the e-mail address as well as the username. The password here is
		// the wrong one.
		type(signIn, R.id.signin_username, me + "@example.com");
		type(signIn, R.id.signin_password, "wrong12");
		click(signIn.findViewById(R.id.signin_button));
		// The alert is the only sign that the call came back, so the wait is on the alert.
		StandIn.idleUntil(() -> alert() != null);
		assertEquals(text(R.string.signin_authentication_failure), alert());
		// A refused sign-in leaves the screen open and starts no other screen.
		assertTrue(!signIn.isFinishing() && shadowOf(signIn).getNextStartedActivity() == null);

		// The alert is dismissed first, so the old dialog cannot stand in the way of the second
		// attempt's outcome.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive_button));
		type(signIn, R.id.signin_password, "secret12");
		click(signIn.findViewById(R.id.signin_button));
		// peekNextStartedActivity leaves the intent queued, so next() can still take it and check
		// it.
		StandIn.idleUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);
		next(signIn, MainActivity.class);
		// The permalink of the stored token equals the registered username.
		assertEquals(me, SharedPreferenceUtils.getAuthToken(signIn).getPermalink());
	}

	@Test
	public void facebookSignUpThenFacebookSignIn() throws Exception {
		// Nothing in this job registers a member, so the server is started before the flow begins.
		StandIn.start();
		deviceInZurich();
		// The full nanoTime makes an access token that no member is linked to yet, so the sign-in
		// leads on to sign-up.
		String token = "fb" + System.nanoTime();
		SignInActivity signIn = openSignIn();
		signInWithFacebook(signIn, token);
		StandIn.idleUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);

		SignUpFragmentActivity signUp = next(signIn, SignUpFragmentActivity.class);
		// The sign-up form is filled from the Facebook data, here with the e-mail set in
		// signInWithFacebook.
		assertEquals(token + "@example.com", ((EditText) signUp.findViewById(R.id.signup_email)).getText().toString());
		click(signUp.findViewById(R.id.signup_target_gender_guys));
		// % binds tighter than +, so the suffix has at most eight digits. For example, a nanoTime
		// of 5123456789 gives fb23456789.
		String me = "fb" + System.nanoTime() % 100000000;
		type(signUp, R.id.signup_username, me);
		clickPageButton(signUp, R.id.signup_username);
		// the two other Facebook photos show as thumbnails, and a tap makes one the main photo
		ViewGroup thumbnails = (ViewGroup) signUp.findViewById(R.id.signup_photo_list);
		assertEquals(2, thumbnails.getChildCount());
		// The thumbnails have been laid out at least as wide as the thumbnail size in the
		// resources.
		assertTrue(thumbnails.getChildAt(0).getWidth() >= signUp.getResources().getDimension(R.dimen.signup_photo_thumb_size));
		click(thumbnails.getChildAt(0));
		// The first thumbnail is the second Facebook photo. After the tap, the main photo view
		// carries that photo's name as its tag.
		assertEquals("photo2", signUp.findViewById(R.id.signup_photo).getTag());
		clickPageButton(signUp, R.id.signup_photo);
		StandIn.idleUntil(() -> shadowOf(signUp).peekNextStartedActivity() != null);
		next(signUp, MainActivity.class);

		// Back on the sign-in screen later (the stored session would skip it), Facebook signs in.
		SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
		signInWithFacebook(again, token);
		StandIn.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
		next(again, MainActivity.class);
		assertEquals(me, SharedPreferenceUtils.getAuthToken(again).getPermalink());
		// The server kept the URL of the chosen photo, the one built from token + "2", as the
		// profile picture.
		assertEquals(facebookPhoto(token + "2"), api().myProfile(SharedPreferenceUtils.getAuthToken(again)).getProfilePictureUrl().toString());
	}

	@Test
	public void facebookAccountOfSeveralMembersIsRefused() throws Exception {
		String token = "fb" + System.nanoTime();
		// Two members are linked to one Facebook token, so the server cannot tell which of them is
		// signing in.
		StandIn.start().linkFacebook(StandIn.register("one", Gender.MALE, TargetGender.FEMALE), token);
		StandIn.start().linkFacebook(StandIn.register("two", Gender.MALE, TargetGender.FEMALE), token);
		SignInActivity signIn = openSignIn();
		signInWithFacebook(signIn, token);
		StandIn.idleUntil(() -> alert() != null);
		assertEquals(text(R.string.error_login_with_facebook_duplicate_users), alert());
		// The refusal shows as an alert and starts no screen.
		assertNull(shadowOf(signIn).getNextStartedActivity());
	}

	@Test
	public void signUpFromSplashWithPhoto() throws Exception {
		// This member is registered first, so its name can be tried later and refused as taken.
		String taken = StandIn.register("taken", Gender.MALE, TargetGender.FEMALE);
		deviceInZurich();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		click(splash.findViewById(R.id.splash_activity_signup));
		SignUpFragmentActivity signUp = next(splash, SignUpFragmentActivity.class);
		// the device's place, once found, shows in the location field
		AutoCompleteTextView place = (AutoCompleteTextView) signUp.findViewById(R.id.signup_location_autocomplete);
		StandIn.idleUntil(() -> place.getText().length() > 0);
		assertEquals(View.VISIBLE, place.getVisibility());
		click(signUp.findViewById(R.id.signup_gender_female));
		click(signUp.findViewById(R.id.signup_target_gender_guys));
		click(signUp.findViewById(R.id.signup_dateofbirth));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months count from zero, so APRIL is the constant for the fourth month.
		picker.updateDate(1990, Calendar.APRIL, 23);
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		// a place picked from the suggestions for part of its name stays when the page changes
		place.requestFocus();
		place.setText("Par");
		// The suggestions come from a background lookup. The wait ends when exactly one place
		// matches the typed part.
		StandIn.idleUntil(() -> place.getAdapter().getCount() == 1);
		place.showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		// AutoCompleteTextView keeps its drop-down in the private field mPopup. Clicking the first
		// row through that field picks the suggestion the way a tap on the list would.
		Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
		popup.setAccessible(true);
		((ListPopupWindow) popup.get(place)).performItemClick(0);
		clickPageButton(signUp, R.id.signup_dateofbirth);

		String me = "new" + System.nanoTime() % 100000000;
		type(signUp, R.id.signup_email, me + "@example.com");
		// Five characters pass the screen's own checks, and the server's refusal is awaited
		// further down.
		type(signUp, R.id.signup_password, "kiwi5");
		// The username error is checked straight after the tap with no wait, so the error comes
		// from the screen itself.
		clickPageButton(signUp, R.id.signup_username);
		assertEquals(text(R.string.signup_username_missing), error(signUp, R.id.signup_username));
		type(signUp, R.id.signup_username, taken);
		clickPageButton(signUp, R.id.signup_username);

		File photo = new File(signUp.getCacheDir(), "me.png");
		// A 40 by 40 PNG, all black because a new BufferedImage starts zeroed, is written to the
		// app's cache dir as the photo to pick.
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
		click(signUp.findViewById(R.id.signup_photo));
		Intent pick = shadowOf(signUp).getNextStartedActivity();
		// The picker that the tap started is answered as if the user had chosen the file, with the
		// file's URI as the result data.
		shadowOf(signUp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		clickPageButton(signUp, R.id.signup_photo);
		// the service wants 6 characters: its refusal shows on the password field
		StandIn.idleUntil(() -> error(signUp, R.id.signup_password) != null);
		// One submission brings back both refusals: the taken username and the too-short password.
		assertEquals(text(R.string.error_user_username_taken), error(signUp, R.id.signup_username));
		// The suggestion's full text has replaced the part that was typed.
		assertEquals("75001 Paris, FR", place.getText().toString());
		assertTrue(error(signUp, R.id.signup_password).endsWith("The password needs at least 6 characters"));
		// the indicator's current page stands out on the light screen
		CirclePageIndicator indicator = (CirclePageIndicator) signUp.findViewById(R.id.signup_pager_indicator);
		// Color.luminance gives 0 for black and 1 for white, so a value under 0.9 rules out
		// near-white fills.
		assertTrue(indicator.getFillColor() != indicator.getPageColor() && Color.luminance(indicator.getFillColor()) < 0.9f);

		type(signUp, R.id.signup_password, "secret12");
		type(signUp, R.id.signup_username, me);
		// Both fixes are submitted again from their pages, in the order the pages come.
		clickPageButton(signUp, R.id.signup_username);
		clickPageButton(signUp, R.id.signup_photo);
		StandIn.idleUntil(() -> shadowOf(signUp).peekNextStartedActivity() != null);
		next(signUp, MainActivity.class);
		MyProfile profile = api().login(me, "secret12").getProfile();
		assertEquals(Gender.FEMALE, profile.getGender());
		assertEquals(TargetGender.MALE, profile.getTargetGender());
		// The delta of 1 covers a run made before this year's birthday, when the age is still one
		// less than the difference in years.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1990, profile.getAge(), 1);
		// The city comes from the suggestion that was picked, and the one photo was uploaded.
		assertEquals("Paris", profile.getCity());
		assertEquals(1, profile.getPhotoCount());
	}

	@Test
	public void forgottenPasswordIsResetThroughTheMailedLink() throws Exception {
		// The server object is kept so the test can read the token it mails for the reset.
		StandInServer server = StandIn.start();
		String me = StandIn.register("forgot", Gender.MALE, TargetGender.FEMALE);
		SignInActivity signIn = openSignIn();
		TextView link = (TextView) signIn.findViewById(R.id.signin_forgot_password_top_link);
		((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
		ForgotPasswordRequestActivity request = next(signIn, ForgotPasswordRequestActivity.class);
		type(request, R.id.signin_forgot_password_email, me);
		click(request.findViewById(R.id.signin_forgot_password_submit));
		StandIn.idleUntil(() -> alert() != null);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive_button));
		// Confirming the alert leads back to a new sign-in screen.
		next(request, SignInActivity.class);

		// This is the link the mail would carry, built from the token the server recorded for this
		// member.
		Uri mailed = Uri.parse("ilove://reset_password?permalink=" + me + "&token=" + server.lastMailedToken(me));
		// Launching with ACTION_VIEW and that link makes the splash screen open the confirm
		// screen.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, mailed)).setup().get();
		ForgotPasswordConfirmActivity confirm = next(splash, ForgotPasswordConfirmActivity.class);
		type(confirm, R.id.signin_forgot_password_new_password, "renewed12");
		type(confirm, R.id.signin_forgot_password_new_password_confirmation, "renewed13");
		click(confirm.findViewById(R.id.signin_forgot_password_submit));
		// The mismatch is asserted right after the tap with no wait, so the screen catches it
		// before any call goes out.
		assertEquals(text(R.string.signin_forgot_password_new_password_confirmation_mismatch),
				error(confirm, R.id.signin_forgot_password_new_password_confirmation));
		type(confirm, R.id.signin_forgot_password_new_password_confirmation, "renewed12");
		click(confirm.findViewById(R.id.signin_forgot_password_submit));
		StandIn.idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		next(confirm, MainActivity.class);
		assertEquals(me, api().login(me, "renewed12").getProfile().getUsername());

		// The link works once: the server's refusal has no field, so it shows as an alert.
		splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, mailed)).setup().get();
		ForgotPasswordConfirmActivity reused = next(splash, ForgotPasswordConfirmActivity.class);
		type(reused, R.id.signin_forgot_password_new_password, "again1234");
		type(reused, R.id.signin_forgot_password_new_password_confirmation, "again1234");
		click(reused.findViewById(R.id.signin_forgot_password_submit));
		StandIn.idleUntil(() -> alert() != null);
		assertEquals(text(R.string.signin_forgot_password_submit_error), alert());
		// Nothing is started, so the reused link leaves the member on the confirm screen.
		assertNull(shadowOf(reused).getNextStartedActivity());
	}

	@Test
	public void emptySignInFieldsAreFlaggedOneAtATime() {
		SignInActivity signIn = openSignIn();
		// With every field empty, only the username is flagged, not both fields.
		click(signIn.findViewById(R.id.signin_button));
		assertEquals(text(R.string.signin_username_missing), error(signIn, R.id.signin_username));
		assertNull(error(signIn, R.id.signin_password));
		type(signIn, R.id.signin_username, "someone");
		click(signIn.findViewById(R.id.signin_button));
		assertEquals(text(R.string.signin_password_missing), error(signIn, R.id.signin_password));
		// Both missing fields are caught by the screen, and no alert dialog has appeared at any
		// point.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void signOutFromSettings() throws Exception {
		StandInServer server = StandIn.start();
		String me = StandIn.register("leave", Gender.MALE, TargetGender.FEMALE);
		MainActivity main = signIn(me);
		// Running the push service's queued intents registers the device, which the server then
		// lists for the member.
		runPushService();
		StandIn.idleUntil(() -> !server.pushIds(me).isEmpty());
		// The server stores the registration id with an "android:" prefix.
		assertEquals("android:" + GCMRegistrar.getRegistrationId(main), server.pushIds(me).iterator().next());

		click(main.findViewById(R.id.people_side_navigation_settings));
		SettingsActivity settings = next(main, SettingsActivity.class);
		shadowOf(settings).clickMenuItem(R.id.settings_menu_signout);
		// The intent that settings started is handed by hand to the running main screen's
		// onNewIntent, and the main screen then starts the splash screen.
		main.onNewIntent(shadowOf(settings).getNextStartedActivity());
		// GCM's answer comes after the splash screen has dropped the signed-out member
		SplashActivity splash = next(main, SplashActivity.class);
		runPushService();
		// Unregistering has to reach both sides: the server drops the id, and the device's stored
		// registration id becomes empty.
		StandIn.idleUntil(() -> server.pushIds(me).isEmpty() && GCMRegistrar.getRegistrationId(splash).isEmpty());

		assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_activity_signin).getVisibility());
		// After sign-out the splash screen shows its sign-in button and no token is stored.
		assertNull(SharedPreferenceUtils.getAuthToken(splash));
	}

	/** Signs in from the launcher's sign-in screen (StandIn.startSignedIn stores no session: only
	 * the sign-in screen saves the token, and only the main screen's current user the profile). */
	private static MainActivity signIn(String login) throws Exception {
		SignInActivity signIn = openSignIn();
		type(signIn, R.id.signin_username, login);
		type(signIn, R.id.signin_password, "secret12");
		click(signIn.findViewById(R.id.signin_button));
		// This uses peek, not get, so next() below can still take the intent.
		StandIn.idleUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);
		return next(signIn, MainActivity.class);
	}

	/**
	 * This needs no stored session. With a session, the splash screen goes straight to the main
	 * screen instead of showing its sign-in button.
	 */
	private static SignInActivity openSignIn() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		click(splash.findViewById(R.id.splash_activity_signin));
		return next(splash, SignInActivity.class);
	}

	/**
	 * Taps the Facebook button; Facebook can't be reached, so its SDK's part ends where the helper
	 * hands the user's data (a female member, 30, with an e-mail address and three photos) to the
	 * sign-in screen.
	 */
	private static void signInWithFacebook(SignInActivity signIn, String token) throws Exception {
		FacebookData data = new FacebookData();
		// The Facebook id is the token with "id" in place of "fb", so fb123 becomes id123.
		data.setId(token.replace("fb", "id"));
		data.setAccessToken(token);
		data.setPermissions(FacebookHelper.PERMISSIONS);
		data.setEmail(token + "@example.com");
		data.setGender(Gender.FEMALE);
		Calendar birthday = Calendar.getInstance();
		birthday.add(Calendar.YEAR, -30);
		data.setBirthday(birthday);
		data.addPhoto("photo1", facebookPhoto(token));
		data.addPhoto("photo2", facebookPhoto(token + "2"));
		data.addPhoto("photo3", facebookPhoto(token + "3"));
		// The sign-in screen's private facebookHelper is replaced before the tap, so the button
		// reaches this subclass instead of the SDK.
		Field helper = SignInActivity.class.getDeclaredField("facebookHelper");
		helper.setAccessible(true);
		helper.set(signIn, new FacebookHelper(signIn) {
			@Override
			public void requestUserAttributes(AsyncCallback<FacebookData> callback) {
				// The attribute request goes straight on to the photo step with the prepared data.
				retrieveProfilePhotos(data, callback);
			}

			@Override
			public void retrieveProfilePhotos(FacebookData facebookData, AsyncCallback<FacebookData> callback) {
				// The callback's three steps run at once on the calling thread: start, then
				// success, then end.
				callback.onPreExecute();
				callback.onSuccess(facebookData);
				callback.onFinally();
			}
		});
		click(signIn.findViewById(R.id.signin_login_with_facebook_button));
	}

	private static String facebookPhoto(String token) {
		// start() returns the running server, so these URLs point at its image path.
		return StandIn.start().baseUrl() + "/img/facebook/" + token + ".jpg";
	}

	/** The device's last location fix and its geocoder's address for it, as sign-up reads them. */
	private static void deviceInZurich() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(47.37);
		fix.setLongitude(8.54);
		// The shadowed LocationManager reports this fix as the last known GPS location.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.US);
		address.setAddressLine(0, "Zurich, Switzerland");
		address.setLatitude(47.37);
		address.setLongitude(8.54);
		// The shadowed geocoder answers location lookups with this single address.
		shadowOf(new Geocoder(app())).setFromLocation(Collections.singletonList(address));
	}

	/** Taps the button of the sign-up page that holds the given view. */
	private static void clickPageButton(Activity activity, int viewOnPage) {
		View view = activity.findViewById(viewOnPage);
		// Climbs to the view whose parent is the ViewPager, which is the page itself. A view
		// outside the pager would climb past the root and fail the cast.
		while (!(view.getParent() instanceof ViewPager)) {
			view = (View) view.getParent();
		}
		click(button(view));
	}

	private static Button button(View view) {
		// The class must match exactly, so subclasses on the page such as RadioButton and CheckBox
		// are passed over. The search goes depth-first in child order, the first match wins, and
		// the result is null when the page has no Button.
		if (view.getClass() == Button.class) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The push service's intents, which the system would hand to the app's GCM service, run
	 * through it.
	 */
	private static void runPushService() {
		// Idling first runs posted work that may start services. Then every queued service intent
		// is taken; only those aimed at the app's GCM service are run, and the rest are dropped.
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null;) {
			if (GoogleCloudMessagingIntentService.class.getName().equals(intent.getComponent().getClassName())) {
				// create() and then startCommand, with flags 0 and start id 1, hand the intent to
				// the service.
				Robolectric.buildService(GoogleCloudMessagingIntentService.class, intent).create().startCommand(0, 1);
			}
		}
	}

	/** The message of the alert on screen, if any. */
	private static String alert() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a showing ILoveAlertDialog counts, so a dismissed alert or any other dialog gives
		// null, which keeps idleUntil waiting.
		return dialog instanceof ILoveAlertDialog && dialog.isShowing()
				? ((TextView) dialog.findViewById(R.id.alert_dialog_message)).getText().toString() : null;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String error(Activity activity, int id) {
		CharSequence error = ((EditText) activity.findViewById(id)).getError();
		// The result is null when the field has no error set.
		return error == null ? null : error.toString();
	}

	private static String text(int id) {
		return app().getString(id);
	}

	private static Api api() {
		return ApplicationUtils.getInstance(app(), Api.class);
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
