/*
 * Shows the in-app notifications in a pull-to-refresh list that pages through the server results.
 * Page 1 is loaded on resume when the list is empty, with the indeterminate progress. Pulling down
 * loads page 1 again, without it. Later pages are asked for by the adapter through its PageLoader.
 * Every result goes to the adapter, and its pagination goes to the footer. A successful page 1
 * also stores a zero count and posts an event on the bus, and a tapped row is marked as read and
 * opens one of my photo posts or the profile of the member concerned.
 */
package com.solletor.android.ilove.feature.inappnotifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveFragment;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.SideNavigationNotificationEvent;
import com.solletor.android.ilove.feature.photos.PhotoIntentHelper;
import com.solletor.android.ilove.feature.profile.ProfileIntentHelper;
import com.solletor.android.ilove.ui.EmptyView;
import com.solletor.android.ilove.ui.PullableListView;
import com.solletor.android.ilove.ui.loader.PageLoader;
import com.solletor.android.ilove.ui.loader.PageLoaderFooterView;
import com.solletor.android.ilove.util.ActivityUtils;
import com.solletor.android.ilove.util.SharedPreferenceUtils;
import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obnerio.ilove.api.domain.inappnotifications.InAppNotification;
import com.obnerio.ilove.api.domain.inappnotifications.InAppNotificationCriteria;
import com.obnerio.ilove.api.domain.inappnotifications.InAppNotifications;

/**
 * The in-app notifications: loves and comments on my photos, favourites online or with a new
 * profile, matches. A tap opens what the notification is about. Showing the list clears the
 * drawer's notification counter.
 */
@Analytics("InAppNotifications")
public class InAppNotificationsFragment extends ILoveFragment {

	@InjectView(R.id.inappnotifications_list)
	PullableListView list;

	@InjectView(android.R.id.empty)
	EmptyView emptyViewList;

	@Inject
	private CurrentUser currentUser;

	private InAppNotificationsAdapter adapter;
	private PageLoaderFooterView pageLoaderFooterView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.inappnotifications_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initActionBar();
		initList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only an empty adapter triggers a load, so coming back to a filled list keeps what is
		// shown instead of loading it again.
		if (adapter.getCount() == 0) {
			loadNotifications(1, true);
		}
	}

	private void initActionBar() {
		getSupportActionBar().setTitle(R.string.inappnotifications_title);
	}

	private void initList() {
		adapter = new InAppNotificationsAdapter(self());
		// The adapter calls back through this loader for further pages, which load without the
		// indeterminate progress.
		adapter.setPageLoader(new PageLoader() {
			@Override
			public void loadPage(int pageNumber) {
				loadNotifications(pageNumber, false);
			}
		});
		list.setAdapter(adapter);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNotifications(1, false);
			}

			// Pulling up does nothing; further pages come only through the adapter's page loader.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { }
		});
		list.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the pull-to-refresh header occupies the first list position
				InAppNotification notification = adapter.getNotification(position - 1);
				// The null check covers a position that maps to no notification.
				if (notification != null) {
					showNotification(notification);
				}
			}
		});
		list.setEmptyView(emptyViewList);
		list.addFooterView(pageLoaderFooterView = new PageLoaderFooterView(self(), true));
	}

	/**
	 * A love or a comment opens the photo post concerned (one of mine); anything else opens the
	 * profile of the member who did it.
	 */
	@AnalyticsEvent(action = "Open Notification", category = "InAppNotifications")
	private void showNotification(InAppNotification notification) {
		notification.markAsRead();
		// The list is redrawn at once so the row reflects its read state before the next screen
		// opens.
		adapter.notifyDataSetChanged();
		// For example, a comment on one of my posts with an object id opens that photo. A love on
		// something other than a post, or one without an id, falls through to the profile branch.
		// With no interacting user either, nothing opens.
		if ((notification.getType().isLovePost() || notification.getType().isCommentPost())
				&& notification.isInteractObjectPost() && notification.getInteractObjectId() != null) {
			PhotoIntentHelper.browseYourPostImageOf(self(), currentUser.getMyProfile(), notification.getInteractObjectId());
		} else if (notification.getInteractUser() != null) {
			ProfileIntentHelper.doShowUser(self(), notification.getInteractUser());
		}
	}

	private void loadNotifications(final int pageNumber, final boolean showIndeterminateProgress) {
		InAppNotificationCriteria criteria = InAppNotificationCriteria.newCriteria()
				.startingAtPage(pageNumber);

		currentUser.inAppNotifications(criteria, new ProgressIndeterminateCallback<InAppNotifications>(self()) {

			@Override
			public void onPreExecute() {
				// Only the load on resume passes true; pull-down and paging pass false and skip
				// the parent's onPreExecute.
				if (showIndeterminateProgress) {
					super.onPreExecute();
				}
			}

			@Override
			public void onSuccess(InAppNotifications notifications) {
				// A result arriving once the activity is no longer running, or while the adapter
				// is not set, is dropped.
				if (ActivityUtils.isActivityStillRunning(getActivity()) && adapter != null) {
					// The second argument tells the adapter whether this is page 1, so a refresh
					// and a further page can be told apart.
					adapter.addAll(notifications, pageNumber == 1);
					pageLoaderFooterView.onNewResult(notifications.getPagination());
					// Only page 1 counts as having seen the notifications; loading later pages
					// leaves the counter alone.
					if (pageNumber == 1) {
						resetNotificationCount();
					}
				}
			}

			@Override
			public void onFinally(boolean success) {
				super.onFinally(success);
				// onFinally runs on success and failure alike, so the pull-to-refresh indicator
				// always stops; the null check covers a list that is not set.
				if (list != null) {
					list.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * The notifications have been seen: the drawer counter goes back to zero and the action bar
	 * is told, so the logo stops flashing when nothing else is new.
	 */
	private void resetNotificationCount() {
		// The count is stored before the event is posted, so anything reacting to the event
		// already finds it at 0.
		SharedPreferenceUtils.saveNotificationsCount(self(), null, null, 0);
		bus.post(new SideNavigationNotificationEvent());
	}
}
