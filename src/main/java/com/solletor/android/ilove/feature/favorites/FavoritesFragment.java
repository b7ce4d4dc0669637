/*
 * Shows the current user's favourites as a paged grid on top of the shared profile list base. One
 * FavoritesPageLoader serves two purposes: it is handed to the base as the profile loader, and
 * loadFavorites drives it directly with an explicit page number. The first load runs from
 * onCreateOptionsMenu with the indeterminate progress showing; later pages come through the
 * PageLoader, which loads them without it. Activity results posted on the bus are passed to the
 * blocked, favourited and unfavourited observers, which change the adapter.
 */
package com.solletor.android.ilove.feature.favorites;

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
import com.solletor.android.ilove.feature.profile.observer.BlockedProfileObserver;
import com.solletor.android.ilove.feature.profile.observer.FavoritedProfileObserver;
import com.solletor.android.ilove.feature.profile.observer.UnfavoritedProfileObserver;
import com.solletor.android.ilove.ui.loader.PageLoader;
import com.solletor.android.ilove.ui.userprofile.UserProfilesListBaseFragment;
import com.obnerio.ilove.api.domain.UserProfiles;
import com.squareup.otto.Subscribe;

/**
 * Paged grid of the current user's favourites; profiles favourited or unfavourited from the
 * profile pager are added to or removed from it.
 */
@Analytics("Favorites")
public class FavoritesFragment extends UserProfilesListBaseFragment {

	/**
	 * Set in initLoader and read by every loadFavorites call, so initLoader must run before the
	 * first load.
	 */
	private FavoritesPageLoader loader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.favorites_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initActionBar();
		// Runs before setHasOptionsMenu, so the loader exists by the time onCreateOptionsMenu
		// starts the first load.
		initLoader();

		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getSupportMenuInflater().inflate(R.menu.private_mode_menu, menu);
		// As in the visitors list, the first load starts once the menu exists, so it shows the
		// indeterminate progress.
		if (isInitialLoad()) {
			loadFavorites(1, true);
		}
	}

	private void initActionBar() {
		getSupportActionBar().setTitle(R.string.favorites_actionbar_title);
	}

	private void initLoader() {
		setProfilePageLoader(loader = new FavoritesPageLoader());
		setPageLoader(new PageLoader() {

			@Override
			public void loadPage(int page) {
				// Pages asked for by the list never show the indeterminate progress.
				loadFavorites(page, false);
			}
		});
	}

	/**
	 * Page 1 replaces the grid; later pages are appended.
	 */
	private void loadFavorites(final int page, final boolean showIndeterminateProgress) {
		// Setting the page first lets a refresh go back to page 1 even after the loader has moved
		// on to later pages.
		loader.setPage(page);
		loader.loadPage(self(), new ProgressIndeterminateCallback<UserProfiles>(getActivity()) {

			@Override
			public void onPreExecute() {
				// Leaving out super here is what hides the indeterminate progress for page loads.
				if (showIndeterminateProgress) {
					super.onPreExecute();
				}
			}

			@Override
			public void onSuccess(UserProfiles favorites) {
				super.onSuccess(favorites);
				// page == 1 makes addAll clear the grid first; for page 3 it is false and the
				// profiles are appended.
				addAll(favorites, page == 1);
			}

			@Override
			public void onFinally(boolean success) {
				super.onFinally(success);
				// Runs on failure as well as success, so the refresh indicator always stops.
				onRefreshComplete();
			}
		});
	}

	/**
	 * Unlike the other lists, favourites are added and removed here rather than only re-flagged.
	 */
	@Subscribe
	public void doOnActivityResults(OnPostResumeActivityResultEvent event) {

		// Observer blocking profile
		BlockedProfileObserver.handleActivityResult(event, adapter);

		// Observer favoriting profile
		FavoritedProfileObserver.handleActivityResult(event, adapter, false);

		// Observer unfavoriting profile
		UnfavoritedProfileObserver.handleActivityResult(event, adapter, false);
	}
}
