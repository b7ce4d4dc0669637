package com.solletor.android.ilove.feature;

import static com.solletor.android.ilove.StandIn.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.obnerio.ilove.api.Api;
import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.TargetGender;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchProfileImpl;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchResults;
import com.obnerio.ilove.api.login.AuthToken;
import com.obnerio.ilove.api.search.SearchCriteria;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.StandIn;
import com.solletor.android.ilove.feature.passionmatch.PassionMatchFragment;
import com.solletor.android.ilove.feature.profile.MyProfileFragment;
import com.obnerio.ilove.api.login.LoggedUser;
import com.solletor.android.ilove.api.AsyncApi;
import com.solletor.android.ilove.api.AsyncCallback;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.splash.SplashActivity;
import com.solletor.android.ilove.util.ApplicationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The own profile: passion match, viewing and editing it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	@Test
	public void myProfileShowsProfilePostsAndCounters() throws Exception {
		String me = StandIn.register("mine", Gender.FEMALE, TargetGender.MALE);
		AuthToken token = photo(me);
		MainActivity main = signedIn(me);
		click(main.findViewById(R.id.people_side_navigation_my_profile));
		StandIn.idleUntil(() -> fragment(main) instanceof MyProfileFragment);
		StandIn.idleUntil(() -> ((TextView) main.findViewById(R.id.profile_user_name)).getText().toString().equals(me));
		assertEquals("1", ((TextView) main.findViewById(R.id.my_profile_activity_header_photos)).getText().toString());
		android.widget.ListView posts = (android.widget.ListView) main.findViewById(R.id.my_profile_user_posts);
		StandIn.idleUntil(() -> posts.getAdapter().getCount() > posts.getHeaderViewsCount() + posts.getFooterViewsCount());
	}

	@Test
	public void passionMatchPlaysAndShowsAMatch() throws Exception {
		String me = StandIn.register("player", Gender.MALE, TargetGender.FEMALE);
		String her = StandIn.register("liker", Gender.FEMALE, TargetGender.MALE);
		Integer myId = api().myProfile(photo(me)).getId();
		AuthToken herToken = photo(her);
		Api api = api();
		PassionMatchResults likes = new PassionMatchResults();
		likes.addLikes(new PassionMatchProfileImpl(myId, me, me, 30, Gender.MALE, null, null, null, null, null, false, 0, 0, 0));
		api.passionMatchSendResults(herToken, SearchCriteria.newCriteria(), likes, false, null);

		MainActivity main = signedIn(me);
		click(main.findViewById(R.id.people_side_navigation_passion_match));
		TextView title = (TextView) main.findViewById(R.id.passion_match_card_title);
		StandIn.idleUntil(() -> title.getText().length() > 0);
		System.out.println("card: " + title.getText());
	}

	private static Object fragment(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.side_navigation_main_content);
	}

	/**
	 * Signs in as StandIn.startSignedIn does; the app then uses the signed-in member once, as the
	 * sign-in screen's next screen does, which stores the session the launcher looks for.
	 */
	private static MainActivity signedIn(String username) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LoggedUser[] loggedUser = new LoggedUser[1];
		ApplicationUtils.getInstance(app, AsyncApi.class).login(username, "secret12", new AsyncCallback<LoggedUser>(app) {
			@Override
			public void onSuccess(LoggedUser data) {
				loggedUser[0] = data;
			}
		});
		StandIn.idleUntil(() -> loggedUser[0] != null);
		ApplicationUtils.getInstance(app, CurrentUser.class);
		return StandIn.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
	}

	private static Api api() {
		return ApplicationUtils.getInstance(RuntimeEnvironment.getApplication(), Api.class);
	}

	/** Signs the member in through the client library and uploads a photo, which becomes the profile photo. */
	private static AuthToken photo(String username) throws Exception {
		AuthToken token = api().login(username, "secret12").getAuthToken();
		api().postCreateImage(token, new byte[] {1, 2, 3}, "me", true);
		return token;
	}
}
