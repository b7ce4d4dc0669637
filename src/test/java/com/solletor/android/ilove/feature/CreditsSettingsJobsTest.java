/*
 * Robolectric tests that drive the credits, purchase, browse-secretly, settings and carrier
 * subscription screens through real activities, then check both the UI and the StandInServer's
 * record. Each test starts signed in through StandIn, clicks views, waits for asynchronous loads
 * with idleUntil and follows each started activity with next. Purchase tests call installStore
 * before the credits screen opens. After every buy click they call answerBuy, which plays the
 * store's screen and hands its result back through pause, onActivityResult and resume. The
 * settings tests reach each screen by preference key through settings and open.
 */
package com.solletor.android.ilove.feature;

import static com.solletor.android.ilove.StandIn.click;
import static com.solletor.android.ilove.StandIn.idleUntil;
import static com.solletor.android.ilove.StandIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.obnerio.ilove.api.Api;
import com.obnerio.ilove.api.login.AuthToken;
import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.TargetGender;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.StandIn;
import com.solletor.android.ilove.app.OnPostResumeActivityResultEvent;
import com.solletor.android.ilove.feature.settings.AccountSettingsActivity;
import com.solletor.android.ilove.feature.settings.SettingsActivity;
import com.solletor.android.ilove.feature.settings.about.AboutActivity;
import com.solletor.android.ilove.feature.settings.blockages.BlockedProfilesActivity;
import com.solletor.android.ilove.feature.settings.email.ChangeEmailActivity;
import com.solletor.android.ilove.feature.settings.email.ChangeEmailConfirmActivity;
import com.solletor.android.ilove.feature.settings.feedback.FeedbackActivity;
import com.solletor.android.ilove.feature.settings.notifications.NotificationsCenterActivity;
import com.solletor.android.ilove.feature.settings.password.ChangePasswordActivity;
import com.solletor.android.ilove.feature.settings.privatemode.PrivateModeActivity;
import com.solletor.android.ilove.feature.splash.SplashActivity;
import com.solletor.android.ilove.freemium.CreditsDetailsActivityHost;
import com.solletor.android.ilove.freemium.CreditsDetailsFlirtPackagesActivity;
import com.solletor.android.ilove.freemium.CreditsDetailsFragment;
import com.solletor.android.ilove.freemium.billing.InAppBillingHelper;
import com.solletor.android.ilove.sub.SubActivity;
import com.solletor.android.ilove.sub.SubSplashActivity;
import com.solletor.android.ilove.ui.sitecontent.SiteContentActivity;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.subscriptionmanager.SubscriptionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import standin.StandInServer;

/** Credits and purchases, browse secretly, settings, and the carrier subscription splash (jobs J22-J24, J28). */
@RunWith(RobolectricTestRunner.class)
public class CreditsSettingsJobsTest {

	/**
	 * The app's package name: the package whose metadata the subscription test edits, and the
	 * package setPurchase records the purchase for.
	 */
	private static final String PACKAGE = "com.solletor.android.ilove";

	@Test
	public void creditsShowBalanceListProductsAndBuy() throws Exception {
		// Kept to read the member's credits and to mark a purchase token paid on the server side.
		StandInServer server = StandIn.start();
		String me = StandIn.register("credits", Gender.MALE, TargetGender.FEMALE);
		// Installed before the credits screen is opened, so that when the app binds the billing
		// intent it resolves to InAppBillingService.
		installStore();
		MainActivity main = StandIn.startSignedIn(me);
		click(main.findViewById(R.id.people_side_navigation_credits));
		idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.side_navigation_main_content) instanceof CreditsDetailsFragment);
		ViewGroup earn = (ViewGroup) main.findViewById(R.id.freemium_earn_actions);
		ViewGroup buy = (ViewGroup) main.findViewById(R.id.freemium_inapp_singlepurchase_packages);
		TextView balance = (TextView) main.findViewById(R.id.freemium_credits_balance);
		// Both lists fill asynchronously; the buy list is ready once a row tagged with the SKU
		// ilove.credits.50 exists.
		idleUntil(() -> earn.getChildCount() > 1 && buy.findViewWithTag("ilove.credits.50") != null);
		// The shown balance must be exactly the server's count written as a plain number.
		assertEquals(String.valueOf(server.credits(me)), balance.getText().toString());
		// The package row is found by its SKU tag; its gutter view shows how many credits the
		// package holds.
		TextView packageCredits = (TextView) buy.findViewWithTag("ilove.credits.50").findViewById(R.id.freemium_credits_buy_row_gutter_no_credits);
		assertEquals("50", packageCredits.getText().toString());

		// Unpaid: the store's flow ends cancelled, nothing is credited.
		click(buy.findViewWithTag("ilove.credits.50"));
		// answerBuy also asserts that the click started the store with request 600.
		answerBuy(main);
		assertEquals(String.valueOf(server.credits(me)), balance.getText().toString());
		// The new member starts at 5 credits; the paid purchase below must raise this to 55.
		assertEquals(5, server.credits(me));

		// Paid by the test: the purchase reaches the stand-in and the balance follows.
		click(buy.findViewWithTag("ilove.credits.50"));
		// The purchase is set after the click but before answerBuy starts the store's screen, so
		// that screen has a purchase to return; its token is what the server must know.
		String token = new JSONObject(InAppBillingService.setPurchase(PACKAGE, "ilove.credits.50", "inapp")).getString("purchaseToken");
		// Must precede answerBuy, because the app only acts on the store's result inside
		// answerBuy.
		server.markPurchasePaid(token);
		answerBuy(main);
		// 5 at the start plus the 50 of the package gives 55, on the server and on screen.
		idleUntil(() -> server.credits(me) == 55 && balance.getText().toString().equals("55"));

		click(main.findViewById(R.id.freemium_credits_buy_sub_row));
		// Subscriptions are listed on their own activity, not in the credits fragment.
		CreditsDetailsFlirtPackagesActivity packages = next(main, CreditsDetailsFlirtPackagesActivity.class);
		ViewGroup subs = (ViewGroup) packages.findViewById(R.id.freemium_flirt_packages_subs);
		idleUntil(() -> subs.findViewWithTag("ilove.subscription.weekly") != null);
		for (String sku : new String[] {"ilove.subscription.1month", "ilove.subscription.3months", "ilove.subscription.yearly"}) {
			assertNotNull(subs.findViewWithTag(sku));
		}
		// Exactly the four subscription rows, weekly plus the three checked above.
		assertEquals(4 + 1, subs.getChildCount()); // and the progress bar
		click(subs.findViewWithTag("ilove.subscription.weekly"));
		// No purchase is set for the weekly subscription, so the store answers without one.
		answerBuy(packages);
		// An unanswered subscription neither closes the packages screen nor changes the 55
		// credits.
		assertFalse(packages.isFinishing());
		assertEquals(55, server.credits(me));
	}

	@Test
	public void billingResultsCountOnlyForAnOkAnswerToTheBuyRequest() {
		// Built straight on the application, without any screen, to test result filtering alone.
		InAppBillingHelper helper = new InAppBillingHelper(RuntimeEnvironment.getApplication());
		Intent answer = new Intent().putExtra("INAPP_PURCHASE_DATA", "{}").putExtra("INAPP_DATA_SIGNATURE", "");
		// Request code 601 is not the buy request 600, so even RESULT_OK with purchase data is
		// rejected.
		assertFalse(helper.handleActivityResult(new OnPostResumeActivityResultEvent(601, Activity.RESULT_OK, answer)));
		// Right request code, but the store's screen was cancelled.
		assertFalse(helper.handleActivityResult(new OnPostResumeActivityResultEvent(600, Activity.RESULT_CANCELED, answer)));
		// Right code and RESULT_OK, yet a RESPONSE_CODE of 1 in the data still makes the result
		// not count.
		assertFalse(helper.handleActivityResult(new OnPostResumeActivityResultEvent(600, Activity.RESULT_OK,
				new Intent(answer).putExtra("RESPONSE_CODE", 1))));
	}

	@Test
	public void browseSecretlyToggleWithTooFewCreditsOffersToBuy() throws Exception {
		String me = StandIn.register("secret", Gender.MALE, TargetGender.FEMALE);
		MainActivity main = StandIn.startSignedIn(me);
		click(main.findViewById(R.id.people_side_navigation_visitors));
		idleUntil(() -> main.findViewById(R.id.browse_secretly_action_icon) != null);
		// Turning browse secretly on with too few credits brings up a dialog instead of switching.
		click(main.findViewById(R.id.browse_secretly_action_icon));
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The dialog's positive button is the offer to buy; it must lead to the credits host.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive_button));
		next(main, CreditsDetailsActivityHost.class);
	}

	@Test
	public void privateModeActivatesCountsDownAndDeactivates() throws Exception {
		StandInServer server = StandIn.start();
		String me = StandIn.register("private", Gender.FEMALE, TargetGender.MALE);
		Api api = ApplicationUtils.getInstance(RuntimeEnvironment.getApplication(), Api.class);
		// The account is linked to Facebook through the API before the settings screen opens, so
		// the screen loads with the link in place.
		api.synchronizeWithFacebook(api.login(me, "secret12").getAuthToken(), "fb-" + me, "email");
		SettingsActivity settings = settings(StandIn.startSignedIn(me));
		PrivateModeActivity privateMode = open(settings, "settings_privatemode", PrivateModeActivity.class);
		View activate = privateMode.findViewById(R.id.settings_privatemode_activate);
		// The activate button only shows once the screen has loaded the member's state.
		idleUntil(() -> activate.getVisibility() == View.VISIBLE);
		click(activate);
		TextView timer = (TextView) privateMode.findViewById(R.id.settings_privatemode_timer);
		CompoundButton toggle = (CompoundButton) privateMode.findViewById(R.id.settings_privatemode_switch);
		idleUntil(() -> toggle.isChecked());
		// Activation uses up the member's credits: none are left afterwards.
		assertEquals(0, server.credits(me));
		String before = timer.getText().toString();
		// The real sleep moves the wall clock by a second and idleFor runs the main looper's
		// posted work for a second; the timer text must change between the two reads.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotEquals(before, timer.getText().toString());
		click(toggle);
		// After switching off, the toggle is unchecked and the timer still shows some text.
		idleUntil(() -> !toggle.isChecked() && timer.getText().length() > 0);
	}

	@Test
	public void accountSettingsChangeEmailAndPassword() throws Exception {
		StandInServer server = StandIn.start();
		String me = StandIn.register("account", Gender.MALE, TargetGender.FEMALE);
		AccountSettingsActivity account = open(settings(StandIn.startSignedIn(me)), "settings_account", AccountSettingsActivity.class);
		ChangeEmailActivity email = open(account, "settings_change_email", ChangeEmailActivity.class);
		((EditText) email.findViewById(R.id.settings_change_email_new_email)).setText("new" + me + "@example.com");
		click(email.findViewById(R.id.settings_change_email_submit));
		// The server records the confirmation token it would mail; waiting for it proves the
		// change request arrived.
		idleUntil(() -> server.lastMailedToken(me) != null);
		// Builds the deep link the confirmation mail carries, with the token the server recorded.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ilove://confirm_email?token=" + server.lastMailedToken(me)));
		// SplashActivity is started with the link and must route it to the confirmation screen.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
		ChangeEmailConfirmActivity confirm = next(splash, ChangeEmailConfirmActivity.class);
		// The confirmation screen finishes once the server has accepted the token.
		idleUntil(() -> confirm.isFinishing());
		Api api = ApplicationUtils.getInstance(RuntimeEnvironment.getApplication(), Api.class);
		// Logging in by login with the old password still works after the email change; the
		// settings read must show the new address.
		AuthToken token = api.login(me, "secret12").getAuthToken();
		assertEquals("new" + me + "@example.com", api.settings(token).getEmail());

		ChangePasswordActivity password = open(account, "settings_change_password", ChangePasswordActivity.class);
		EditText current = (EditText) password.findViewById(R.id.settings_change_password_current_password);
		// A wrong current password first, to check the error path before the real change.
		current.setText("wrong123");
		((EditText) password.findViewById(R.id.settings_change_password_new_password)).setText("better34");
		((EditText) password.findViewById(R.id.settings_change_password_new_password_confirmation)).setText("better34");
		click(password.findViewById(R.id.settings_change_password_submit));
		// The server's refusal shows as the error on the current password field.
		idleUntil(() -> current.getError() != null);
		assertEquals(password.getString(R.string.settings_change_password_current_password_incorrect_error), current.getError().toString());
		// secret12 is the password every member gets at registration.
		current.setText("secret12");
		click(password.findViewById(R.id.settings_change_password_submit));
		// The screen finishes only after a successful change, after which the new password logs
		// in.
		idleUntil(() -> password.isFinishing());
		assertNotNull(api.login(me, "better34"));
	}

	@Test
	public void settingsNotificationsFeedbackAboutAndBlockedProfiles() throws Exception {
		String me = StandIn.register("settings", Gender.FEMALE, TargetGender.MALE);
		SettingsActivity settings = settings(StandIn.startSignedIn(me));
		Api api = ApplicationUtils.getInstance(RuntimeEnvironment.getApplication(), Api.class);
		AuthToken token = api.login(me, "secret12").getAuthToken();

		NotificationsCenterActivity notifications = open(settings, "settings_notifications_center", NotificationsCenterActivity.class);
		// The notification checkboxes carry tags of the form channel:event and are searched from
		// the window's root view.
		CheckBox box = (CheckBox) notifications.getWindow().getDecorView().findViewWithTag("email:new_visitor");
		boolean was = box.isChecked();
		click(box);
		// The server setting must flip away from the box's earlier state, whichever that was.
		idleUntil(() -> api.settings(token).hasEmailNewVisitor() != was);

		FeedbackActivity feedback = open(settings, "settings_feedback", FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.feedback_comments)).setText("Nice app");
		click(feedback.findViewById(R.id.feedback_send_button));
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Sending feedback ends in an alert whose message is the feedback_sent text.
		assertEquals(feedback.getString(R.string.feedback_sent),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_message)).getText().toString());

		AboutActivity about = open(settings, "settings_about", AboutActivity.class);
		// The about page counts as ready once its WebView received content.
		idleUntil(() -> loaded(about));
		TextView links = (TextView) about.findViewById(R.id.site_content_links);
		// Each clickable span in the links text must open a SiteContentActivity that loads its
		// content; the spans are tried one after another from the about screen.
		for (ClickableSpan span : ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)) {
			span.onClick(links);
			SiteContentActivity page = next(about, SiteContentActivity.class);
			idleUntil(() -> loaded(page));
		}

		BlockedProfilesActivity blocked = open(settings, "settings_blocked_profiles", BlockedProfilesActivity.class);
		// A new member has blocked nobody, so the list's empty view shows.
		idleUntil(() -> blocked.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void subscriptionSplashChecksThePhoneNumberAndOpensSubscription() throws Exception {
		// The mutable package info held by Robolectric's package manager carries the app's
		// manifest metadata.
		Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(PACKAGE).applicationInfo.metaData;
		// With this flag and an install referrer set, SplashActivity routes to the carrier
		// subscription splash instead of the usual start.
		metaData.putBoolean("ilove.nonplaystore", true);
		SubscriptionManager.setInstallReferrer("utm_source=partner&utm_medium=cpc");
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			SubSplashActivity sub = next(splash, SubSplashActivity.class);
			EditText msisdn = (EditText) sub.findViewById(R.id.sub_editTextMsisdn);
			// The number field only becomes visible after a second of looper time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(View.VISIBLE, msisdn.getVisibility());
			// Too short a number: register answers with an alert dialog.
			msisdn.setText("0170");
			click(sub.findViewById(R.id.sub_splash_register));
			assertTrue(android.app.AlertDialog.class.isInstance(ShadowDialog.getLatestDialog()));
			msisdn.setText("+41 79 123 45 67");
			// The earlier alert is dismissed so that a showing latest dialog after the next click
			// must be a new one; this number is refused as well.
			ShadowDialog.getLatestDialog().dismiss();
			click(sub.findViewById(R.id.sub_splash_register));
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			// Spaces and a hyphen are accepted; this number leads on to SubActivity.
			msisdn.setText("0170 123-4567");
			click(sub.findViewById(R.id.sub_splash_register));
			SubActivity subscribe = next(sub, SubActivity.class);
			click(subscribe.findViewById(R.id.sub_activity_subscribe));
			// Subscribing makes the status view visible.
			assertEquals(View.VISIBLE, subscribe.findViewById(R.id.sub_activity_status).getVisibility());
		} finally {
			// Undone even when an assertion fails, since both settings change how SplashActivity
			// routes.
			metaData.remove("ilove.nonplaystore");
			SubscriptionManager.setInstallReferrer(null);
		}
	}

	// ------------------------------------------------------------------------------------------- steps

	/** The Play store stand-in, reachable as the store's billing service. */
	private static void installStore() {
		Application app = RuntimeEnvironment.getApplication();
		// The intent the billing helper binds with; both the action and the vending package must
		// match for the resolve info to apply.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = InAppBillingService.class.getName();
		// Lets the package manager resolve the bind intent to a service.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		// Lets bindService on the application hand back this InAppBillingService instance for that
		// intent.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), new InAppBillingService(app));
	}

	/** Runs the store's buy screen the host started (request 600) and hands its answer back. */
	private static void answerBuy(Activity host) {
		// The buy click must have started the store through an intent sender with request 600.
		assertEquals(600, shadowOf(host).getLastIntentSenderRequest().requestCode);
		// Sending the recorded intent sender starts the store's BuyActivity from the host.
		shadowOf(host).getLastIntentSenderRequest().send();
		InAppBillingService.BuyActivity store = next(host, InAppBillingService.BuyActivity.class);
		// The host is paused first so the result arrives as it does on a device, between pause and
		// resume; the app handles results after resume, as OnPostResumeActivityResultEvent shows.
		ReflectionHelpers.callInstanceMethod(Activity.class, host, "performPause");
		// The store's own result code and data are passed on unchanged, cancelled when no purchase
		// was set.
		shadowOf(host).callOnActivityResult(600, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
		// performResume is called reflectively with its boolean and reason arguments; the string
		// only labels the resume.
		ReflectionHelpers.callInstanceMethod(Activity.class, host, "performResume",
				ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "store answered"));
		// Runs everything the result and the resume posted, so the caller sees the outcome at
		// once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SettingsActivity settings(MainActivity main) {
		click(main.findViewById(R.id.people_side_navigation_settings));
		// The settings entry in the side navigation starts SettingsActivity.
		return next(main, SettingsActivity.class);
	}

	private static boolean loaded(Activity page) {
		// A page is loaded once its WebView received loadDataWithBaseURL.
		return shadowOf((WebView) page.findViewById(R.id.site_content_content)).getLastLoadDataWithBaseURL() != null;
	}

	/** Taps a preference once it leads somewhere and brings up the screen it opens. */
	private static <T extends Activity> T open(PreferenceActivity screen, String key, Class<T> type) throws Exception {
		// Preferences get their target intent asynchronously; clicking before that would lead
		// nowhere.
		idleUntil(() -> screen.findPreference(key).getIntent() != null);
		ListView list = screen.getListView();
		// Preference rows are found by identity with the Preference object, since the list holds
		// the preferences themselves; the matching position is clicked with no view.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == screen.findPreference(key)) {
				list.performItemClick(null, i, i);
			}
		}
		return next(screen, type);
	}
}
