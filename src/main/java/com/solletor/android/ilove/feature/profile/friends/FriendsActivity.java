/*
 * Shows a grid of the friends of the profile passed in the launching intent. onCreate reads that
 * profile, then sets up the action bar and the grid with its adapter and pull-down listener.
 * onResume loads friends while the adapter is empty, and a pull-down reloads them; each successful
 * load replaces the adapter's contents. Three empty protected hooks let a subclass act after list
 * setup, on each new result, and after a pull-down reload finishes.
 */
package com.solletor.android.ilove.feature.profile.friends;

import android.os.Bundle;
import android.view.Window;
import android.widget.GridView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsViewData;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.ui.EmptyView;
import com.solletor.android.ilove.ui.PullableGridView;
import com.solletor.android.ilove.util.IntentUtils;
import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.profile.friends.Friends;

@Analytics("Profile/Friends")
public class FriendsActivity extends ILoveActivity implements AnalyticsViewData {

	@Inject
	CurrentUser currentUser;

	@InjectView(R.id.profile_friends_list_empty)
	EmptyView emptyView;
	@InjectView(R.id.profile_friends_list)
	PullableGridView gridView;

	private FriendsAdapter adapter;
	private UserProfile profile;

	@Override
	public String getViewData() {
		// Depends on onCreate having set profile from the intent.
		return profile.getPermalink();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this comes first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_friends);
		// Every later load uses this profile's permalink, so the intent must carry a UserProfile
		// extra.
		profile = (UserProfile) IntentUtils.getExtraFrom(getIntent());
		initActionBar();
		initList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads only while the adapter is empty, so returning to a filled screen keeps the list;
		// if a load returned no friends, each resume tries again.
		if (adapter.getCount() == 0) {
			// initialLoad true keeps onFinally from running the pull-down hook for this load.
			loadFriends(true, true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			handled = true;
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	protected void postInitList(PullableGridView gridView) {
	}

	protected void onNewData(PullableGridView gridView, Friends newData) {
	}

	protected void onPostPullDownToRefresh(PullableGridView gridView) {
	}

	/* Private methods */

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.actionbar_friends);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
	}

	private void initList() {
		gridView.setAdapter(adapter = new FriendsAdapter(this));
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// A pull-down reload runs without the window progress indicator, and with
				// initialLoad false, so onFinally calls onPostPullDownToRefresh.
				loadFriends(false, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			}
		});
		// Runs after the adapter and listener are set, so a subclass sees a fully configured grid.
		postInitList(gridView);
	}

	private void loadFriends(final boolean initialLoad, final boolean showIndeterminateProgress) {
		currentUser.friendsOf(profile.getPermalink(), new ProgressIndeterminateCallback<Friends>(this) {

			@Override
			public void onPreExecute() {
				// Skipping super leaves the indeterminate progress hidden for pull-down reloads.
				if (showIndeterminateProgress) {
					super.onPreExecute();
				}
			}

			@Override
			public void onSuccess(Friends result) {
				// addAll clears the adapter first, so this replaces the old list.
				adapter.addAll(result);
				onNewData(gridView, result);
			}

			@Override
			public void onFinally() {
				super.onFinally();
				// Ends the grid's pull-to-refresh state for both initial and pull-down loads.
				gridView.onRefreshComplete();
				if (!initialLoad) {
					onPostPullDownToRefresh(gridView);
				}
			}
		});
	}
}
