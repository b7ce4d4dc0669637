/*
 * Robolectric tests that drive the app's passion, friend and photo-post screens from a signed-in
 * MainActivity, then check the outcome twice: on screen and by reading it back through the Api.
 * Members are set up first through StandIn.register and direct Api calls, and every api().login
 * call uses the password "secret12" for a registered name. myProfileHeader and profileHeader
 * navigate from the side navigation to a profile and tap one header counter; they return the
 * activity whose started intent next or nextController then picks up. Before any view search,
 * views() measures and lays out the tree so that list rows exist, and texts, passionView and find
 * all build on it.
 */
package com.solletor.android.ilove.feature;

import static com.solletor.android.ilove.StandIn.click;
import static com.solletor.android.ilove.StandIn.idleUntil;
import static com.solletor.android.ilove.StandIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.obnerio.ilove.api.Api;
import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.TargetGender;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.profile.passions.Passion;
import com.obnerio.ilove.api.login.LoggedUser;
import com.obnerio.ilove.api.posts.Post;
import com.obnerio.ilove.api.posts.PostCommentCriteria;
import com.obnerio.ilove.api.posts.PostImpl;
import com.obnerio.ilove.api.posts.PostLoveCriteria;
import com.obnerio.ilove.api.posts.PostLoves;
import com.obnerio.ilove.api.posts.PostsImpl;
import com.obnerio.ilove.api.posts.PostsCriteria;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.StandIn;
import com.solletor.android.ilove.feature.photos.PhotoEditActivity;
import com.solletor.android.ilove.feature.photos.PhotoUploadActivity;
import com.solletor.android.ilove.feature.profile.MyProfileFragment;
import com.solletor.android.ilove.feature.profile.ProfileActivity;
import com.solletor.android.ilove.feature.profile.friends.FriendsActivity;
import com.solletor.android.ilove.feature.profile.friends.MyFriendsActivity;
import com.solletor.android.ilove.feature.profile.passions.MyPassionsActivity;
import com.solletor.android.ilove.feature.profile.passions.PassionWrapper;
import com.solletor.android.ilove.feature.profile.passions.PassionsActivity;
import com.solletor.android.ilove.feature.profile.posts.PostGalleryActivity;
import com.solletor.android.ilove.feature.profile.posts.PostLoversDialog;
import com.solletor.android.ilove.feature.profile.posts.PostOverviewActivity;
import com.solletor.android.ilove.feature.profile.posts.PostsAdapter;
import com.solletor.android.ilove.feature.profile.posts.tags.HashTagTokenizer;
import com.solletor.android.ilove.feature.profile.posts.tags.UserTagsActivity;
import com.solletor.android.ilove.ui.PullableGridView;
import com.solletor.android.ilove.ui.PullableListView;
import com.solletor.android.ilove.util.ApplicationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Passions, friends and photo posts (J19-J21), from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PostsJobsTest {

	@Test
	public void managePassions() throws Exception {
		// Her passion is added through the Api before the app starts, so the app only ever sees it
		// as data from the server.
		String her = StandIn.register("passher", Gender.FEMALE, TargetGender.MALE);
		LoggedUser herLogin = api().login(her, "secret12");
		api().addPassion(herLogin.getAuthToken(), 7);
		String me = StandIn.register("passme", Gender.MALE, TargetGender.FEMALE);
		MainActivity main = StandIn.startSignedIn(me);

		// own passions: add Pizza (a tap on Sushi before is dropped, not sent), then remove it again
		MyPassionsActivity mine = next(myProfileHeader(main, R.id.my_profile_activity_header_passions), MyPassionsActivity.class);
		// Sushi is waited for first because the passion views only appear once the list has
		// loaded; clicking earlier would hit null.
		idleUntil(() -> passionView(mine, "Sushi") != null);
		click(passionView(mine, "Sushi"));
		// tapTwice waits for the view again before the second tap, because the list may rebuild
		// its rows between taps.
		tapTwice(mine, "Pizza");
		// passionType gives "" while the view is missing, so this poll cannot throw during a
		// reload.
		idleUntil(() -> passionType(mine, "Pizza").equals("OWNED"));
		// passionsOf builds "name:TYPE" strings, and containsAll does not depend on their order.
		assertTrue(passionsOf(me).containsAll(Arrays.asList("Pizza:OWNED", "Sushi:RECOMMENDED")));
		tapTwice(mine, "Pizza");
		idleUntil(() -> passionType(mine, "Pizza").equals("RECOMMENDED"));
		assertTrue(passionsOf(me).contains("Pizza:RECOMMENDED"));

		// her passions: adopt Pizza
		PassionsActivity hers = next(profileHeader(main, her, R.id.profile_activity_header_passions), PassionsActivity.class);
		tapTwice(hers, "Pizza");
		// On her list the adopted passion is shown as SHARED, while the read-back of my own list
		// at the next line expects OWNED for the same passion.
		idleUntil(() -> passionType(hers, "Pizza").equals("SHARED"));
		assertTrue(passionsOf(me).contains("Pizza:OWNED"));
	}

	@Test
	public void friendsOfMeAndOfHer() throws Exception {
		String her = StandIn.register("friendher", Gender.FEMALE, TargetGender.MALE);
		String me = StandIn.register("friendme", Gender.MALE, TargetGender.FEMALE);
		// Each member gets one Facebook friend whose id is "fb-" plus the member's name, so the
		// two lists differ and each name proves which list was loaded.
		StandIn.start().addFacebookFriend(me, "fb-" + me, "Anna Mine");
		StandIn.start().addFacebookFriend(her, "fb-" + her, "Bea Hers");
		MainActivity main = StandIn.startSignedIn(me);

		MyFriendsActivity mine = next(myProfileHeader(main, R.id.my_profile_activity_header_friends), MyFriendsActivity.class);
		// texts wraps each shown TextView's text in brackets, so "[Anna Mine]" matches only a view
		// whose whole text is that name, not a longer text that contains it.
		idleUntil(() -> texts(mine).contains("[Anna Mine]"));
		assertTrue(mine.findViewById(R.id.facebook_header_connect).isShown());
		// the connect header shows whole above the grid, which ends within the screen
		PullableGridView pull = (PullableGridView) mine.findViewById(R.id.profile_friends_list);
		View header = mine.findViewById(R.id.facebook_header_connect);
		// getTop and getBottom are relative to a view's own parent, so the header is lifted to
		// pull's direct child before its edges are compared with pull's height.
		while (header.getParent() != pull) {
			header = (View) header.getParent();
		}
		View grid = (View) pull.getRefreshableView().getParent();
		// Three checks: the header starts inside pull, the grid begins at or below the header's
		// bottom, and the grid's bottom fits within pull.
		assertTrue(header.getTop() >= 0 && grid.getTop() >= header.getBottom() && grid.getBottom() <= pull.getHeight());
		FriendsActivity hers = next(profileHeader(main, her, R.id.profile_activity_header_friends), FriendsActivity.class);
		idleUntil(() -> texts(hers).contains("[Bea Hers]"));
	}

	@Test
	public void uploadEditSetAsProfileAndDeletePhotos() throws Exception {
		String me = StandIn.register("photome", Gender.MALE, TargetGender.FEMALE);
		// Drops the first seven characters, the length of "photome", so the tag carries whatever
		// the registered name has after that prefix.
		String tag = "sun" + me.substring(7);
		LoggedUser login = api().login(me, "secret12");
		// The existing post carries the hashtag tag+"set". Lookups for the tag's prefix therefore
		// find exactly one completion, which the wait at 153 relies on.
		api().postCreateImage(login.getAuthToken(), new byte[] {1, 2, 3}, "first #" + tag + "set", false);
		MainActivity main = StandIn.startSignedIn(me);

		// upload with a caption whose hashtag is completed from the stand-in's hashtags
		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A real 40×30 PNG is written so that the upload screen gets a readable image behind
			// the intent's file Uri.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		PhotoUploadActivity upload = Robolectric.buildActivity(PhotoUploadActivity.class,
				new Intent("upload", Uri.fromFile(file), main, PhotoUploadActivity.class)).setup().get();
		MultiAutoCompleteTextView caption = (MultiAutoCompleteTextView) upload.findViewById(R.id.photo_edit_image_caption);
		caption.setText("Evening #");
		// The cursor goes to the end before the tag is appended, so the tokenizer sees "#"+tag as
		// the word being written.
		caption.setSelection(caption.length());
		caption.getText().append(tag);
		// Filtering runs asynchronously, so the dropdown is opened only once the adapter offers
		// its single hashtag.
		idleUntil(() -> caption.getAdapter().getCount() == 1);
		caption.showDropDown();
		// AutoCompleteTextView keeps its ListPopupWindow in the private field mPopup. Reflection
		// reaches it so that performItemClick(0) can choose the first suggestion the way a tap
		// would.
		Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
		popup.setAccessible(true);
		((ListPopupWindow) popup.get(caption)).performItemClick(0);
		// The chosen hashtag replaces the typed part: "#"+tag becomes "#"+tag+"set".
		// terminateToken then adds the trailing space.
		assertEquals("Evening #" + tag + "set ", caption.getText().toString());
		click(upload.findViewById(R.id.photo_edit_save));
		idleUntil(upload::isFinishing);
		// Newest first: the new upload comes before the post made at 139.
		assertEquals(Arrays.asList("Evening #" + tag + "set", "first #" + tag + "set"), captions(login));

		// browse, opening on the profile picture (the first post): edit its caption
		ActivityController<PostOverviewActivity> overview = nextController(myProfileHeader(main, R.id.my_profile_activity_header_photos), PostOverviewActivity.class);
		idleUntil(() -> overview.get().findViewById(R.id.post_overview_post_gallery_button_bar).isShown());
		shadowOf(overview.get()).clickMenuItem(R.id.photo_viewer_menu_edit);
		PhotoEditActivity edit = next(overview.get(), PhotoEditActivity.class);
		((EditText) edit.findViewById(R.id.photo_edit_image_caption)).setText("Edited");
		click(edit.findViewById(R.id.photo_edit_save));
		idleUntil(edit::isFinishing);
		// Only the first post's caption changed, to "Edited"; the upload keeps its caption.
		assertEquals(Arrays.asList("Evening #" + tag + "set", "Edited"), captions(login));

		// pick the uploaded one in the gallery, make it the profile picture, then delete it
		click(overview.get().findViewById(R.id.post_overview_post_gallery_button_bar));
		// peekNextStartedActivity leaves the intent queued, so next() can still start the gallery
		// from it. The copy kept here names the request that receiveResult answers.
		Intent toGallery = shadowOf(overview.get()).peekNextStartedActivity();
		PostGalleryActivity gallery = next(overview.get(), PostGalleryActivity.class);
		// The overview is paused while the gallery is in front, so delivering the result and
		// resuming follow the activity lifecycle.
		overview.pause();
		click(find(gallery.getWindow().getDecorView(), R.id.post_gallery_row_image_right));
		// Choosing a picture ends the gallery at once, with its result intent set.
		assertTrue(gallery.isFinishing());
		shadowOf(overview.get()).receiveResult(toGallery, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
		overview.resume().postResume();
		// Index 0 is the newest image post, the upload, matching the order seen at 161.
		Post uploaded = api().postsOfImages(login.getAuthToken(), me, PostsCriteria.newCriteria()).get(0);
		shadowOf(overview.get()).clickMenuItem(R.id.photo_viewer_menu_set_as_profile);
		// Polls the server until the profile picture URL names the upload's image as "p<id>.".
		idleUntil(() -> api().myProfile(login.getAuthToken()).getProfilePictureUrl().toString().contains("p" + uploaded.getImage().getId() + "."));
		shadowOf(overview.get()).clickMenuItem(R.id.photo_viewer_menu_delete);
		// The delete action asks for confirmation first; this taps the dialog's positive button.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive_button));
		idleUntil(() -> captions(login).size() == 1);
		assertEquals(Arrays.asList("Edited"), captions(login));

		// back on the own profile, once the app has the deletion, the photos counter has lost the deleted one
		idleUntil(() -> ((ViewPager) overview.get().findViewById(R.id.posts_pager)).getAdapter().getCount() == 1);
		shadowOf(overview.get()).clickMenuItem(android.R.id.home);
		// After Up is pressed, StandIn.returnResult is called with the overview and main. Once
		// that is done, the photos header counter is expected to read 1.
		StandIn.returnResult(overview.get(), main);
		idleUntil(() -> ((TextView) main.findViewById(R.id.my_profile_activity_header_photos)).getText().toString().equals("1"));
	}

	@Test
	public void loveCommentAndFollowHashtagOfHerPhoto() throws Exception {
		String her = StandIn.register("loveher", Gender.FEMALE, TargetGender.MALE);
		// As at 137, the seven dropped characters are the length of "loveher".
		String tag = "beach" + her.substring(7);
		LoggedUser herLogin = api().login(her, "secret12");
		Post post = api().postCreateImage(herLogin.getAuthToken(), new byte[] {1, 2, 3}, "At the #" + tag, false);
		String me = StandIn.register("loveme", Gender.MALE, TargetGender.FEMALE);
		MainActivity main = StandIn.startSignedIn(me);

		PostOverviewActivity overview = next(profileHeader(main, her, R.id.profile_activity_header_photos), PostOverviewActivity.class);
		idleUntil(() -> overview.findViewById(R.id.post_loving_count) != null);
		click(overview.findViewById(R.id.post_overview_post_like_button_bar));
		// A tap on the like button toggles the love; the server's list of lovers shows when it has
		// arrived.
		idleUntil(() -> lovers(herLogin, her, post).size() == 1);
		click(overview.findViewById(R.id.post_loving_count));
		Dialog lovers = ShadowDialog.getLatestDialog();
		assertTrue(lovers instanceof PostLoversDialog);
		// The lovers dialog lists the liking member by username.
		idleUntil(() -> texts(lovers.getWindow().getDecorView()).contains("[" + me + "]"));
		lovers.dismiss();
		// A second tap on the same button removes the love again.
		click(overview.findViewById(R.id.post_overview_post_like_button_bar));
		idleUntil(() -> lovers(herLogin, her, post).isEmpty());

		click(overview.findViewById(R.id.post_overview_post_comment_button_bar));
		// The comment button opens the input as a dialog, which is then the latest one.
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.photo_comments_input)).setText("Lovely");
		click(input.findViewById(R.id.photo_comments_input_send));
		// Two waits follow: first until the server holds the comment, then until the overview
		// shows it.
		idleUntil(() -> comments(herLogin, her, post) == 1);
		idleUntil(() -> texts(overview).contains("[Lovely]"));
		// The delete menu button sits inside the comment row, so it is found by walking the
		// laid-out window rather than through findViewById on the activity.
		click(find(overview.getWindow().getDecorView(), R.id.photo_comment_delete_menu));
		// performIdentifierAction chooses the delete item of the popup menu as a tap on it would.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.post_comment_menu_delete, 0);
		idleUntil(() -> comments(herLogin, her, post) == 0);

		TextView caption = (TextView) overview.findViewById(R.id.post_image_caption);
		// The caption has one hashtag, so spans[0] is its link; clicking it opens the tag's post
		// list.
		ClickableSpan[] spans = ((Spanned) caption.getText()).getSpans(0, caption.length(), ClickableSpan.class);
		spans[0].onClick(caption);
		UserTagsActivity tagged = next(overview, UserTagsActivity.class);
		// In the tag's post list the caption row is expected without its '#'.
		idleUntil(() -> texts(tagged).contains("[At the " + tag + "]"));
		// a post that is not an image post has no row to show it, so the list leaves it out
		ListView list = ((PullableListView) tagged.findViewById(R.id.tag_posts_list)).getRefreshableView();
		PostsAdapter posts = (PostsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		posts.addAll(new PostsImpl(new PostImpl(post.getId() + 1, post.getAuthor(), "Text", null, new Date(), 0, false, 0, null)), false);
		// The count stays 1 after the added post, so only the image post is shown.
		assertEquals(1, posts.getCount());
	}

	/** The hashtag being written is the word after the nearest '#'; a completed one ends with a space. */
	@Test
	public void hashTagTokens() {
		HashTagTokenizer tokenizer = new HashTagTokenizer();
		// For "Evening #sun" with the cursor at 12, the start is 9, the index just after the '#'.
		assertEquals(9, tokenizer.findTokenStart("Evening #sun", 12));
		// With no '#' before the cursor, the start equals the cursor (11), so no hashtag is being
		// written.
		assertEquals(11, tokenizer.findTokenStart("Evening sun", 11));
		// From index 1 in "#sun #set", the token ends at 4, the space before the next hashtag.
		assertEquals(4, tokenizer.findTokenEnd("#sun #set", 1));
		assertEquals("sunset ", tokenizer.terminateToken("sunset").toString());
		// A token that already ends with a space gets no second one.
		assertEquals("sunset ", tokenizer.terminateToken("sunset ").toString());
	}

	/**
	 * The tests reach the server through the same ApplicationUtils lookup over the Robolectric
	 * application.
	 */
	private static Api api() {
		return ApplicationUtils.getInstance(RuntimeEnvironment.getApplication(), Api.class);
	}

	/**
	 * Each call logs in again to get a fresh token and the member's permalink.
	 */
	private static List<String> passionsOf(String username) throws Exception {
		LoggedUser login = api().login(username, "secret12");
		List<String> passions = new ArrayList<String>();
		for (Passion p : api().passionsOf(login.getAuthToken(), login.getProfile().getPermalink(), true).getPassions()) {
			passions.add(p.getName() + ":" + p.getType());
		}
		return passions;
	}

	/**
	 * Captions come back in the order the Api lists the posts, which the assertions above treat as
	 * newest first.
	 */
	private static List<String> captions(LoggedUser login) throws Exception {
		List<String> captions = new ArrayList<String>();
		for (Post post : api().postsOfImages(login.getAuthToken(), login.getProfile().getPermalink(), PostsCriteria.newCriteria()).getPosts()) {
			captions.add(post.getImage().getCaption());
		}
		return captions;
	}

	private static PostLoves lovers(LoggedUser login, String author, Post post) {
		return api().postLoves(login.getAuthToken(), author, post.getId(), PostLoveCriteria.newCriteria());
	}

	private static int comments(LoggedUser login, String author, Post post) {
		return api().postComments(login.getAuthToken(), author, post.getId(), PostCommentCriteria.newCriteria()).size();
	}

	/** As StandIn.next, keeping the controller so that results can be returned to the activity. */
	private static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Opens the own profile from the drawer and taps a header counter; returns the activity that starts the next screen. */
	private static Activity myProfileHeader(MainActivity main, int counter) throws Exception {
		click(main.findViewById(R.id.people_side_navigation_my_profile));
		idleUntil(() -> main.findViewById(R.id.my_profile_user_posts) != null && main.getSupportFragmentManager()
				.findFragmentById(R.id.side_navigation_main_content) instanceof MyProfileFragment);
		return tapHeader(main, R.id.my_profile_user_posts, counter);
	}

	/** Finds a member by username on the matches screen, opens the profile and taps a header counter. */
	private static Activity profileHeader(MainActivity main, String username, int counter) throws Exception {
		click(main.findViewById(R.id.people_side_navigation_matches));
		idleUntil(() -> main.findViewById(R.id.matches_username_search_text) != null);
		GridView grid = (GridView) ((PullableGridView) main.findViewById(R.id.list_of_profiles)).getRefreshableView();
		// the first search by criteria is in before the search by username
		idleUntil(() -> grid.getCount() > 0);
		((EditText) main.findViewById(R.id.matches_username_search_text)).setText(username);
		click(main.findViewById(R.id.matches_username_search_button));
		// Waits until the grid holds exactly the searched member, so that position 0 is that
		// member.
		idleUntil(() -> grid.getCount() == 1 && ((UserProfile) grid.getItemAtPosition(0)).getUsername().equals(username));
		grid.performItemClick(null, 0, 0);
		ProfileActivity profile = next(main, ProfileActivity.class);
		return tapHeader(profile, R.id.profile_user_posts, counter);
	}

	/** Taps a counter in a profile's list header once the loaded profile has wired it (posts may have scrolled the header away). */
	private static Activity tapHeader(Activity activity, int list, int counter) throws Exception {
		// A header with a click listener shows that the loaded profile has wired it; tapping
		// before that would do nothing.
		idleUntil(() -> header(activity, list, counter) != null && header(activity, list, counter).hasOnClickListeners());
		click(header(activity, list, counter));
		return activity;
	}

	/**
	 * For header positions, HeaderViewListAdapter.getView returns the header view itself. The
	 * counter found here is therefore the live one, even when scrolling has taken it off screen.
	 * Null until the list and its adapter exist.
	 */
	private static View header(Activity activity, int list, int counter) {
		ListView listView = (ListView) activity.findViewById(list);
		return listView == null || listView.getAdapter() == null ? null
				: ((HeaderViewListAdapter) listView.getAdapter()).getView(0, null, listView).findViewById(counter);
	}

	/**
	 * The view is looked up again before each tap, since the first tap may replace the row.
	 */
	private static void tapTwice(Activity activity, String name) throws Exception {
		for (int i = 0; i < 2; i++) {
			idleUntil(() -> passionView(activity, name) != null);
			click(passionView(activity, name));
		}
	}

	/**
	 * The wrapper's type is turned into text with String.valueOf, and the tests compare it with
	 * the names "OWNED", "RECOMMENDED" and "SHARED".
	 */
	private static String passionType(Activity activity, String name) {
		View view = passionView(activity, name);
		return view == null ? "" : String.valueOf(((PassionWrapper) view.getTag()).getType());
	}

	/**
	 * Only shown views count, so a hidden row with the same name is skipped. The first match in
	 * depth-first order wins.
	 */
	private static View passionView(Activity activity, String name) {
		for (View v : views(activity.getWindow().getDecorView())) {
			if (v.getTag() instanceof PassionWrapper && v.isShown() && name.equals(((PassionWrapper) v.getTag()).getName())) {
				return v;
			}
		}
		return null;
	}

	/**
	 * The root itself is checked first. Null when no view has the id.
	 */
	private static View find(View root, int id) {
		for (View v : views(root)) {
			if (v.getId() == id) {
				return v;
			}
		}
		return null;
	}

	private static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static String texts(View root) {
		StringBuilder out = new StringBuilder();
		for (View v : views(root)) {
			if (v instanceof TextView && v.isShown()) {
				out.append('[').append(((TextView) v).getText()).append(']');
			}
		}
		return out.toString();
	}

	/** The views under root once laid out (lists create their rows only then). */
	private static List<View> views(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		List<View> out = new ArrayList<View>();
		collect(root, out);
		return out;
	}

	/**
	 * Pre-order and depth-first: each view comes before its children, and children follow in index
	 * order.
	 */
	private static void collect(View view, List<View> out) {
		out.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
