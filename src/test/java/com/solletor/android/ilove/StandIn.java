/*
 * Starts one StandInServer per JVM and gives the job tests the steps they share: registering
 * unique members, waiting for background calls by running the main looper, following the screens
 * an activity starts, and working the drawer and taps by hand. A test reaches the server only
 * after start(), which register calls itself. Posted work runs only when one of these helpers
 * idles the main looper.
 */
package com.solletor.android.ilove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.obnerio.ilove.api.Api;
import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.GeoLocation;
import com.obnerio.ilove.api.domain.TargetGender;
import com.obnerio.ilove.api.domain.UserRegistrationAttributesBuilder;
import com.obnerio.ilove.api.login.LoggedUser;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.api.AsyncApi;
import com.solletor.android.ilove.api.AsyncCallback;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.MainActivity;
import com.solletor.android.ilove.feature.splash.SplashActivity;
import com.solletor.android.ilove.util.ApplicationUtils;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * The stand-in REST server, started once per JVM on the port the manifest names, and the steps
 * that job tests share: registering members, signing in, following the app from screen to screen.
 */
public final class StandIn {

	public static final int PORT = 8089;

	/**
	 * JVM-wide, since each Robolectric sandbox loads this class again.
	 */
	private static final String STARTED = "standin.started";

	/**
	 * The server is held in a system property, not a static field. A sandbox that loads this class
	 * anew therefore still finds the server an earlier sandbox started, and returns it instead of
	 * binding the port a second time.
	 */
	public static synchronized StandInServer start() {
		if (System.getProperties().get(STARTED) == null) {
			System.getProperties().put(STARTED, StandInServer.start(PORT));
		}
		return (StandInServer) System.getProperties().get(STARTED);
	}

	public static void idleUntil(Callable<Boolean> done) throws Exception {
		// The deadline is ten seconds. The condition is checked before the clock, so a condition
		// that is already true returns at once without idling.
		final long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting for the app's background call");
			}
			// Background calls deliver their results through the main looper, so it is run on each
			// pass. The short sleep gives the worker threads time between passes.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/**
	 * A unique member (30 years old, in Zurich) registered through the client library.
	 */
	public static String register(String name, Gender gender, TargetGender target) throws Exception {
		start();
		// The time suffix keeps names unique on the shared server. For example, a nanoTime of
		// 5123456789 leaves 23456789 after the modulo, so "user" becomes user23456789.
		final String username = name + (System.nanoTime() % 100000000);
		final Calendar birthdate = Calendar.getInstance();
		birthdate.add(Calendar.YEAR, -30);
		ApplicationUtils.getInstance(RuntimeEnvironment.getApplication(), Api.class).register(
				UserRegistrationAttributesBuilder.newBuilder().username(username).email(username + "@example.com")
						.password("secret12").birthdate(birthdate).gender(gender).targetGender(target)
						.location(new GeoLocation(47.37, 8.54)).build());
		return username;
	}

	/**
	 * Signs the member in as the sign-in screen does (the session is stored), then starts the app
	 * from its launcher, which goes on to the main screen.
	 */
	public static MainActivity startSignedIn(String username) throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// The one-slot array carries the result out of the anonymous callback, which can only
		// touch effectively final locals. idleUntil waits until the slot is filled.
		final LoggedUser[] loggedUser = new LoggedUser[1];
		ApplicationUtils.getInstance(app, AsyncApi.class).login(username, "secret12", new AsyncCallback<LoggedUser>(app) {
			@Override
			public void onSuccess(LoggedUser data) {
				loggedUser[0] = data;
			}
		});
		idleUntil(() -> loggedUser[0] != null);
		// The main screen's first look at the current user stores the session, as after the sign-in screen.
		ApplicationUtils.getInstance(app, CurrentUser.class);
		// next() then requires that the splash screen, once set up, has started MainActivity, and
		// it brings that screen up.
		return next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
	}

	/**
	 * The activity that the given one started, checked for its type and brought up.
	 */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// This takes the intent off Robolectric's queue. A test that waited with
		// peekNextStartedActivity therefore leaves the intent here to be taken. If nothing was
		// started, the intent is null and the call fails.
		final Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A finished screen's result goes back to the one that started it, which resumes. */
	public static void returnResult(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		// The shadow's private controller field drives the waiting activity's lifecycle. Pausing
		// before the result and resuming after it matches the order in which Android hands a
		// result to an activity coming back to the front.
		ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(to), "controller");
		controller.pause();
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent as a device hands it to the started screen: a copy, through a Parcel. */
	public static Intent parcelled(Intent intent) {
		final Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			// Reading must start where writing began, hence the rewind. The finally block recycles
			// the parcel even when reading fails.
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/** A text of the main screen's drawer (a counter, a title), opened anew to read it: the text, or "" while hidden. */
	public static String drawerText(MainActivity main, int id) {
		final DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.side_navigation_drawer_layout);
		// Shutting the drawer first makes the following open a fresh one, even when the drawer was
		// already open.
		slide(drawer, false);
		slide(drawer, true);
		final TextView view = (TextView) main.findViewById(id);
		// isShown() is false when the view or any of its ancestors isn't visible.
		return view.isShown() ? view.getText().toString() : "";
	}

	/** Slides the drawer open or shut; nothing draws here, so its slide is moved on as a drawn frame would. */
	private static void slide(DrawerLayout drawer, boolean open) {
		if (open) {
			drawer.openDrawer(GravityCompat.START);
		} else {
			drawer.closeDrawers();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The clock moves on by a second before computeScroll, so the drag helper's single step
		// finds the slide's time used up and leaves the drawer at its end. The last idle runs
		// whatever that step posted.
		drawer.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A tap; the main looper then runs, so ButterKnife's click debouncing lets the next tap through.
	 */
	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private StandIn() {
	}
}
