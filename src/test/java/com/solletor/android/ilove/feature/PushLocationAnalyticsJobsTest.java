/*
 * Tests push notifications, location reporting and analytics under Robolectric, signing in through
 * the splash and sign-in screens. A push is built as a Bundle of GCM extras and sent through
 * GCMPushService. deliver then runs every started GoogleCloudMessagingIntentService intent by
 * hand, since Robolectric only records started services. The resulting notifications are looked up
 * by tag in the NotificationManager. Location fixes are fed through ShadowLocationManager, and
 * LocationUpdateIntentService runs the same way. Analytics tests compare Tracker hits and
 * remarketing reports, counting only entries added after a starting size.
 */
package com.solletor.android.ilove.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gcm.GCMPushService;
import com.google.android.gcm.GCMRegistrar;
import com.obnerio.ilove.api.Api;
import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.TargetGender;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.communication.Message;
import com.obnerio.ilove.api.login.LoggedUser;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.StandIn;
import com.solletor.android.ilove.domain.CurrentLocation;
import com.solletor.android.ilove.feature.communication.CommunicationThreadActivity;
import com.solletor.android.ilove.feature.profile.ProfileActivity;
import com.solletor.android.ilove.feature.profile.posts.PostOverviewActivity;
import com.solletor.android.ilove.feature.signin.SignInActivity;
import com.solletor.android.ilove.freemium.CreditsDetailsActivityHost;
import com.solletor.android.ilove.ui.PullableListView;
import com.solletor.android.ilove.ui.userprofile.UserProfilesPaginatedGridView;
import com.solletor.android.ilove.feature.splash.SplashActivity;
import com.solletor.android.ilove.service.gcm.GoogleCloudMessagingIntentService;
import com.solletor.android.ilove.service.location.LocationUpdateIntentService;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.solletor.android.ilove.util.SharedPreferenceUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

/** Push notifications (J25), location updates (J26) and analytics tracking (J27). */
@RunWith(RobolectricTestRunner.class)
public class PushLocationAnalyticsJobsTest {

	@Test
	public void pushRegistersEachKindNotifiesOrReachesTheOpenScreenAndATapOpensIt() throws Exception {
		final String me = StandIn.register("push", Gender.MALE, TargetGender.FEMALE);
		final String her = StandIn.register("pusher", Gender.FEMALE, TargetGender.MALE);
		final Application app = RuntimeEnvironment.getApplication();
		// deliver runs the registration intents that sign-in caused, so a registration id exists
		// before the test waits for StandIn to record it under the "android:" prefix.
		final MainActivity main = signIn(Robolectric.buildActivity(SplashActivity.class).setup().get(), me);
		deliver();
		final String registrationId = GCMRegistrar.getRegistrationId(app);
		StandIn.idleUntil(() -> StandIn.start().pushIds(me).contains("android:" + registrationId));

		final Api api = ApplicationUtils.getInstance(app, Api.class);
		final LoggedUser sender = api.login(her, "secret12");
		final String from = sender.getProfile().getPermalink();
		// A post of mine is created so that the post kinds carry a real post id.
		final String post = String.valueOf(api.postCreateImage(ApplicationUtils.getInstance(app, LoggedUser.class).getAuthToken(), new byte[] { 1, 2, 3 }, "me", false).getId());
		// Each row holds the screen a tap must open, then the tag, then key/value pairs; push
		// skips the first entry.
		final Object[][] kinds = {
				{ MainActivity.class, "NEW_VISITOR", "visitor_permalink", from },
				{ ProfileActivity.class, "HOTTIE_ONLINE", "favorited_permalink", from, "favorited_username", her },
				{ ProfileActivity.class, "HOTTIE_PROFILE_UPDATE", "favorited_permalink", from, "favorited_username", her },
				{ ProfileActivity.class, "ITS_A_MATCH", "other_permalink", from, "other_username", her },
				{ PostOverviewActivity.class, "COMMENT_POST", "post_id", post, "author_username", her },
				{ PostOverviewActivity.class, "LOVE_POST", "post_id", post, "lover_username", her },
				{ CreditsDetailsActivityHost.class, "CREDITS_EARN", "credits_earn", "10" },
				{ CreditsDetailsActivityHost.class, "SUBSCRIPTION_EXPIRED" },
				{ MainActivity.class, "CUSTOM_NOTIF", "title", "News" },
				{ CommunicationThreadActivity.class, "NEW_MESSAGE", "sender_permalink", from, "message_text", "Hi", "redirect", "1" },
		};
		ActivityController<?> screen = null;
		// For each kind: push it, wait for its tagged notification, fire its content intent, and
		// check which activity it started.
		for (Object[] kind : kinds) {
			push(me, kind);
			final String tag = (String) kind[1];
			StandIn.idleUntil(() -> notification(tag) != null);
			notification(tag).contentIntent.send();
			shadowOf(Looper.getMainLooper()).idle();
			Intent opened = shadowOf(app).getNextStartedActivity();
			assertEquals(tag, ((Class<?>) kind[0]).getName(), opened.getComponent().getClassName());
			// The previous screen is paused before the next one is built, so only the latest
			// counts as open; the last one is the thread with her.
			if (screen != null) {
				screen.pause();
			}
			screen = Robolectric.buildActivity((Class<? extends Activity>) kind[0], opened).setup();
		}
		// The thread with her is open: her next message shows there, not as a notification.
		nm().cancelAll();
		final ListView thread = ((PullableListView) screen.get().findViewById(R.id.communication_thread_list)).getRefreshableView();
		// The message is stored on the service first; the push only makes the open thread reload
		// and find it.
		api.sendMessage(sender.getAuthToken(), main.currentUser.getPermalink(), "Still there?");
		push(me, null, "INCOMING_MESSAGE", "sender_permalink", from, "message_text", "Still there?");
		StandIn.idleUntil(() -> shows(thread, "Still there?"));
		assertNull(notification("NEW_MESSAGE"));
		// Once it is closed, her messages come as notifications again; an in-app notification
		// makes the main screen's logo flash.
		screen.pause();
		push(me, null, "INCOMING_MESSAGE", "sender_permalink", from, "message_text", "Hello?");
		// deliver always returns true, so it can run inside each poll of the wait.
		StandIn.idleUntil(() -> deliver() && notification("NEW_MESSAGE") != null);
		// The flag is reset first, so that the wait below proves this push set it.
		SharedPreferenceUtils.saveNotificationFlashIconState(app, false);
		push(me, null, "NEW_INAPP_NOTIF", "type", "LOVE_POST");
		StandIn.idleUntil(() -> SharedPreferenceUtils.getNotificationFlashIconState(app));
	}

	private static boolean shows(ListView list, String text) {
		// Only Message items count; other rows in the list are skipped.
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof Message && text.equals(((Message) list.getItemAtPosition(i)).getText())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void pushesForAnotherMemberOrWhileSignedOutAreDropped() throws Exception {
		final String me = StandIn.register("dropped", Gender.MALE, TargetGender.FEMALE);
		final MainActivity main = signIn(Robolectric.buildActivity(SplashActivity.class).setup().get(), me);
		deliver();
		// A push addressed to another member must not show anything on this device.
		push(StandIn.register("other", Gender.FEMALE, TargetGender.MALE), null, "CUSTOM_NOTIF", "title", "Not yours");
		// The session ends while the device is still registered.
		main.currentUser.signOut();
		push(me, null, "CUSTOM_NOTIF", "title", "Signed out");
		// Neither push, the other member's nor the signed-out one, may leave a notification.
		assertEquals(0, nm().getActiveNotifications().length);
	}

	@Test
	public void locationFromTheProviderReachesTheStandInAtSignIn() throws Exception {
		final String me = StandIn.register("located", Gender.FEMALE, TargetGender.MALE);
		final Application app = RuntimeEnvironment.getApplication();
		ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// An enabled network provider with a last known fix lets the splash start the location
		// service, which the test then runs by hand.
		locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		locationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(48.21, 16.37));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LocationUpdateIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(LocationUpdateIntentService.class, started).create().handleIntent();
		// The service stored the provider's fix, here with longitude 16.37.
		assertEquals(16.37, ApplicationUtils.getInstance(app, CurrentLocation.class).get().getLongitude(), 0);
		// A fresh fix from the provider replaces the last known one.
		locationManager.simulateLocation(location(48.86, 2.35));
		// Idling the main looper hands the simulated fix to the app's listener.
		shadowOf(Looper.getMainLooper()).idle();

		signIn(splash, me);
		final Api api = ApplicationUtils.getInstance(app, Api.class);
		// After sign-in, the newer fix reaches the service, so the profile's city turns to Paris.
		StandIn.idleUntil(() -> "Paris".equals(api.login(me, "secret12").getProfile().getCity()));
	}

	@Test
	public void screensViewsAndEventsReachGoogleAnalyticsUnderTheSettingsId() throws Exception {
		final String me = StandIn.register("tracked", Gender.FEMALE, TargetGender.MALE);
		StandIn.register("tracker", Gender.MALE, TargetGender.FEMALE);
		final Tracker tracker = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getTracker("UA-00000000-1");
		// The hit and report lists may already hold entries, so only growth past these sizes is
		// compared.
		final int before = tracker.getHits().size();
		final int reports = AdWordsRemarketingReporter.getReports().size();
		MainActivity main = signIn(Robolectric.buildActivity(SplashActivity.class).setup().get(), me);
		GridView grid = ((UserProfilesPaginatedGridView) main.findViewById(R.id.list_of_profiles)).getRefreshableView();
		StandIn.idleUntil(() -> grid.getCount() > 0);
		// Tapping the first profile in the grid opens ProfileActivity for that member.
		grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
		StandIn.next(main, ProfileActivity.class);
		StandIn.click(main.findViewById(R.id.people_side_navigation_my_profile));

		// Each hit is a string; containsAll matches the expected ones in any order among the new
		// hits.
		final List<String> expected = Arrays.asList("view:/Splash", "view:/SignIn", "event:SignIn/Log in with email//0", "view:/Matches",
				"event:User/Click into Profile//0", "view:/Profile:" + ((UserProfile) grid.getItemAtPosition(0)).getPermalink(), "view:/MyProfile");
		StandIn.idleUntil(() -> tracker.getHits().subList(before, tracker.getHits().size()).containsAll(expected));
		// The own profile must be recorded as viewed exactly once.
		assertEquals(1, Collections.frequency(tracker.getHits().subList(before, tracker.getHits().size()), "view:/MyProfile"));
		// Remarketing is reported in production builds only.
		assertEquals(reports, AdWordsRemarketingReporter.getReports().size());
	}

	@Test
	public void remarketingIsReportedWhenTheMainScreenOpensInProduction() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		signIn(Robolectric.buildActivity(SplashActivity.class).setup().get(), StandIn.register("remarketed", Gender.MALE, TargetGender.FEMALE));
		// The environment meta-data is set to "prod" only after sign-in, so only the MainActivity
		// built next runs under it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("ilove.environment", "prod");
		final int reports = AdWordsRemarketingReporter.getReports().size();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Exactly one report is added, and it has to equal the given string.
		assertEquals(Arrays.asList("YOUR_CONVERSION_ID/YOUR_CONVERSION_LABEL/People"), AdWordsRemarketingReporter.getReports().subList(reports, reports + 1));
	}

	private static Location location(double latitude, double longitude) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Each fix is stamped with the current time.
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/** From the launcher through the sign-in screen to the main screen. */
	private static MainActivity signIn(SplashActivity splash, String username) throws Exception {
		StandIn.click(splash.findViewById(R.id.splash_activity_signin));
		SignInActivity signIn = StandIn.next(splash, SignInActivity.class);
		((EditText) signIn.findViewById(R.id.signin_username)).setText(username);
		((EditText) signIn.findViewById(R.id.signin_password)).setText("secret12");
		StandIn.click(signIn.findViewById(R.id.signin_button));
		// Sign-in finishes later, so the test waits until the next activity has been started.
		StandIn.idleUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);
		return StandIn.next(signIn, MainActivity.class);
	}

	private static NotificationManager nm() {
		// nm returns the application's NotificationManager.
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static Notification notification(String tag) {
		// Returns the first active notification with the given tag, or null when none is shown.
		for (StatusBarNotification shown : nm().getActiveNotifications()) {
			if (tag.equals(shown.getTag())) {
				return shown.getNotification();
			}
		}
		return null;
	}

	/**
	 * Pushes a message of a kind (after one ignored entry: the tag, then key/value pairs) to a
	 * member through the GCM stand-in.
	 */
	private static void push(String recipient, Object... kind) throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		Bundle extras = new Bundle();
		// The recipient id is taken from the profile that signing in as that member returns.
		extras.putString("recipient_id", String.valueOf(ApplicationUtils.getInstance(app, Api.class).login(recipient, "secret12").getProfile().getId()));
		extras.putString(GoogleCloudMessagingIntentService.INTENT_EXTRA_TAG, (String) kind[1]);
		// Keys and values alternate from index 2 onward.
		for (int i = 2; i < kind.length; i += 2) {
			extras.putString((String) kind[i], (String) kind[i + 1]);
		}
		// send has to accept the message; deliver then runs what the receiver handed on.
		assertTrue(GCMPushService.send(app, GCMRegistrar.getRegistrationId(app), extras));
		deliver();
	}

	/** Runs the GCM intents the app's receiver handed to its intent service. */
	private static boolean deliver() {
		// Idling first lets the receiver hand its intents on; the loop then drains every started
		// service, running only the GCM ones and dropping the rest.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (GoogleCloudMessagingIntentService.class.getName().equals(intent.getComponent().getClassName())) {
				Robolectric.buildIntentService(GoogleCloudMessagingIntentService.class, intent).create().handleIntent().destroy();
			}
		}
		return true;
	}
}
