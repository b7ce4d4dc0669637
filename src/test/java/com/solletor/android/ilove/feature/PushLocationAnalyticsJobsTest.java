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
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;
import android.widget.EditText;

import com.google.android.gcm.GCMPushService;
import com.google.android.gcm.GCMRegistrar;
import com.obnerio.ilove.api.Api;
import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.TargetGender;
import com.obnerio.ilove.api.domain.communication.Message;
import com.obnerio.ilove.api.login.AuthToken;
import com.obnerio.ilove.api.login.LoggedUser;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.StandIn;
import com.solletor.android.ilove.feature.communication.CommunicationThreadActivity;
import com.solletor.android.ilove.feature.profile.ProfileActivity;
import com.solletor.android.ilove.feature.profile.posts.PostOverviewActivity;
import com.solletor.android.ilove.feature.signin.SignInActivity;
import com.solletor.android.ilove.freemium.CreditsDetailsActivityHost;
import com.solletor.android.ilove.ui.PullableListView;
import com.solletor.android.ilove.feature.splash.SplashActivity;
import com.solletor.android.ilove.service.gcm.GoogleCloudMessagingIntentService;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.solletor.android.ilove.util.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Push notifications (J25), location updates (J26) and analytics tracking (J27). */
@RunWith(RobolectricTestRunner.class)
public class PushLocationAnalyticsJobsTest {

	@Test
	public void pushRegistersEachKindNotifiesOrReachesTheOpenScreenAndATapOpensIt() throws Exception {
		final String me = StandIn.register("push", Gender.MALE, TargetGender.FEMALE);
		final String her = StandIn.register("pusher", Gender.FEMALE, TargetGender.MALE);
		final Application app = RuntimeEnvironment.getApplication();
		final MainActivity main = signIn(me);
		deliver();
		final String registrationId = GCMRegistrar.getRegistrationId(app);
		StandIn.idleUntil(() -> StandIn.start().pushIds(me).contains("android:" + registrationId));

		final Api api = ApplicationUtils.getInstance(app, Api.class);
		final LoggedUser sender = api.login(her, "secret12");
		final String from = sender.getProfile().getPermalink();
		final AuthToken myToken = ApplicationUtils.getInstance(app, LoggedUser.class).getAuthToken();
		final String post = String.valueOf(api.postCreateImage(myToken, new byte[] { 1, 2, 3 }, "me", false).getId());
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
		for (Object[] kind : kinds) {
			push(me, kind);
			final String tag = (String) kind[1];
			StandIn.idleUntil(() -> notification(tag) != null);
			notification(tag).contentIntent.send();
			shadowOf(Looper.getMainLooper()).idle();
			Intent opened = shadowOf(app).getNextStartedActivity();
			assertEquals(tag, ((Class<?>) kind[0]).getName(), opened.getComponent().getClassName());
			if (screen != null) {
				screen.pause();
			}
			screen = Robolectric.buildActivity((Class<? extends Activity>) kind[0], opened).setup();
		}
		// The thread with her is open: her next message shows there, not as a notification.
		nm().cancelAll();
		final ListView thread = ((PullableListView) screen.get().findViewById(R.id.communication_thread_list)).getRefreshableView();
		api.sendMessage(sender.getAuthToken(), main.currentUser.getPermalink(), "Still there?");
		push(me, null, "INCOMING_MESSAGE", "sender_permalink", from, "message_text", "Still there?");
		StandIn.idleUntil(() -> shows(thread, "Still there?"));
		assertNull(notification("NEW_MESSAGE"));
		// Once it is closed, her messages come as notifications again; an in-app notification
		// makes the main screen's logo flash.
		screen.pause();
		push(me, null, "INCOMING_MESSAGE", "sender_permalink", from, "message_text", "Hello?");
		StandIn.idleUntil(() -> deliver() && notification("NEW_MESSAGE") != null);
		SharedPreferenceUtils.saveNotificationFlashIconState(app, false);
		push(me, null, "NEW_INAPP_NOTIF", "type", "LOVE_POST");
		StandIn.idleUntil(() -> SharedPreferenceUtils.getNotificationFlashIconState(app));
	}

	private static boolean shows(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof Message && text.equals(((Message) list.getItemAtPosition(i)).getText())) {
				return true;
			}
		}
		return false;
	}

	/** From the launcher through the sign-in screen to the main screen. */
	private static MainActivity signIn(String username) throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		StandIn.click(splash.findViewById(R.id.splash_activity_signin));
		SignInActivity signIn = StandIn.next(splash, SignInActivity.class);
		((EditText) signIn.findViewById(R.id.signin_username)).setText(username);
		((EditText) signIn.findViewById(R.id.signin_password)).setText("secret12");
		StandIn.click(signIn.findViewById(R.id.signin_button));
		StandIn.idleUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);
		return StandIn.next(signIn, MainActivity.class);
	}

	private static NotificationManager nm() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static Notification notification(String tag) {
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
		extras.putString("recipient_id", String.valueOf(ApplicationUtils.getInstance(app, Api.class).login(recipient, "secret12").getProfile().getId()));
		extras.putString(GoogleCloudMessagingIntentService.INTENT_EXTRA_TAG, (String) kind[1]);
		for (int i = 2; i < kind.length; i += 2) {
			extras.putString((String) kind[i], (String) kind[i + 1]);
		}
		assertTrue(GCMPushService.send(app, GCMRegistrar.getRegistrationId(app), extras));
		deliver();
	}

	/** Runs the GCM intents the app's receiver handed to its intent service. */
	private static boolean deliver() {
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
