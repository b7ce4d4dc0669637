/*
 * Robolectric tests that drive the app's screens for messages, ice breakers, virtual gifts and
 * in-app notifications, checking both what the screens show and what the Api reports afterwards.
 * Each test registers its own members through StandIn and opens the app signed in as one of them.
 * Before asserting, it waits with idleUntil for the asynchronous answers. The private helpers
 * chain the common paths: profile finds a member through the username search of the matches
 * screen, threadFromProfile opens a message thread from that profile, and send, wink, alert and
 * confirm act on the thread and the app's dialogs. text and texts flatten a view tree, rows drawn
 * by adapters included, into one newline-separated string that the waits search.
 */
package com.solletor.android.ilove.feature;

import static com.solletor.android.ilove.StandIn.click;
import static com.solletor.android.ilove.StandIn.idleUntil;
import static com.solletor.android.ilove.StandIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnerio.ilove.api.Api;
import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.TargetGender;
import com.obnerio.ilove.api.domain.communication.ConversationCriteria;
import com.obnerio.ilove.api.login.LoggedUser;
import com.obnerio.ilove.api.posts.Post;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.StandIn;
import com.solletor.android.ilove.feature.communication.CommunicationFragment;
import com.solletor.android.ilove.feature.communication.CommunicationThreadActivity;
import com.solletor.android.ilove.feature.inappnotifications.InAppNotificationsFragment;
import com.solletor.android.ilove.feature.matches.MatchesFragment;
import com.solletor.android.ilove.feature.profile.posts.PostOverviewActivity;
import com.solletor.android.ilove.feature.profile.ProfileActivity;
import com.solletor.android.ilove.feature.virtualgift.VirtualGiftPickerActivity;
import com.solletor.android.ilove.freemium.CreditsDetailsActivityHost;
import com.solletor.android.ilove.ui.PullableGridView;
import com.solletor.android.ilove.ui.PullableListView;
import com.solletor.android.ilove.ui.userprofile.UserProfilesPaginatedGridView;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.solletor.android.ilove.util.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** J11 messages, J12 ice breakers, J13 virtual gifts, J15 in-app notifications. */
@RunWith(RobolectricTestRunner.class)
public class MessagingJobsTest {

	@Test
	public void messageFromProfileReachesInboxAndCanBeDeleted() throws Exception {
		String me = StandIn.register("writer", Gender.MALE, TargetGender.FEMALE);
		String her = StandIn.register("reader", Gender.FEMALE, TargetGender.MALE);

		CommunicationThreadActivity thread = threadFromProfile(me, her);
		int credits = StandIn.start().credits(me);
		send(thread, "Hello there");
		send(thread, "Still there?");
		// Two sends at the 2 credits the thread's teaser announces take 4 off the balance read
		// before sending.
		assertEquals(credits - 4, StandIn.start().credits(me));
		// my own messages show on my side of the thread
		ListView sent = ((PullableListView) thread.findViewById(R.id.communication_thread_list)).getRefreshableView();
		// Draws the first row straight from the adapter wrapped inside the header adapter, so the
		// check doesn't depend on the list having laid out its children.
		LinearLayout row = (LinearLayout) ((HeaderViewListAdapter) sent.getAdapter()).getWrappedAdapter().getView(0, null, sent);
		// Masking keeps only the horizontal part of the row's gravity, so a vertical setting can't
		// spoil the comparison.
		assertEquals(Gravity.RIGHT, row.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

		MainActivity main = StandIn.startSignedIn(her);
		// the drawer counts her unread conversation until she reads it
		idleUntil(() -> StandIn.drawerText(main, R.id.people_side_navigation_messages_bluepill).equals("1"));
		// Opens the messages entry of the drawer, waits until CommunicationFragment fills the main
		// content, then takes its inbox list.
		ListView inbox = list(drawer(main, R.id.people_side_navigation_messages, CommunicationFragment.class), R.id.communication_inbox_list);
		idleUntil(() -> text(inbox).contains(me));
		// Position 1 is the offset the tests use for the first entry of these drawer lists; the
		// notifications tests click the same position.
		inbox.performItemClick(null, 1, 0);
		CommunicationThreadActivity read = next(main, CommunicationThreadActivity.class);
		ListView messages = ((PullableListView) read.findViewById(R.id.communication_thread_list)).getRefreshableView();
		// Waits for the second message, so the first has surely arrived as well before the order
		// is compared.
		idleUntil(() -> text(messages).contains("Still there?"));
		// sent within a second, they read in the order of sending
		assertTrue(text(messages).indexOf("Hello there") < text(messages).indexOf("Still there?"));
		// Once the thread is read, the bluepill shows an empty text rather than "0".
		assertEquals("", StandIn.drawerText(main, R.id.people_side_navigation_messages_bluepill));

		// Calls the long-click listener directly, with no row view, which raises the dialog that
		// confirm then accepts.
		inbox.getOnItemLongClickListener().onItemLongClick(inbox, null, 1, 0);
		confirm();
		idleUntil(() -> !text(inbox).contains(me));
		// Checked on the service side too: the conversation the Api returns for this pair is
		// empty, so messages yields an empty string.
		assertEquals("", messages(her, me));
	}

	/** Messages cost credits: with too few left, sending leads to the credits screen, which asks for a purchase. */
	@Test
	public void messageWithoutCreditsLeadsToCredits() throws Exception {
		String me = StandIn.register("poor", Gender.MALE, TargetGender.FEMALE);
		CommunicationThreadActivity thread = threadFromProfile(me, StandIn.register("rich", Gender.FEMALE, TargetGender.MALE));
		send(thread, "One");
		// refused for another reason than credits: the service's reason shows
		((EditText) thread.findViewById(R.id.communication_thread_input)).setText("x".repeat(2001));
		click(thread.findViewById(R.id.communication_thread_send));
		assertEquals("Your message is too long", alert());
		confirm();
		send(thread, "Two");
		((EditText) thread.findViewById(R.id.communication_thread_input)).setText("Three");
		click(thread.findViewById(R.id.communication_thread_send));
		// This dialog is the one about credits; confirming it leads on to the credits screen.
		confirm();
		CreditsDetailsActivityHost credits = next(thread, CreditsDetailsActivityHost.class);
		idleUntil(() -> text(credits.findViewById(R.id.freemium_credits_teaser)).contains("Get a flirt package"));
		// Two paid messages leave 1 credit, fewer than the 2 a message costs. That is why Three
		// was refused; the refused long message and Three took nothing.
		assertEquals(1, StandIn.start().credits(me));
	}

	@Test
	public void iceBreakerFromProfileArrivesAsMessage() throws Exception {
		String me = StandIn.register("winker", Gender.MALE, TargetGender.FEMALE);
		String her = StandIn.register("winked", Gender.FEMALE, TargetGender.MALE);

		// Index 0 picks the cheapest ice breaker in the dialog.
		wink(profile(StandIn.startSignedIn(me), her), 0);
		// Polls the Api until the ice breaker's text shows up among her messages from him, as an
		// ordinary message.
		idleUntil(() -> messages(her, me).contains("Hi there! How is your day going?"));
	}

	/** An ice breaker the member can't pay for leads to the credits screen. */
	@Test
	public void iceBreakerWithoutCreditsLeadsToCredits() throws Exception {
		String me = StandIn.register("shy", Gender.MALE, TargetGender.FEMALE);
		ProfileActivity profile = profile(StandIn.startSignedIn(me), StandIn.register("bold", Gender.FEMALE, TargetGender.MALE));
		// Index 3 picks the fourth ice breaker in price order; once it is paid, the balance is 2.
		wink(profile, 3);
		idleUntil(() -> StandIn.start().credits(me) == 2);
		wink(profile, 3);
		// The credits dialog for an ice breaker must not use wording about gifts.
		assertFalse(alert().contains("gift"));
		confirm();
		next(profile, CreditsDetailsActivityHost.class);
		// The refused ice breaker costs nothing, so the balance stays at 2.
		assertEquals(2, StandIn.start().credits(me));
	}

	@Test
	public void giftFromProfileCostsCreditsAndTooFewLeadToCredits() throws Exception {
		String me = StandIn.register("giver", Gender.MALE, TargetGender.FEMALE);
		String her = StandIn.register("gifted", Gender.FEMALE, TargetGender.MALE);
		// Kept in a variable, so the balance is read from the same server before and after each
		// gift.
		StandInServer server = StandIn.start();

		ProfileActivity profile = profile(StandIn.startSignedIn(me), her);
		int credits = server.credits(me);
		click(profile.findViewById(R.id.profile_send_virtual_gift_button_bar));
		VirtualGiftPickerActivity picker = next(profile, VirtualGiftPickerActivity.class);
		AdapterView<?> gifts = ((PullableGridView) picker.findViewById(R.id.virtual_gift_list)).getRefreshableView();
		// Waits until the picker's grid holds all 5 gifts, so the click lands on a loaded item.
		idleUntil(() -> gifts.getAdapter().getCount() == 5);
		gifts.performItemClick(null, 0, 0);
		// The picker finishing is the sign that the gift went through.
		idleUntil(picker::isFinishing);
		// The first gift costs 5 credits.
		assertEquals(credits - 5, server.credits(me));

		click(profile.findViewById(R.id.profile_send_virtual_gift_button_bar));
		VirtualGiftPickerActivity again = next(profile, VirtualGiftPickerActivity.class);
		AdapterView<?> more = ((PullableGridView) again.findViewById(R.id.virtual_gift_list)).getRefreshableView();
		idleUntil(() -> more.getAdapter().getCount() == 5);
		// Position 4 is the last of the 5 gifts; the balance left can't pay it, so a dialog shows
		// and confirm leads on to credits.
		more.performItemClick(null, 4, 0);
		confirm();
		next(again, CreditsDetailsActivityHost.class);
		// The refused gift takes nothing: the balance is still the one after the first gift.
		assertEquals(credits - 5, server.credits(me));
	}

	@Test
	public void notificationsListAndOpenTheirMember() throws Exception {
		String me = StandIn.register("fan", Gender.MALE, TargetGender.FEMALE);
		String her = StandIn.register("star", Gender.FEMALE, TargetGender.MALE);
		Api api = ApplicationUtils.getInstance(RuntimeEnvironment.getApplication(), Api.class);
		// Both members sign in through the Api directly, with no screens, to set up mutual
		// favourites.
		LoggedUser fan = api.login(me, "secret12"), star = api.login(her, "secret12");
		api.addToFavorites(fan.getAuthToken(), star.getAuthToken().getPermalink());
		// Each favourites the other, which gives the notification that reads "You and ... like
		// each other".
		api.addToFavorites(star.getAuthToken(), fan.getAuthToken().getPermalink());

		MainActivity main = StandIn.startSignedIn(me);
		// the count the drawer shows, as the server's answers tell it
		idleUntil(() -> SharedPreferenceUtils.getUnreadInAppNotificationCount(main) == 1);
		ListView list = list(drawer(main, R.id.people_side_navigation_inapp_notifications, InAppNotificationsFragment.class), R.id.inappnotifications_list);
		idleUntil(() -> text(list).contains("You and " + her + " like each other"));
		// Opening the notifications list sets the stored count back to 0.
		assertEquals(0, SharedPreferenceUtils.getUnreadInAppNotificationCount(main));
		list.performItemClick(null, 1, 0);
		ProfileActivity profile = next(main, ProfileActivity.class);
		// The profile is hers once her username appears among the texts of its window.
		idleUntil(() -> text(profile.getWindow().getDecorView()).contains(her));
	}

	/** A love or a comment on one of my photos opens that photo, not the member's profile. */
	@Test
	public void loveNotificationOpensThePhoto() throws Exception {
		String me = StandIn.register("poser", Gender.MALE, TargetGender.FEMALE);
		String her = StandIn.register("lover", Gender.FEMALE, TargetGender.MALE);
		Api api = ApplicationUtils.getInstance(RuntimeEnvironment.getApplication(), Api.class);
		LoggedUser mine = api.login(me, "secret12");
		// A post made of three bytes is enough here; only the id it gets back is used.
		Post post = api.postCreateImage(mine.getAuthToken(), new byte[] {1, 2, 3}, "Me", false);
		// She loves his post, which gives him a love notification for that photo.
		api.postLove(api.login(her, "secret12").getAuthToken(), mine.getAuthToken().getPermalink(), post.getId());

		MainActivity main = StandIn.startSignedIn(me);
		ListView list = list(drawer(main, R.id.people_side_navigation_inapp_notifications, InAppNotificationsFragment.class), R.id.inappnotifications_list);
		idleUntil(() -> text(list).contains(her + " loves your photo"));
		list.performItemClick(null, 1, 0);
		// Reads the intent that was started rather than waiting for an activity, since only its
		// target and extra are checked.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PostOverviewActivity.class.getName(), intent.getComponent().getClassName());
		// The post id travels as the int extra initialPostId; a missing extra reads as the default
		// 0 and fails the check.
		assertEquals((int) post.getId(), intent.getIntExtra("initialPostId", 0));
	}

	/** Finds the member by username on the matches screen and opens the profile. */
	private static ProfileActivity profile(MainActivity main, String username) throws Exception {
		// Waits until the matches screen fills the main content.
		idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.side_navigation_main_content) instanceof MatchesFragment);
		AdapterView<?> grid = ((UserProfilesPaginatedGridView) main.findViewById(R.id.list_of_profiles)).getRefreshableView();
		// the first search by criteria is in before the search by username
		idleUntil(() -> grid.getAdapter().getCount() > 0);
		((EditText) main.findViewById(R.id.matches_username_search_text)).setText(username);
		click(main.findViewById(R.id.matches_username_search_button));
		// Waits for exactly one result, and that result must be the member searched for.
		idleUntil(() -> grid.getAdapter().getCount() == 1 && text(grid).contains(username));
		grid.performItemClick(null, 0, 0);
		return next(main, ProfileActivity.class);
	}

	private static CommunicationThreadActivity threadFromProfile(String me, String her) throws Exception {
		ProfileActivity profile = profile(StandIn.startSignedIn(me), her);
		click(profile.findViewById(R.id.profile_send_message_button_bar));
		CommunicationThreadActivity thread = next(profile, CommunicationThreadActivity.class);
		// The teaser's price is the sign that the thread has loaded, and the credit sums in these
		// tests rely on it: 2 credits a message.
		idleUntil(() -> text(thread.findViewById(R.id.communication_thread_teaser)).contains("costs 2 credits"));
		return thread;
	}

	private static void send(CommunicationThreadActivity thread, String text) throws Exception {
		ListView list = ((PullableListView) thread.findViewById(R.id.communication_thread_list)).getRefreshableView();
		// Takes the row count before sending, so the wait below needs a new row as well as the
		// text, and an earlier message with the same words can't satisfy it.
		int count = list.getAdapter().getCount();
		((EditText) thread.findViewById(R.id.communication_thread_input)).setText(text);
		click(thread.findViewById(R.id.communication_thread_send));
		idleUntil(() -> list.getAdapter().getCount() > count && text(list).contains(text));
	}

	private static Fragment drawer(MainActivity main, int entry, Class<? extends Fragment> type) throws Exception {
		click(main.findViewById(entry));
		idleUntil(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.side_navigation_main_content)));
		// Read again after the wait, so the fragment returned is the one that passed the type
		// check.
		return main.getSupportFragmentManager().findFragmentById(R.id.side_navigation_main_content);
	}

	private static ListView list(Fragment fragment, int id) {
		// getRefreshableView returns the ListView inside the pulling wrapper.
		return ((PullableListView) fragment.getView().findViewById(id)).getRefreshableView();
	}

	/** The texts of the messages the member has from the other one, as the stand-in keeps them. */
	private static String messages(String login, String other) throws Exception {
		Api api = ApplicationUtils.getInstance(RuntimeEnvironment.getApplication(), Api.class);
		LoggedUser user = api.login(login, "secret12");
		StringBuilder texts = new StringBuilder();
		// Loads the conversation with the other member's permalink and joins each message text
		// with a newline; an empty conversation gives an empty string.
		api.inbox(user.getAuthToken(), ConversationCriteria.newCriteria(),
				api.login(other, "secret12").getAuthToken().getPermalink()).getMessages().forEach(m -> texts.append(m.getText()).append('\n'));
		return texts.toString();
	}

	/** Picks the ice breaker at that place (cheapest first) in the profile's ice breaker dialog. */
	private static void wink(ProfileActivity profile, int which) throws Exception {
		// Remembers the latest dialog, so the wait can tell when the ice breaker dialog is a new
		// one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(profile.findViewById(R.id.profile_send_wink_button_bar));
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		// Clicks the item through Robolectric's shadow of the dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	/** The message of the app's alert dialog, once it shows. */
	private static String alert() throws Exception {
		// A dialog only counts once it is showing; one already dismissed doesn't.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_message)).getText().toString();
	}

	/** Confirms the app's latest alert dialog. */
	private static void confirm() throws Exception {
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive_button));
	}

	/** Every text in the view; for a list, in the rows its adapter draws. */
	private static String text(View view) {
		StringBuilder out = new StringBuilder();
		// First the view's own texts; then, for an AdapterView, each row is drawn anew by the
		// adapter, so rows off screen or not yet laid out are searched too.
		texts(view, out);
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				texts(list.getAdapter().getView(i, null, list), out);
			}
		}
		return out.toString();
	}

	/**
	 * Depth-first: a TextView's text, then the texts of a group's children in order, each followed
	 * by a newline.
	 */
	private static void texts(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
