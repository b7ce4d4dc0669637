/*
 * Shows the signed-in user's visitors in a profile list built on UserProfilesListBaseFragment.
 * onViewCreated sets the title, makes the empty view's action open photo picking, and installs a
 * VisitorsPageLoader as both the profile loader and the page loader. The first fetch starts from
 * onCreateOptionsMenu with the indeterminate progress step, while page requests fetch again
 * without it. Each result goes to addAll and ends the refresh state. Bus events route activity
 * results to the block and favorite observers on the adapter, and a force-refresh event fetches
 * again.
 */
package com.solletor.android.ilove.feature.visitors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.OnPostResumeActivityResultEvent;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.photos.PhotoAcquisitionHelper;
import com.solletor.android.ilove.feature.profile.observer.BlockedProfileObserver;
import com.solletor.android.ilove.feature.profile.observer.FavoritedProfileObserver;
import com.solletor.android.ilove.feature.profile.observer.UnfavoritedProfileObserver;
import com.solletor.android.ilove.ui.loader.PageLoader;
import com.solletor.android.ilove.ui.userprofile.UserProfilesListBaseFragment;
import com.google.inject.Inject;
import com.obnerio.ilove.api.domain.UserProfiles;
import com.squareup.otto.Subscribe;

@Analytics("Visitors")
public class VisitorsFragment extends UserProfilesListBaseFragment {

	/**
	 * Same instance that initLoader registers as the profile page loader; null until onViewCreated
	 * runs, and searchVisitors dereferences it.
	 */
	private VisitorsPageLoader loader;

	@Inject
	private CurrentUser currentUser;

	/*
	 * -------------------------------------------------------------
	 * 
	 * Life cycle
	 * 
	 * -------------------------------------------------------------
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.visitors_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initActionBar();
		initEmptyView();
		initLoader();

		// Called after initLoader because onCreateOptionsMenu may call searchVisitors, which needs
		// loader to be set.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getSupportMenuInflater().inflate(R.menu.private_mode_menu, menu);
		// The first fetch starts here, not in onViewCreated, and only while the base class's
		// isInitialLoad reports true.
		if (isInitialLoad()) {
			searchVisitors(true);
		}
	}

	private void initActionBar() {
		getSupportActionBar().setTitle(R.string.actionbar_my_visitors);
	}

	private void initEmptyView() {
		getEmptyView().setOnActionClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The empty view's action opens photo picking rather than reloading the list.
				PhotoAcquisitionHelper.pick(getActivity());
			}
		});
	}

	private void initLoader() {
		// One loader is both handed to the base class and kept in the field, so both paths query
		// the same object.
		setProfilePageLoader(loader = new VisitorsPageLoader());
		setPageLoader(new PageLoader() {

			@Override
			public void loadPage(int page) {
				// The page number is ignored: VisitorsPageLoader always fetches the whole visitor
				// list and reports no more data.
				searchVisitors(false);
			}
		});
	}
	
	private void searchVisitors(final boolean showIndeterminateProgress) {
		// self() serves as the Context that VisitorsPageLoader uses to look up CurrentUser.
		loader.loadPage(self(), new ProgressIndeterminateCallback<UserProfiles>(getActivity()) {
			
			@Override
			public void onPreExecute() {
				// The base pre-execute step runs only for the initial load and forced refreshes;
				// page loads skip it.
				if (showIndeterminateProgress) {
					super.onPreExecute();
				}
			}
			
			@Override
			public void onSuccess(UserProfiles visitors) {
				super.onSuccess(visitors);
				// Each successful response is passed to addAll with true.
				addAll(visitors, true);
			}
			
			@Override
			public void onFinally(boolean success) {
				super.onFinally(success);
				// Runs in onFinally so the refresh state ends on failure as well as on success.
				onRefreshComplete();
			}
		});
	}

	/*
	 * -------------------------------------------------------------
	 * 
	 * OnActivityResult
	 * 
	 * -------------------------------------------------------------
	 */

	@Subscribe
	public void doOnActivityResults(OnPostResumeActivityResultEvent event) {

		// Observer blocking profile
		BlockedProfileObserver.handleActivityResult(event, adapter);

		// Observer favoriting profile
		FavoritedProfileObserver.handleActivityResult(event, adapter);

		// Observer unfavoriting profile
		UnfavoritedProfileObserver.handleActivityResult(event, adapter);
	}
	
	/**
	 * Posting OnVisitorsForceRefreshEvent reloads the list with the progress step, the same as the
	 * first load.
	 */
	@Subscribe
	public void doOnVisitorsForceRefresh(OnVisitorsForceRefreshEvent event) {
		searchVisitors(true);
	}
}
