/*
 * Shows the matches grid on top of a base profile-list fragment and drives its searches through
 * the MatchesPageLoader held in loader. Each new search replaces that loader, hands it to the base
 * class as the profile pager and loads page 1 with the indeterminate progress. A new search comes
 * from the stored criteria, a username, or the criteria screen returning. Later pages and
 * pull-to-refresh reuse the current loader without the progress. Results go to the base class's
 * addAll, and results of the criteria screen and of profile screens arrive as bus events.
 */
package com.solletor.android.ilove.feature.matches;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.Constants;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.OnPostResumeActivityResultEvent;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.matches.criteria.SearchCriteriaActivity;
import com.solletor.android.ilove.feature.profile.observer.BlockedProfileObserver;
import com.solletor.android.ilove.feature.profile.observer.FavoritedProfileObserver;
import com.solletor.android.ilove.feature.profile.observer.UnfavoritedProfileObserver;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.ui.loader.PageLoader;
import com.solletor.android.ilove.ui.userprofile.UserProfilesListBaseFragment;
import com.google.inject.Inject;
import com.obnerio.ilove.api.domain.UserProfiles;
import com.squareup.otto.Subscribe;

/**
 * The home screen: a paged grid of the profiles matching the stored search criteria, which the
 * menu edits; the menu also searches by username.
 */
@Analytics("Matches")
public class MatchesFragment extends UserProfilesListBaseFragment {

	private MatchesPageLoader loader;

	private View usernameSearchBar;

	private EditText usernameSearchText;

	@Inject
	private CurrentUser currentUser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.matches_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initActionBar();
		initEmptyView();
		initUsernameSearch(view);
		initLoader();

		// The menu is needed, because the first load is started from onCreateOptionsMenu.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getSupportMenuInflater().inflate(R.menu.matches_menu, menu);
		// As in the visitors list, the first load starts once the menu exists, so it shows the
		// indeterminate progress.
		if (isInitialLoad()) {
			// Page 1 with the indeterminate progress, only while the base class still reports the
			// initial load.
			search(1, true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
			case R.id.matches_menu_criteria:
				showSearchCriteria();
				break;
			case R.id.matches_menu_search:
				toggleUsernameSearch();
				break;
			default:
				// Any other item goes to the base class, and its answer is returned.
				consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}

	private void initActionBar() {
		getSupportActionBar().setTitle(R.string.matches_actionbar_title);
	}

	private void initEmptyView() {
		getEmptyView().setOnActionClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showSearchCriteria();
			}
		});
	}

	private void initUsernameSearch(View view) {
		usernameSearchBar = view.findViewById(R.id.matches_username_search);
		usernameSearchText = (EditText) view.findViewById(R.id.matches_username_search_text);
		usernameSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action runs the search and is reported as handled.
				// Any other action returns false and gets the default handling.
				boolean result = EditorInfo.IME_ACTION_SEARCH == actionId;
				if (result) {
					searchByUsername();
				}
				return result;
			}
		});
		view.findViewById(R.id.matches_username_search_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				searchByUsername();
			}
		});
	}

	/**
	 * Page requests of the grid and of pull-to-refresh go to whichever search is current.
	 */
	private void initLoader() {
		// initLoader must run before any search, since search dereferences loader; the first
		// loader uses the stored criteria.
		setProfilePageLoader(loader = new MatchesPageLoader(currentUser.getSearchCriteria()));
		setPageLoader(new PageLoader() {

			@Override
			public void loadPage(int page) {
				// Grid and pull-to-refresh page requests use whichever loader is current, so a
				// username search keeps paging by username.
				search(page, false);
			}
		});
	}

	private void showSearchCriteria() {
		// Started on the activity, not the fragment, so the request code is not altered for the
		// fragment and can be matched in doOnActivityResults.
		getActivity().startActivityForResult(new Intent(getActivity(), SearchCriteriaActivity.class), Constants.SEARCH_CRITERIA_REQUEST_CODE);
	}

	/**
	 * Hiding the bar goes back from a username search to the search by criteria.
	 */
	private void toggleUsernameSearch() {
		if (usernameSearchBar.getVisibility() == View.VISIBLE) {
			usernameSearchBar.setVisibility(View.GONE);
			ViewUtils.hideKeyboard(self(), usernameSearchText);
			searchByCriteria();
		} else {
			usernameSearchBar.setVisibility(View.VISIBLE);
			usernameSearchText.requestFocus();
		}
	}

	/**
	 * An empty username searches by criteria again.
	 */
	private void searchByUsername() {
		// Trimming makes a name of only spaces, e.g. "  ", count as empty.
		String username = usernameSearchText.getText().toString().trim();
		ViewUtils.hideKeyboard(self(), usernameSearchText);
		if (username.length() == 0) {
			searchByCriteria();
		} else {
			// A fresh loader starts at page 1 with more data assumed, so the paging state of the
			// previous search is dropped.
			setProfilePageLoader(loader = new MatchesPageLoader(username));
			search(1, true);
		}
	}

	private void searchByCriteria() {
		// The criteria are read again from currentUser, so criteria just saved by the criteria
		// screen are used.
		setProfilePageLoader(loader = new MatchesPageLoader(currentUser.getSearchCriteria()));
		search(1, true);
	}

	/**
	 * Page 1 replaces the grid; later pages are appended.
	 */
	private void search(final int page, final boolean showIndeterminateProgress) {
		// The page is set first, because otherwise the loader asks for the page after its last
		// result.
		loader.setPage(page);
		loader.loadPage(self(), new ProgressIndeterminateCallback<UserProfiles>(getActivity()) {

			@Override
			public void onPreExecute() {
				if (showIndeterminateProgress) {
					super.onPreExecute();
				}
			}

			@Override
			public void onSuccess(UserProfiles profiles) {
				super.onSuccess(profiles);
				addAll(profiles, page == 1);
			}

			@Override
			public void onFinally(boolean success) {
				super.onFinally(success);
				// onRefreshComplete runs after success and failure alike, ending any
				// pull-to-refresh in progress.
				onRefreshComplete();
			}
		});
	}

	@Subscribe
	public void doOnActivityResults(OnPostResumeActivityResultEvent event) {

		// New search criteria were saved
		if (Constants.SEARCH_CRITERIA_REQUEST_CODE == event.getRequestCode()) {
			// Any result with this request code searches again, whatever its result code; leaving
			// the criteria screen by Back also reloads with the unchanged criteria.
			searchByCriteria();
		}

		// Observer blocking profile
		BlockedProfileObserver.handleActivityResult(event, adapter);

		// Observer favoriting profile
		FavoritedProfileObserver.handleActivityResult(event, adapter);

		// Observer unfavoriting profile
		UnfavoritedProfileObserver.handleActivityResult(event, adapter);
	}
}
